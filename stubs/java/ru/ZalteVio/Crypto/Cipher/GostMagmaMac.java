package ru.ZalteVio.Crypto.Cipher;

import java.security.Key;
import java.security.ProviderException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;

/**
 * Stand-in for the provider's Magma MAC (its engine, which no registry serves): its sizes; the
 * MAC cannot be set up, so none is computed.
 */
public class GostMagmaMac extends MacSpi implements Cloneable {
    protected int byteBlockSize;
    protected int macSize;

    public GostMagmaMac() {
        setDefaultSize();
    }

    protected GostMagmaMac(GostMagmaMac other) {
        this.byteBlockSize = other.byteBlockSize;
        this.macSize = other.macSize;
    }

    public void setDefaultSize() {
        byteBlockSize = 8;
        macSize = 4;
    }

    @Override
    protected int engineGetMacLength() {
        return macSize;
    }

    @Override
    protected void engineInit(Key key, AlgorithmParameterSpec params) {
        throw new ProviderException("GOST MAC engine not available");
    }

    @Override
    protected void engineUpdate(byte input) {
        throw new ProviderException("GOST MAC engine not available");
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) {
        throw new ProviderException("GOST MAC engine not available");
    }

    @Override
    protected byte[] engineDoFinal() {
        throw new ProviderException("GOST MAC engine not available");
    }

    @Override
    protected void engineReset() {
    }
}
