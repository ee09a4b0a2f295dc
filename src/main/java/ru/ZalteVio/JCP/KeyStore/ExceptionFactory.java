/*
 * Converts any exception into a specific checked or unchecked exception type, copying the message
 * and attaching the original as the cause so callers keep the full trace.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;
import java.util.NoSuchElementException;

public final class ExceptionFactory
{
  /**
   * initCause throws IllegalStateException if a cause is already set or IllegalArgumentException
   * if an exception is made its own cause; any such failure is ignored so the conversion still
   * returns an exception with the copied message.
   */
  static private void attachCause (Exception e, Exception cause)
  {
    try {
      e.initCause (cause);
    }
    catch (Throwable t) {

      // No action.
    }
  }

  public static FileNotFoundException toFileNotFoundException (Exception e)
  {
    FileNotFoundException fnf = new FileNotFoundException (e.getMessage());
    attachCause (fnf, e);
    return fnf;
  }

  public static IOException toIOException (Exception e)
  {
    IOException ioe = new IOException (e.getMessage());
    attachCause (ioe, e);
    return ioe;
  }


  public static KeyStoreException toKeyStoreException (Exception e)
  {
    KeyStoreException kse = new KeyStoreException (e.getMessage());
    attachCause (kse, e);
    return kse;
  }

  public static NoSuchElementException toNoSuchElementException (Exception e)
  {
    NoSuchElementException nse = new NoSuchElementException (e.getMessage());
    attachCause (nse, e);
    return nse;
  }

  public static UnrecoverableKeyException toUnrecoverableKeyException
    (Exception e)
  {
    UnrecoverableKeyException uke = new UnrecoverableKeyException
      (e.getMessage());
    attachCause (uke, e);
    return uke;
  }

  /**
   * Private constructor: only the static converters are meant to be used.
   */
  private ExceptionFactory()
  {
  }
}
