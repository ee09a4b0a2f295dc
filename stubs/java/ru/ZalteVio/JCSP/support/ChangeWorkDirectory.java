package ru.ZalteVio.JCSP.support;

/**
 * Stand-in for the provider's native change of its working directory (part of the CSP's native
 * library, which no registry serves). A Java process cannot change it, so it reports failure (-1).
 */
public final class ChangeWorkDirectory {
    private ChangeWorkDirectory() {
    }

    public static void initFromProvider() {
    }

    public static int changeWD(String path) {
        return -1;
    }
}
