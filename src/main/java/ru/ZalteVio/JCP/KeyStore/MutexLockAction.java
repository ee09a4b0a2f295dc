package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

/**
 * Privileged action that acquires a mutex and reports any failure as an IOException.
 */
final class MutexLockAction
  implements PrivilegedExceptionAction
{
  public MutexLockAction (MutexInterface paramMutexInterface)
  {
    this.mutex = paramMutexInterface;
  }

  public Object run()
    throws IOException
  {
    try {
      this.mutex.lock();
    }
    catch (Exception e) {
      IOException ioe = new IOException (e.toString());
      ioe.initCause (e);
      throw ioe;
    }
    return null;
  }


  final MutexInterface mutex;
}
