/*
 * Holds the inputs for sizing in-memory caches: the context, its ActivityManager, a TaskAdapter
 * built from display metrics, and a multiplier chosen by platform version and device RAM class.
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.auth.TaskAdapter;

/** Класс для вычисления оптимального размера кешей ресурсов в памяти и битмап-пулов для гибких устройств Android. */
public final class MemorySizeCalculator {

    public static final int defaultMultiplier;

    public final Context context;

    public final ActivityManager activityManager;

    public final TaskAdapter memoryCache;

    public float multiplier;

    public MemorySizeCalculator(final Context context) {
        multiplier = defaultMultiplier;
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryCache = new TaskAdapter(15, context.getResources().getDisplayMetrics());
        // On low-RAM devices running Android O or later, the multiplier drops to zero and
        // overrides the static default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.activityManager.isLowRamDevice()) {
            multiplier = 0.0F;
        }

    }

    static {
        // The default is 4 before Android O and 1 from O on.
        defaultMultiplier = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 4 : 1;
    }

}
