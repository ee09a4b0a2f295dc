package ru.ZalteVio.JCSP;

import ru.ZalteVio.JCSP.KeyStore.KeyStoreConfigBase;
import ru.ZalteVio.JCSP.KeyStore.KeyStoreConfigRSA;

/**
 * <p>
 * Провайдер JCSPRSA (RSA, AES, 3DES, SHA), использующий конфигурацию
 * хранилищ ключей RSA.
 * </p>
 */
public class JCSPRSA extends JCSP {


    // ============================================================================
    //
    // ---------------------------- Constants ---------------------------- 
    //
    // ============================================================================

    /**
     * Информационная строка провайдера.
     */
    public static final String INFO =
        "ZalteVio Java CSP RSA Provider (RSA, AES, 3DES, SHA)";
    /** 
     * Имя провайдера.
     */
    public static final String PROVIDER_NAME = "JCSPRSA";

    /**
     * Reports the RSA provider's own name, so anything asking this instance for its name gets
     * JCSPRSA rather than the base provider's name.
     */
    @Override
    public String ProviderName() {
        return PROVIDER_NAME;
    }

    // ====================  Initialization ================== 

    /**
     * Инициализация провайдера с именем {@link #PROVIDER_NAME}, версией
     * продукта и информационной строкой {@link #INFO}.
     * 
     * @see #INFO
     */
    public JCSPRSA() {
        // The version comes from the base class, so this provider always reports the same product
        // version as JCSP.
        super(PROVIDER_NAME, JCSP.getProductVersion(), INFO);
    }

    /**
     * Keystore lookups made through this provider use the RSA keystore configuration instead of
     * the base one.
     */
    @Override
    public KeyStoreConfigBase getKeyStoreConfig() {
        return KeyStoreConfigRSA.getInstance();
    }

}
