package app.keyvault;

import java.util.concurrent.Semaphore;

/**
 * Allows decrypting sensitive data such as keys.
 */
public abstract class SecureCipher {
    // A semaphore to synchronize access to the cryptographic operations.
    public static final Semaphore lock = new Semaphore(1, true);

    /**
     * Deciphers data.
     *
     * @param cipherText Data to be deciphered.
     * @return Result.
     */
    public abstract byte[] decrypt(byte[] cipherText);

    /**
     * Deletes a stored key from the device's keystore.
     *
     * @return True if it was successfully deleted.
     */
    public abstract boolean deleteKey();

    /**
     * Tests if the cipher is available.
     *
     * @return True if available.
     */
    public abstract boolean isAvailable();

}
