package ru.ZalteVio.JCSP;

import java.security.ProviderException;

import ru.ZalteVio.JCP.pref.JCPRes;
import ru.ZalteVio.JCSP.tools.SelfTester_JavaCSP;

/**
 * Checks the provider's integrity before protected classes are used.
 */
public final class Starter {

  /*
   * ---------------------- JCSP Starter Instance ------------------------ 
   */

  private static final String OK_MSG = "Java CSP has been loaded.";
  private static final String BEGIN_MSG = "Loading Java CSP ";
  private static final String ERROR_MSG = "ERROR occurred during loading Java CSP";

  /**
   * Runs once, when the holder class is first loaded, so the self test happens on the first check
   * call only.
   */
  private Starter() {
    try {
      JCSPLogger.info(BEGIN_MSG + JCSP.getProductVersion() + "."
          + JCSP.getProductBuild());

      //
      // Self test
      try {
        SelfTester_JavaCSP.check();
        JCPRes.load();

      } catch (Throwable e) {
        JCSPLogger.fatal(ERROR_MSG, e);

        // Wraps any failure as ProviderException, keeping the original as its cause.
        ProviderException providerException = new ProviderException(e.getMessage());
        providerException.initCause(e);
        throw providerException;
      }

      JCSPLogger.info(OK_MSG);

    } catch (Throwable e) {
      // Rethrows the caught throwable as is, so checked exceptions escape the constructor without
      // being declared.
      throw sneakyThrow(e);
    }
  }

  // Rethrows the given throwable unchanged, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
    throw (T) e;
  }

  /*
   * --------------------------- Check protected class ----------------- 
   */

  /**
   * Tests the {@code cl} class for integrity.
   * 
   * @param cl - the class to check.
   */
  public static void check(Class cl) {

    getInstance().checkInternal(cl);
  }

  private void checkInternal(Class cl) {

    SelfTester_JavaCSP.checkClass(cl);
  }

  /*
   * --------------------------- Instance holder ------------------------ 
   */

  private static Starter getInstance() {
    return StarterHolder.getInstance();
  }

  /**
   * Holder idiom: the JVM's class initialization makes creation lazy and thread safe. If the
   * constructor throws, later uses of the holder fail with NoClassDefFoundError.
   */
  public static class StarterHolder {

    private static final Starter instance = new Starter();

    private StarterHolder() {
    }

    public static Starter getInstance() {
      return instance;
    }
  }

}
