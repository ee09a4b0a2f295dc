package ru.ZalteVio.JCSP;

import java.net.URL;
import java.security.AccessController;

import ru.ZalteVio.Install.ShellInstaller;

/**
 * Запуск установки провайдера из местоположения данного класса.
 */
public class ManifestInstall {

    // not allowed
    private ManifestInstall(){}

    /**
     * Точка входа.
     */
    public static void main( String[] args ) {
        // The lookup runs in a privileged block because reading a protection domain can be denied
        // under a security manager; the result may be null when no code source is known.
        final URL loc = (URL)AccessController.doPrivileged(new ManifestLocationAction());
        ShellInstaller.makeAction(loc, JCSPInstaller.INSTALL_PARAMETERS, JCSPInstaller.INSTALL_DESCRIPTOR, new String[] {"-install"});
    }
}
