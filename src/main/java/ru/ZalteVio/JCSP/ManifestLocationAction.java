/*
 * Looks up, as a privileged action, the URL that the ManifestInstall class was loaded from;
 * ManifestInstall.main casts the result to URL for the installer.
 */
package ru.ZalteVio.JCSP;

import java.security.CodeSource;
import java.security.PrivilegedAction;

/**
 * Получение местоположения класса {@code ManifestInstall}.
 * 
 * @see InstallerLocationAction
 */
final class ManifestLocationAction implements PrivilegedAction {

  public ManifestLocationAction() {
  }

  @Override
  public Object run() {
    CodeSource cs = ManifestInstall.class.getProtectionDomain().getCodeSource();
    // A null code source gives null, so callers must handle a missing location.
    return (cs == null ? null : cs.getLocation());
  }
}
