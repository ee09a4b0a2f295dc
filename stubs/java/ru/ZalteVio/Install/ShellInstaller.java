package ru.ZalteVio.Install;

import java.net.URL;

/**
 * Stand-in for the provider's desktop installer (it installs the provider's jars into a Java
 * runtime; not served by any registry and of no use on Android): it installs nothing.
 */
public final class ShellInstaller {
    private ShellInstaller() {
    }

    public static void makeAction(URL location, Object install, Object parameters, String[] args) {
        throw new UnsupportedOperationException("Provider installer not available");
    }
}
