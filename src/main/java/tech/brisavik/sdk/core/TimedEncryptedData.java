/*
 * Holds bytes encrypted through MemoryCipher at construction, with a millisecond timestamp that
 * stays mutable.
 */
package tech.brisavik.sdk.core;

public final class TimedEncryptedData {
    public final byte[] encryptedData;
    public long timestamp;

    public TimedEncryptedData(byte[] plainBytes) {
        this.encryptedData = MemoryCipher.getInstance().encrypt(plainBytes);
        this.timestamp = System.currentTimeMillis();
    }
}
