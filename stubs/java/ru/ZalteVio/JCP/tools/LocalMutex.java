package ru.ZalteVio.JCP.tools;

/**
 * Stand-in for the JCP provider's machine-wide mutex: one in-process mutex, in the folder named
 * by the jcp.mutex.path property.
 */
public final class LocalMutex {
    private LocalMutex() {
    }

    public static Object getDefault() {
        return MutexRegistry.getInstance("default");
    }

    public static String getMutexPath() {
        return "${java.io.tmpdir}/jcp-mutex";
    }
}
