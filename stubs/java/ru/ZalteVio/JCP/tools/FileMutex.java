package ru.ZalteVio.JCP.tools;

/**
 * Stand-in for the JCP provider's file mutex: one in-process mutex for each file.
 */
public final class FileMutex {
    private FileMutex() {
    }

    public static Object getInstance(String folder, String name) {
        return MutexRegistry.getInstance(folder + "/" + name);
    }
}
