package ru.ZalteVio.JCSP;

import java.security.Provider;

import ru.ZalteVio.JCSP.KeyStore.KeyStoreConfigBase;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Base of the providers over the native CSP. The CSP is not part of this build, so the providers
 * register no services.
 */
public abstract class JCSP extends Provider {

    /** Version of the provider classes present; no native CSP goes with it. */
    private static final String VERSION = "0.0";

    protected JCSP(String name, String version, String info) {
        super(name, version, info);
    }

    /** The provider's own name. */
    public abstract String ProviderName();

    /** Configuration of the key stores this provider serves. */
    public abstract KeyStoreConfigBase getKeyStoreConfig();

    public static String getProductVersion() {
        return VERSION;
    }

    public static String getProductBuild() {
        return "0";
    }
}
