/*
 * Privileged action returning the URL ManifestInstall was loaded from, or null when it has no code
 * source.
 */
package ru.ZalteVio.Crypto;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class ManifestLocation implements PrivilegedAction {

  public ManifestLocation() {
  }
  
  @Override
  public Object run() {
    CodeSource cs = ManifestInstall.class.getProtectionDomain().getCodeSource();

    return (cs != null) ? cs.getLocation() : null;
  }
  
}
