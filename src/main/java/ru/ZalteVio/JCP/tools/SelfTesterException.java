package ru.ZalteVio.JCP.tools;

/**
 * Эксепшен при невыполнении тестирования.
 */
public class SelfTesterException extends RuntimeException {

  /**
   * Обычный конструктор.
   * @param msg сообщение
   */
  public SelfTesterException(String msg) {

    super(msg);
  }

  /**
   * Конструктор для подсовывания причины, если это возможно (java 2)
   * @param msg сообщение
   * @param cause причина
   */
  public SelfTesterException(String msg, Throwable cause) {

    super(msg);
    // initCause may be called only once and only if no cause was set; any failure is swallowed so
    // the message-only exception is still thrown.
    try {
      initCause(cause);
    } catch (Throwable e) {
      ; // не обязательно можно вызывать
    }
  }

  /**
   * Пустой конструктор.
   */
  public SelfTesterException() {

    super();
  }

  /**
   * Конструктор, сохраняющий начальный никсепшн, если это возможно
   * @param cause причина
   */
  public SelfTesterException(Throwable cause) {

    // With a null cause the message is null; otherwise the cause's message is reused.
    super((cause != null ? cause.getMessage() : null));
    try {
      initCause(cause);
    } catch (Throwable e) {
      ; // не обязательно можно вызывать
    }
  }

}
