/*
 * Looks up, as a privileged action, the URL that the JCSPInstaller class was loaded from.
 */
package ru.ZalteVio.JCSP;

import java.security.CodeSource;
import java.security.PrivilegedAction;

/**
 * Получение местоположения класса {@code JCSPInstaller}.
 * 
 * @see ManifestLocationAction
 */
final class InstallerLocationAction implements PrivilegedAction {

  public InstallerLocationAction() {
  }

  @Override
  public Object run() {
    CodeSource cs = JCSPInstaller.class.getProtectionDomain().getCodeSource();
    // A class without a code source yields null instead of a URL.
    return cs == null ? null : cs.getLocation();
  }
}
