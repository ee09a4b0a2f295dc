/*
 * Handles the server's reply to a PIN sign-in. parseDocument turns the XML into a
 * SigninByPinResponse. onDocument then passes its verification part, with the login given at
 * construction, to the SignInResponseHandler that the shared PinAuthController holds at that
 * moment. Errors go to that handler's onError.
 */
package app.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.SigninByPinResponse;

import app.config.SignInResponseHandler;
import mbc.docs.sync.DocumentCallback;

public final class SigninByPinListener implements DocumentCallback {
    public final String _login;
    public final PinAuthController _state;

    public SigninByPinListener(PinAuthController state, String login) {
        _state = state;
        // The handler receives this login alongside the verification.
        _login = login;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        try {
            return DocumentUtils.stringToXml(xml, SigninByPinResponse.class);
        }
        catch(Exception e) {
            // Any parse failure gives null instead of throwing.
            return null;
        }
    }

    @Override
    public void onError(DocumentError error) {
        final SignInResponseHandler authState = _state.authState;
        if(authState != null)
            authState.onError(error);
    }

    @Override
    final public void onDocument(BaseDocument baseDocument) {

        final SignInResponseHandler authState = _state.authState;
        // authState is read when the reply arrives, and if it is null the reply is ignored.
        if(authState != null) {
            SigninByPinResponse response = (SigninByPinResponse) baseDocument;
            final SigninByPinResponse.Verification sessionId = response.verification;
            authState.onVerified(sessionId, _login);
        }
    }
}
