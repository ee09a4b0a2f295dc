/*
 * Abstract byte-array encryptor with availability and enabled checks, plus one fair, single-permit
 * semaphore shared by all subclasses.
 */
package tech.brisavik.sdk.core;

import java.util.concurrent.Semaphore;

public abstract class CryptoProvider {
    public static final Semaphore lock = new Semaphore(1, true);

    public abstract byte[] decrypt(byte[] data);

    public abstract byte[] encrypt(byte[] data);

    public abstract boolean isAvailable();

    public abstract boolean isEnabled();
}
