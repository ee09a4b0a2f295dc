/*
 * Privileged action that returns the URL JCryptoPInstaller was loaded from, or null when its
 * protection domain has no code source.
 */
package ru.ZalteVio.Crypto;

import java.security.CodeSource;
import java.security.PrivilegedAction;

final class InstallerLocation implements PrivilegedAction {

  public InstallerLocation() {
    super();
  }
  
  @Override
  public Object run() {
    CodeSource cs = JCryptoPInstaller.class.getProtectionDomain().getCodeSource();

    return (cs != null) ? cs.getLocation() : null;
  }
  
}
