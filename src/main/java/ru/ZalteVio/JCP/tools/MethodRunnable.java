/*
 * Runnable that calls a reflected method, as Benchmark builds from a class and method name, and
 * reports access and invocation failures to the owning Benchmark through logError.
 */
package ru.ZalteVio.JCP.tools;

import java.lang.reflect.InvocationTargetException;

class MethodRunnable implements Runnable {
  /**
   * Тест, котрому принадлежит
   */
  final Benchmark owner;
  
  /**
   * Выполняемый метод класса
   */
  final java.lang.reflect.Method method;

  public MethodRunnable(Benchmark owner, java.lang.reflect.Method method) {
    this.owner = owner;
    this.method = method;
  }

  @Override
  public void run() {
    try {
      // Invoked with a null receiver and no arguments, so only a static, parameterless method
      // runs; other reflection errors escape run.
      method.invoke(null);
    } catch (IllegalAccessException ex) {
      owner.logError(ex);
    } catch (InvocationTargetException ex) {
      owner.logError(ex);
    }
  }
}
