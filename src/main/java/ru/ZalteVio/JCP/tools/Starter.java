package ru.ZalteVio.JCP.tools;

import java.security.ProviderException;

import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.Random.CPRandom;
import ru.ZalteVio.JCP.pref.JCPRes;

/**
 * Инициализация провайдера.
 */
public final class Starter {
  private static final String BEGIN_MSG = "Loading JCP ";
  private static final String ERROR_MSG = "ERROR occurred during loading JCP";
  private static final String OK_MSG    = "JCP has been loaded.";

  /**
   * Загрузка провайдера: самотестирование, инициализация ДСЧ и ресурсов.
   */
  private Starter() {
    JCPLogger.info(BEGIN_MSG + JCP.getProductVersion()
        + "." + JCP.getProductBuild());
    // Order matters: self-tests run before the random generator is checked and resources are
    // loaded.
    try {
      SelfTester_JCP.check();
      // Initialize Random if needed
      CPRandom.check();
      JCPRes.load();
    } catch(Throwable e) {
      JCPLogger.fatal(ERROR_MSG, e);
      // Every failure, including errors, is rethrown as ProviderException with the original
      // attached as cause, so loading stops.
      final ProviderException ex = new ProviderException(e.getMessage());
      ex.initCause(e);
      throw ex;
    }
    JCPLogger.info(OK_MSG);
  }

  /**
   * Создание загрузчика провайдера.
   *
   * @param marker объект-маркер
   */
  public Starter(StarterMarker marker) {
    // The marker is unused; only callers holding a marker object can create a loader.
    this();
  }

  /**
   * Передача классу ru.ZalteVio.JCP.tools.SelfTester_JCP объекта из пакета
   * ru.ZalteVio.JCP для запуска тестов загруженного класса.
   * @param cls класс для тестирования.
   */
  public static void check(final Class<?> cls) {
    // Runs the class tests through the shared loader instance, so the provider loads first if it
    // has not already.
    Starter.getInstance().checkInternal(cls);
  }

  private void checkInternal(final Class<?> cls) {
    SelfTester_JCP.checkClass(cls);
  }

  private static Starter getInstance() {
    return StarterHolder.getStarter();
  }
}
