package ru.ZalteVio.Crypto.Cipher;

import java.io.NotSerializableException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import ru.ZalteVio.Crypto.Key.GostAgreeKey;
import ru.ZalteVio.Crypto.Key.GostSecretKey;
import ru.ZalteVio.JCP.params.CryptParamsInterface;
import ru.ZalteVio.JCP.params.GostCipherSpecImpl;

/**
 * Реализация алгоритмов шифрования для JCE.
 *
 */
public final class GostCoreJCESimpleCipher extends GostCoreCipher {

    /**
     * Only encryption, or wrapping with a key that is not a GostAgreeKey, takes its IV from the
     * key; every other mode gets null and relies on a caller-supplied IV.
     */
    private IvParameterSpec makeIvSpec(int opmode, Key key) {
        byte[] ekey = null;
        if (opmode == Cipher.ENCRYPT_MODE ||
                !(key instanceof GostAgreeKey) && opmode == Cipher.WRAP_MODE) {
            ekey = GostSecretKey.getIV(key);
        }
        return ekey != null ? new IvParameterSpec(ekey) : null;
    }

    /**
     * Инициализация алгоритма.
     *
     * @param opmode Режим работы.
     * @param key    Ключ шифрования.
     * @param params Параметры алгоритма.
     */
    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params) {
        // Three normalisation steps in fixed order: null becomes the key IV, plain crypt
        // parameters gain that IV, and a combined spec without an IV is rebuilt with one.
        if (params == null)
            params = makeIvSpec(opmode, key);
        if (params instanceof CryptParamsInterface)
            params = new GostCipherSpecImpl(makeIvSpec(opmode, key), (CryptParamsInterface) params);
        if (params instanceof GostCipherSpecImpl) {
            GostCipherSpecImpl gParams = (GostCipherSpecImpl) params;
            IvParameterSpec paramSpec = gParams.getIvParameters();
            // A caller-supplied IV is never overwritten.
            if (paramSpec == null)
                params = new GostCipherSpecImpl(makeIvSpec(opmode, key), gParams.getCryptParameters());
        }
        super.engineInit(opmode, key, params);
    }

    /**
     * Не используется для JCE.
     *
     * @return Нет действия.
     * @throws java.io.NotSerializableException Не используется для JCE.
     */
    @Override
    public Object readResolve() throws java.io.NotSerializableException {
        //Для JCE не используем.
        throw new java.io.NotSerializableException();
    }

    /**
     * Не используется для JCE.
     *
     * @return Нет действия.
     * @throws java.io.NotSerializableException Не используется для JCE.
     */
    @Override
    public Object writeReplace() throws java.io.NotSerializableException {
        //Для JCE не используем.
        throw new java.io.NotSerializableException();
    }

}
