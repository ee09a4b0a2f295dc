package ru.ZalteVio.JCP.tools;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * What the provider runs on.
 */
public final class Platform {

    /** True under Android (its VM names itself Dalvik). */
    public static final boolean isAndroid =
            "Dalvik".equals(System.getProperty("java.vm.name"));

    private Platform() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
