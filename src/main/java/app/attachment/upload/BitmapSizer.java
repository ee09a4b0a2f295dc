/*
 * A bitmap LruCache that weighs each BitmapDrawable value by its bitmap size in kilobytes, so
 * cacheSize is a budget in KB.
 */
package app.attachment.upload;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.collection.LruCache;

public final class BitmapSizer extends LruCache {

    public BitmapSizer(int cacheSize) {
        super(cacheSize);
    }

    // Size in kilobytes, at least 1
    @Override
    public final int sizeOf(Object key, Object value) {
        final Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
        // A 100x100 ARGB_8888 bitmap has 40000 bytes, which counts as 39.
        int bitmapSizeInKiloBytes = bitmap.getByteCount() / 1024;
        return bitmapSizeInKiloBytes == 0 ? 1 : bitmapSizeInKiloBytes;
    }
}
