package ru.ZalteVio.JCP.tools.logger;

import java.nio.ByteBuffer;
import java.util.prefs.Preferences;

/**
 * Stand-in for the JCP provider's logger interface, with the calls AndroidLogger answers.
 */
public interface DefaultLoggerInterface {
    boolean isAllEnabled();

    boolean isConfigEnabled();

    boolean isFineEnabled();

    boolean isFinerEnabled();

    boolean isFinestEnabled();

    boolean isInfoEnabled();

    boolean isSevereEnabled();

    boolean isWarningEnabled();

    void dump(String methodName, ByteBuffer byteBuffer);

    void dump(String methodName, Object parameters, ByteBuffer byteBuffer);

    void dump(String methodName, byte[] byteArray);

    void enter();

    void enter(Object parameters);

    void enter(Object p1, Object p2);

    void enter(Object p1, Object p2, Object p3);

    void exit();

    void exit(Object returnedValue);

    void fatal(String message);

    void fatal(String message, Object exc);

    void fatal(String message, Throwable exc);

    void fatal(String message, Object... printObjects);

    void fatal(Throwable exc);

    void fine(String message);

    void fine(String message, Object p1);

    void fine(String message, Object... printObjects);

    void fine(String message, Throwable exc);

    void fineArray(String message, byte[] byteArray);

    void fineArray(String message, int[] intArray);

    void fineFormat(String message, Object... printObjects);

    void finer(String message);

    void finer(String message, Object p1);

    void finerFormat(String message, Object... printObjects);

    void ignoredException(Throwable exc);

    void ignoredException(String comment, Throwable exc);

    void info(String message);

    void info(String message, Object p1);

    void info(String message, Throwable exc);

    void infoFormat(String message, Object... printObjects);

    void pref(Preferences pref, String message, Object prefValue);

    void subEnter();

    void subEnter(Object parameters);

    void subEnter(Object p1, Object p2);

    void subExit();

    void subExit(Object returnedValue);

    void subThrown(Throwable throwable);

    void subThrown(String message, Throwable throwable);

    void thrown(Throwable throwable);

    void thrown(String message, Throwable throwable);

    void warning(String message);

    void warning(String message, Object p1);

    void warning(String message, Object... printObjects);

    void warning(String message, Throwable exc);

    void warning(Throwable exc);
}
