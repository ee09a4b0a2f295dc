package ru.ZalteVio.Crypto.Cipher;

import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.CipherSpi;

/**
 * Stand-in for the provider's cipher front over a GOST cipher core: every call is handed to the
 * core (see GostCoreCipher).
 */
public abstract class BaseGostCipher extends CipherSpi {
    protected final GostCoreCipher core;
    protected int blockSize;

    protected BaseGostCipher(GostCoreCipher core) {
        this.core = core;
        setBlockSize();
    }

    public abstract void setBlockSize();

    @Override
    protected void engineSetMode(String mode) {
    }

    @Override
    protected void engineSetPadding(String padding) {
    }

    @Override
    protected int engineGetBlockSize() {
        return blockSize;
    }

    @Override
    protected int engineGetOutputSize(int inputLen) {
        return core.engineGetOutputSize(inputLen);
    }

    @Override
    protected byte[] engineGetIV() {
        return core.engineGetIV();
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
        return core.engineGetParameters();
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random) {
        core.engineInit(opmode, key, random);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) {
        core.engineInit(opmode, key, params, random);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {
        core.engineInit(opmode, key, params, random);
    }

    @Override
    protected byte[] engineUpdate(byte[] input, int offset, int len) {
        return core.engineUpdate(input, offset, len);
    }

    @Override
    protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) {
        return core.engineUpdate(input, offset, len, output, outputOffset);
    }

    @Override
    protected byte[] engineDoFinal(byte[] input, int offset, int len) {
        return core.engineDoFinal(input, offset, len);
    }

    @Override
    protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset) {
        return core.engineDoFinal(input, offset, len, output, outputOffset);
    }
}
