/*
 * Callback contract that reports either a successful authentication or a failure carrying a
 * document error.
 */
package app.auth;

import com.valritix.mbcphone.screen.model.common.DocumentError;

public interface AuthCallback {
    void onAuthSuccess();
    void onAuthError(DocumentError error);
}
