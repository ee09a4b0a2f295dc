/*
 * Command-line entry point that finds where this class was loaded from and passes that location to
 * ShellInstaller with the XAdES install sets and jar lists and a fixed install flag.
 */
package ru.ZalteVio.XAdES.installer;

import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PrivilegedAction;

import ru.ZalteVio.Install.ShellInstaller;

public class ManifestInstall {
  /**
   * Only a static entry point, so no instances are made.
   */
  private ManifestInstall() {

  }

  /**
   * The args given are ignored, and the action always runs with "-install".
   */
  public static void main(String[] args) {
    // Location of the code source this class was loaded from, or null if unknown
    ShellInstaller.makeAction((URL)AccessController.doPrivileged(
			new PrivilegedAction() {
				@Override
				public Object run() {
					CodeSource cs =
						ManifestInstall.class.getProtectionDomain().getCodeSource();
					// A code source can be missing, so null is passed on rather than dereferenced.
					return cs != null ? cs.getLocation() : null;
				}
			}),
			XAdESInstall.ALL_INSTALL, XAdESInstall.ALL_JARS,
			new String[] { "-install" }
        );
  }
}
