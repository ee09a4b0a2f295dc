package ru.ZalteVio.ssl;

import java.security.CodeSource;
import java.security.PrivilegedAction;

/*
 * Simple action to determine where to find the JTLS JAR files.
 * It returns the code source location of the JTLSInstall class.
 */
final class InstallLocationAction implements PrivilegedAction {

    public InstallLocationAction() {
    }

    @Override
    public Object run() {
        CodeSource cs = JTLSInstall.class.getProtectionDomain().getCodeSource();
        // A class with no code source yields null, not a location.
        return (cs != null) ? cs.getLocation() : null;
    }
}
