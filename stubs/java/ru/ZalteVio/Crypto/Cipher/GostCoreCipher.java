package ru.ZalteVio.Crypto.Cipher;

import java.io.NotSerializableException;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.CipherSpi;

/**
 * Stand-in for the provider's GOST cipher core (its engine, which no registry serves): a cipher
 * that cannot be set up, so no data is ever enciphered.
 */
public abstract class GostCoreCipher extends CipherSpi {
    static final String UNAVAILABLE = "GOST cipher engine not available";

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params) {
        throw new ProviderException(UNAVAILABLE);
    }

    public abstract Object readResolve() throws NotSerializableException;

    public abstract Object writeReplace() throws NotSerializableException;

    @Override
    protected void engineSetMode(String mode) {
    }

    @Override
    protected void engineSetPadding(String padding) {
    }

    @Override
    protected int engineGetBlockSize() {
        return 8;
    }

    @Override
    protected int engineGetOutputSize(int inputLen) {
        return inputLen;
    }

    @Override
    protected byte[] engineGetIV() {
        return null;
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random) {
        engineInit(opmode, key, (AlgorithmParameterSpec) null);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) {
        engineInit(opmode, key, params);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {
        engineInit(opmode, key, (AlgorithmParameterSpec) null);
    }

    @Override
    protected byte[] engineUpdate(byte[] input, int offset, int len) {
        throw new ProviderException(UNAVAILABLE);
    }

    @Override
    protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) {
        throw new ProviderException(UNAVAILABLE);
    }

    @Override
    protected byte[] engineDoFinal(byte[] input, int offset, int len) {
        throw new ProviderException(UNAVAILABLE);
    }

    @Override
    protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset) {
        throw new ProviderException(UNAVAILABLE);
    }
}
