package metrics;

import android.content.res.Resources;

/**
 * Stand-in for the chart library's dp-to-pixel helper (MPAndroidChart, JitPack only), under the
 * name the app's chart styling uses.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
