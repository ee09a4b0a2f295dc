/*
 * Privileged action that runs a license check, letting a LicenseException escape to the caller of
 * doPrivileged wrapped in a PrivilegedActionException.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.security.PrivilegedExceptionAction;

import ru.ZalteVio.JCP.tools.License;
import ru.ZalteVio.JCP.tools.LicenseException;

/**
 * The stored container is not read by run.
 */
class LicenseCheckAction
  implements PrivilegedExceptionAction
{
  public LicenseCheckAction (CPKeyContainer paramCPKeyContainer)
  {
    this.container = paramCPKeyContainer;
  }

  public Object run() throws LicenseException
  {
    new License().check();
    return null;
  }

  final CPKeyContainer container;
}
