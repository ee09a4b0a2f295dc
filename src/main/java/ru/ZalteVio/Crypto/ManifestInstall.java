/*
 * Command-line entry point that looks up its own code location under a privileged block and passes
 * it to ShellInstaller with the "-install" argument.
 */
package ru.ZalteVio.Crypto;

import java.net.URL;
import java.security.AccessController;

import ru.ZalteVio.Install.ShellInstaller;

public class ManifestInstall {
  
  private ManifestInstall() {
  }

  public static void main(String args[]) {
    URL location = (URL) java.security.AccessController
        .doPrivileged(new ManifestLocation());

    // A null location, from a missing code source, reaches makeAction as is.
    ShellInstaller.makeAction(location, JCryptoPInstaller.installName,
        JCryptoPInstaller.installProperties, new String[] { "-install" });
  }
  
}
