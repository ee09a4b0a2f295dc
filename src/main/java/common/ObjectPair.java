package common;

import app.attachment.upload.BitmapSizer;

/**
 * The store of the server's style images: the decoded images in memory (first, up to an eighth of
 * the heap) and the name of the preferences file that holds them encoded (second).
 */
public final class ObjectPair {

    public final BitmapSizer first;
    public final String second;

    public ObjectPair() {
        // An eighth of the maximum heap, in kilobytes; the arithmetic runs in float before rounding.
        first = new BitmapSizer(Math.round((float) Runtime.getRuntime().maxMemory() / 1024 * 0.125f));
        second = "styles_preferences";
    }
}
