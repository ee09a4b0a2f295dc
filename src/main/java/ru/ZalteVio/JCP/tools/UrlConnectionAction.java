package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

final class UrlConnectionAction implements PrivilegedExceptionAction {

  final URL url;

  /**
   * Конструктор.
   * @param url ссылка.
   */
  public UrlConnectionAction(URL url) {
    this.url = url;
  }

  /**
   * Возвращает соединение с URL.
   * @return соединение.
   * @throws IOException ошибка открытия соединения.
   */
  @Override
  public Object run() throws IOException {

    // Only creates the connection object; no network traffic happens until it is used.
    return url.openConnection();

  }

}
