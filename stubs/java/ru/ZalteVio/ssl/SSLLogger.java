package ru.ZalteVio.ssl;

import android.util.Log;

/**
 * Stand-in for the provider's TLS logger: messages go to the Android log under "JTLS".
 */
final class SSLLogger {
    private static final String TAG = "JTLS";

    private SSLLogger() {
    }

    static void subEnter() {
    }

    static void subExit() {
    }

    static void fine(String message) {
        Log.d(TAG, message);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void fatal(String message) {
        Log.e(TAG, message);
    }

    static void fatal(String message, Object[] parameters) {
        Log.e(TAG, message + java.util.Arrays.toString(parameters));
    }

    static void ignoredException(Throwable thrown) {
        Log.d(TAG, "ignored", thrown);
    }
}
