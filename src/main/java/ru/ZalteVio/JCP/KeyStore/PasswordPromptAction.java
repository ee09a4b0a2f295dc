package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Privileged action that asks a callback handler for the password of one alias. The protection
 * parameter must be a KeyStore.CallbackHandlerProtection, or the cast throws ClassCastException.
 */
class PasswordPromptAction
  implements PrivilegedExceptionAction
{
  public PasswordPromptAction (JCPKeyStore paramJCPKeyStore, KeyStore.ProtectionParameter paramProtectionParameter, String paramString)
  {
    this.store = paramJCPKeyStore;
    this.protection = paramProtectionParameter;
    this.alias = paramString;
  }

  /**
   * The prompt text names the alias, and the false flag asks the handler not to echo input.
   * getPassword returns a copy, so clearing the callback afterwards wipes only the callback's own
   * array and the returned password stays usable. A handler that sets no password gives null.
   */
  public char[] promptPassword()
      throws IOException, UnsupportedCallbackException
  {
    CallbackHandler handler = ((KeyStore.CallbackHandlerProtection)this.protection).getCallbackHandler();
    PasswordCallback callback = new PasswordCallback ("Password for alias " + this.alias, false);

    // UnsupportedCallbackException from a handler that cannot handle PasswordCallback propagates
    // to the caller.
    handler.handle (new Callback[] { callback });
    char[] password = callback.getPassword();
    callback.clearPassword();
    return password;
  }

  public Object run()
      throws IOException, UnsupportedCallbackException
  {
    return promptPassword();
  }


  final JCPKeyStore store;
  final KeyStore.ProtectionParameter protection;
  final String alias;

}
