package ru.ZalteVio.JCP.tools;

import java.security.PrivilegedAction;

/**
 * Класс для записи даты установки лицензии.
 *
 *
 */
class LicenseInstDateAction implements PrivilegedAction {

  /**
   * Лицензия.
   */
  final AbstractLicense license;

  final String instDate;

  /**
   * Конструктор.
   *
   * @param license Лицензия.
   * @param instDate Дата установки.
   */
  public LicenseInstDateAction(AbstractLicense license, String instDate) {
    this.license = license;
    this.instDate = instDate;
  }

  @Override
  public Object run() {
    // Writes into the special node, not license.node that the reader uses.
    license.getSpecialNode().put(license.getInstDatePrefName(), instDate);
    // The action is used only for its side effect.
    return null;
  }

}
