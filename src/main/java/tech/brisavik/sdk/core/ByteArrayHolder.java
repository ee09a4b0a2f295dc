package tech.brisavik.sdk.core;

/**
 * nextChunk hands the bytes over once. A second call returns null, and an empty array counts as
 * having no data.
 */
public final class ByteArrayHolder extends CryptoUtils {
    public byte[] data;  // сырые данные

    public ByteArrayHolder(byte[] initData) {
        super();
        this.data = initData;
    }

    // возвращает данные один раз, после чего ссылка сбрасывается
    @Override
    public final byte[] nextChunk() {
        byte[] result = this.data;
        this.data = null;
        return result;
    }

    @Override
    public final boolean hasMoreChunks() {
        boolean result = false;
        if (this.data != null) {
            if (this.data.length > 0) {
                result = true;
            }
        }
        return result;
    }
}
