package ru.ZalteVio.JCP.KeyStore;

import java.security.PrivilegedExceptionAction;

/**
 * Privileged action that opens the given alias on a medium with the open flag false and returns
 * the resulting reader.
 */
final class OpenMediaAction
  implements PrivilegedExceptionAction
{
  public OpenMediaAction (MediaInterface paramMediaInterface, String paramString)
  {
    this.media = paramMediaInterface;
    this.alias = paramString;
  }

  public Object run()
  {
    return this.media.open (this.alias, false);
  }

  final MediaInterface media;
  final String alias;
}
