package ru.ZalteVio.JCSP;

import android.content.Context;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * The crypto provider's process-wide settings: the application it runs in, set once by
 * {@link NCSPConfig} (or a configuration update) before any provider work, and where its native
 * libraries are. The provider is embedded in the application, with its files in the application's
 * own storage.
 */
public final class CSPInternalConfig {
    private static volatile Context applicationContext;

    private CSPInternalConfig() {
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** False until init ran; the provider's dialogs then only report the interrupted operation. */
    public static boolean isInitiated() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isEmbedded() {
        return true;
    }

    /** The directory the application's native libraries are installed in, or null before init. */
    public static String getStaticCspNativeLibraryPath() {
        Context context = applicationContext;
        return context != null ? context.getApplicationInfo().nativeLibraryDir : null;
    }
}
