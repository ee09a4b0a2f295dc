package ru.ZalteVio.JCSP.MSCAPI;

import java.security.ProviderException;

import ru.ZalteVio.JCP.params.ParamsInterface;

/**
 * Stand-in for a key handle of the native CSP (CryptoAPI-style, in the CSP's native library,
 * which no registry serves). It holds a public key blob and the key's properties; signatures are
 * checked through SignatureHandle. Key wrapping needs the CSP and reports it unavailable.
 */
public class KeyHandle {
    private final byte[] bytes;
    private int flags;
    private int usage;
    private int sizeCode = -1;
    private int code;

    public KeyHandle(byte[] bytes, int flags, int usage) {
        this.bytes = bytes;
        this.flags = flags;
        this.usage = usage;
    }

    public int getFlags() {
        return flags;
    }

    public int getUsage() {
        return usage;
    }

    public int getSizeCode() {
        return sizeCode;
    }

    public void setSizeCode(int sizeCode) {
        this.sizeCode = sizeCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** A signature value under the given parameters, to be checked with verify. */
    public SignatureHandle createSignature(int flags, byte[] signature, ParamsInterface params) {
        return new SignatureHandle(signature, params);
    }

    public byte[] wrap(KeyHandle exchangeKey) {
        throw new ProviderException("CSP key export not available");
    }

    public void destroy() {
    }
}
