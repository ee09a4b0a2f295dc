package ru.ZalteVio.JCSP;

/**
 * Stand-in for the installer description of the JCSP provider.
 */
public final class JCSPInstaller {
    public static final String[] INSTALL_PARAMETERS = {};
    public static final String[] INSTALL_DESCRIPTOR = {};

    private JCSPInstaller() {
    }
}
