package ru.ZalteVio.XAdES.installer;

/**
 * Stand-in for the installer description of the provider's XAdES part.
 */
public final class XAdESInstall {
    public static final String[] ALL_INSTALL = {};
    public static final String[] ALL_JARS = {};

    private XAdESInstall() {
    }
}
