package ru.ZalteVio.JCSP;

import android.util.Log;

/**
 * Stand-in for the JCSP provider's logger: messages go to the Android log under "JCSP".
 */
public final class JCSPLogger {
    private static final String TAG = "JCSP";

    private JCSPLogger() {
    }

    public static void enter() {
    }

    public static void exit() {
    }

    public static void subEnter() {
    }

    public static void subExit() {
    }

    public static void fine(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void thrown(Throwable thrown) {
        Log.d(TAG, "thrown", thrown);
    }

    public static void warning(Throwable thrown) {
        Log.w(TAG, thrown);
    }

    public static void fatal(String message, Throwable thrown) {
        Log.e(TAG, message, thrown);
    }
}
