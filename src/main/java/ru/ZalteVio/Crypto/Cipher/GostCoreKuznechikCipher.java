package ru.ZalteVio.Crypto.Cipher;

/**
 * Реализация алгоритма шифрования ГОСТ 34.13 2015 Кузнечик
 *
 */
public class GostCoreKuznechikCipher extends GostCoreMagmaCipher {

    /**
     * Mixing interval used when meshing is off; with meshing on it is 1024 << 4 = 16384.
     */
    protected static final int TIMES_CHANGE_KEY_K = 256;

    public GostCoreKuznechikCipher() {
        super();
    }

    /**
     * Overrides the Magma limits because this cipher has a 16-byte block.
     */
    @Override
    public void setMixBlockSize(boolean key) {
        mixBlockSize = key ? (1024 << 4) : TIMES_CHANGE_KEY_K;
    }

    /**
     * Устанавливает размер блока алгоритма шифрования в байтах
     * (16).
     */
    @Override
    public void setByteBlockSize() {
        byteBlockSize = 16;
    }

    /**
     * Возвращает длину IV.
     *
     * @return Длина IV.
     */
    @Override
    public int getIVLen() {
        return 16;
    }

    /**
     * Возвращает имя алгоритма OMAC.
     *
     * @return Имя OMAC.
     */
    @Override
    public String getOmacAlg() {
        // OMAC name for this cipher; it must match the name registered for its MAC.
        return "GR3413_2015_K_IMIT";
    }
}
