package ru.ZalteVio.Crypto;

import java.security.ProviderException;

import ru.ZalteVio.Crypto.tools.SelfTester_Crypt;
import ru.ZalteVio.JCP.JCP;
import ru.ZalteVio.JCP.Random.CPRandom;
import ru.ZalteVio.JCP.pref.JCPRes;
import ru.ZalteVio.JCP.tools.JCPLogger;

public final class Starter {

  private static final String BEGIN_MSG = "Loading Crypto ";
  private static final String ERROR_MSG = "ERROR occurred during loading Crypto";
  private static final String OK_MSG = "Crypto has been loaded.";
  
  private Starter() {
    JCPLogger.info(BEGIN_MSG + JCP.getProductVersion() + "." + JCP.getProductBuild()
                   + " [crypto module]");
    try {
      SelfTester_Crypt.check();
      CPRandom.check();
      JCPRes.load();
    } catch (Throwable e) {
      JCPLogger.fatal(ERROR_MSG, e);
      // Any Throwable is rethrown as ProviderException with the original kept as cause, so callers
      // see one exception type.
      ProviderException pe = new ProviderException(e.getMessage());
      pe.initCause(e);
      throw pe;
    }
    // Logged only when every check has passed.
    JCPLogger.info(OK_MSG);
  }
  
  /**
   * Проверка класса блока криптографических функций.
   * При первом вызове загружает модуль (самотестирование,
   * проверка ДСЧ, загрузка ресурсов), затем проверяет
   * переданный класс.
   */
  public static void check(Class _class) {
    // Начало обработки
    Starter obj = getInstance();
    // Проверка класса
    obj.checkInternal(_class);
  }
  
  /* Checks the given class */
  private void checkInternal(Class _class) {
    // Runs only after the module has loaded successfully through getInstance.
    SelfTester_Crypt.checkClass(_class);
  }
  
  /* The only static instance */
  private static Starter getInstance() {
    return StarterHolder.getInstance();
  }

  /**
   * Holds the single Starter instance, created on first use.
   */
  private static class StarterHolder {

    /**
     * Built once on first access, so self-test, RNG check and resource loading run a single time
     * per class loader.
     */
    private static final Starter instance = new Starter();

    public static Starter getInstance() {
      return instance;
    }

  }
}
