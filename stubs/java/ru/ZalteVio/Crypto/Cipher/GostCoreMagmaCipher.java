package ru.ZalteVio.Crypto.Cipher;

import java.io.NotSerializableException;

/**
 * Stand-in for the provider's Magma (GOST R 34.12-2015, 64-bit block) cipher core (see
 * GostCoreCipher): its block and IV sizes and the name of its MAC.
 */
public class GostCoreMagmaCipher extends GostCoreCipher {
    protected int mixBlockSize;
    protected int byteBlockSize;

    public GostCoreMagmaCipher() {
        setByteBlockSize();
        setMixBlockSize(false);
    }

    public void setMixBlockSize(boolean key) {
        mixBlockSize = key ? (1024 << 3) : 1024;
    }

    public void setByteBlockSize() {
        byteBlockSize = 8;
    }

    public int getIVLen() {
        return 8;
    }

    public String getOmacAlg() {
        return "GR3413_2015_M_IMIT";
    }

    @Override
    public Object readResolve() throws NotSerializableException {
        throw new NotSerializableException();
    }

    @Override
    public Object writeReplace() throws NotSerializableException {
        throw new NotSerializableException();
    }
}
