/*
 * Reads a license's stored byte array as a PrivilegedAction, so the lookup can run with the
 * caller's privileges raised.
 */
package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

/**
 * Класс для получения лицензии.
 *
 *
 */
class LicenseByteArrayAction implements PrivilegedAction {

  /**
   * Лицензия.
   */
  final AbstractLicense license;

  /**
   * Конструктор.
   *
   * @param license Лицензия.
   */
  public LicenseByteArrayAction(AbstractLicense license) {
    this.license = license;
  }

  @Override
  public Object run() {
    // Looks up the value under the license's own pref name on its node, passing null as the second
    // argument.
    return license.node.getByteArraySilent(license.getPrefName(), null);
  }
}
