/*
 * A service-client callback contract that is notified when the connection is made and when an
 * account has been resolved.
 */
package app.auth;

import app.playservices.ServiceClient;
import app.signinclient.ClientCallbacks;

public interface SignInCallbacks extends ServiceClient {
    void onConnected();
    void onAccountResolved(ClientCallbacks account);
}
