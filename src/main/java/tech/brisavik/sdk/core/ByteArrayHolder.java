package tech.brisavik.sdk.core;

/**
 * takeData hands the bytes over once. A second call returns null, and an empty array counts as
 * having no data.
 */
public final class ByteArrayHolder extends SdkHelper {
    public byte[] data;  // сырые данные

    public ByteArrayHolder(byte[] initData) {
        super();
        this.data = initData;
    }

    // возвращает данные один раз, после чего ссылка сбрасывается
    @Override
    public final byte[] takeData() {
        byte[] result = this.data;
        this.data = null;
        return result;
    }

    @Override
    public final boolean hasData() {
        boolean result = false;
        if (this.data != null) {
            if (this.data.length > 0) {
                result = true;
            }
        }
        return result;
    }
}
