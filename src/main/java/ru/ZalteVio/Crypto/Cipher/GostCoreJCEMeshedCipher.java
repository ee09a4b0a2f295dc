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
 * Реализация алгоритмов шифрования с режимами усиления
 * для JCE.
 *
 */
public final class GostCoreJCEMeshedCipher extends GostCoreMeshedCipher {

    /**
     * An IV is taken from the key only for encryption, or for wrapping with a key that is not a
     * GostAgreeKey; decryption and unwrapping get null so the IV must come from the caller.
     */
    private IvParameterSpec makeIvSpec(int opmode, Key key) {
        byte[] ekey = null;
        if (opmode == Cipher.ENCRYPT_MODE ||
                !(key instanceof GostAgreeKey) && opmode == Cipher.WRAP_MODE) {
            ekey = GostSecretKey.getIV(key);
        }
        // A null from getIV yields null rather than an IV spec holding null.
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
        // Order matters: a null spec is first replaced by the key's IV, then bare crypt parameters
        // are wrapped with that IV, then a combined spec lacking an IV gets one filled in.
        if (params == null)
            params = makeIvSpec(opmode, key);
        if (params instanceof CryptParamsInterface)
            params = new GostCipherSpecImpl(makeIvSpec(opmode, key), (CryptParamsInterface) params);
        if (params instanceof GostCipherSpecImpl) {
            GostCipherSpecImpl gParams = (GostCipherSpecImpl) params;
            IvParameterSpec paramSpec = gParams.getIvParameters();
            // An IV supplied by the caller is kept; the key's IV is used only when none was given.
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
