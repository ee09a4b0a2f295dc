package ru.ZalteVio.JCP.tools;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * The provider's log: static calls the provider classes make, written to the
 * {@code ru.ZalteVio.JCP} java.util.logging logger (logcat on Android).
 */
public final class JCPLogger {

    private static final Logger LOG = Logger.getLogger("ru.ZalteVio.JCP");

    private JCPLogger() {
    }

    public static void subEnter() {
        LOG.finest("ENTRY");
    }

    public static void subExit() {
        LOG.finest("RETURN");
    }

    public static void fine(String message) {
        LOG.fine(message);
    }

    public static void fine(String message, Object value) {
        LOG.log(Level.FINE, message + " " + value);
    }

    public static void info(String message) {
        LOG.info(message);
    }

    public static void warning(Throwable thrown) {
        LOG.log(Level.WARNING, String.valueOf(thrown.getMessage()), thrown);
    }

    public static void warning(String message, Throwable thrown) {
        LOG.log(Level.WARNING, message, thrown);
    }

    public static void thrown(Throwable thrown) {
        LOG.log(Level.FINER, "THROW", thrown);
    }

    public static void fatal(String message, Throwable thrown) {
        LOG.log(Level.SEVERE, message, thrown);
    }
}
