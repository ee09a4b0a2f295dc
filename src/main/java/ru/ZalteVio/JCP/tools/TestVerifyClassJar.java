package ru.ZalteVio.JCP.tools;

import java.net.URL;
import java.security.AccessController;

/**
 * Проверка целостности class-jar.
 */
public class TestVerifyClassJar extends SelfTested implements SelfTesterStrings {

  // URL class-jar.
  private URL url;

  /**
   * Конструктор.
   * @param url URL архива.
   */
  public TestVerifyClassJar(URL url) {
    this.url = url;
  }

  /**
   * Возвращает URL проверяемого class-jar.
   * @param ti target.
   * @return URL от target.
   */
  public static URL getUrl(TestVerifyClassJar ti) {
    return ti.url;
  }

  /**
   * Период запуска.
   * @return сутки.
   */
  @Override
  public long getPeriod() {
    // 1000 ms * 60 * 60 * 24 = 86400000 ms, one run per day.
    return 1000L * 60 * 60 * 24; // 24 часа(1000*60*60*24)
  }

  /**
   * Вызывает проверку целостности архива.
   * @exception SelfTesterException возникает, если есть проблема  и выводится ее описание.
   */
  @Override
  public void run() {
    try {

      JCPLogger.fine(url.toString() + IS_BEEN_CHECKED);
      // Verification runs with the provider's own privileges, not the caller's.
      AccessController.doPrivileged(new JarVerifyAction(this));
      JCPLogger.fine(url.toString(), HAS_BEEN_CHECKED);

    } catch (Exception ioe) {
      // Any checked or runtime failure is wrapped as SelfTesterException, taking over its message.
      throw new SelfTesterException(ioe);
    }
  }

  @Override
  public String toString() {
    // No separator is added, so the class name and URL run together.
    return getClass().getName() + url.toString();
  }
}
