/*
 * Handles the reply to the SRP sign-in request sent by AuthStepHandler, acting only while a
 * sign-in handler is attached. On success it records the verification and session id, stores the
 * server's Touch ID permission, and sets whether confirmation is required. The presenter then runs
 * processNextStep from SIGN_IN_STOP, or from ERROR when the reply lacks verification.
 */
package app.auth;

import android.content.SharedPreferences;

import app.config.SignInPresenter;
import app.config.SignInErrorHandler;
import app.config.SignInStage;
import app.model.ScreenState;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.SignInResponse;

import java.util.ArrayList;

import mbc.docs.sync.DocumentCallback;
import mbc.docs.sync.SessionState;

public final class SignInResponseHandler implements DocumentCallback {

    public final LoginRequestSender state;

    public SignInResponseHandler(LoginRequestSender state) {
        this.state = state;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        SignInResponse response;
        try {
            response = (SignInResponse) DocumentUtils.stringToXml(xml, SignInResponse.class);
        } catch (Exception ignored) {
            response = null;
        }
        return response;
    }

    @Override
    public void onError(DocumentError error) {
        SignInErrorHandler session = state.session;
        if (session != null) {
            session.onError(error);
        }
    }

    @Override
    public void onDocument(BaseDocument baseDo) {
        SignInErrorHandler session = state.session;
        if (session != null) {
            SignInResponse signInResponse = (SignInResponse) baseDo;
            SignInResponse.Verification verification = signInResponse.verification;
            SignInPresenter presenter = session.presenter;
            presenter.signInVerification = verification;
            // Set first and overwritten with ERROR below when the verification block is missing.
            presenter.loginStep = SignInStage.SIGN_IN_STOP;

            SessionState sessionInfo = session.session;
            // No verification block means failure. Earlier errors are cleared so only the generic
            // auth error is reported.
            if (verification == null) {
                presenter.loginStep = SignInStage.ERROR;
                ArrayList<DocumentError> errors = presenter.errors;
                errors.clear();
                String errorMessage = sessionInfo.context.getString(ResourceIds.authError);
                errors.add(new DocumentError(errorMessage));
            } else {
                String sessionId = verification.sessionId;
                // The session id is stored in the session info, null included, so later requests
                // in this session use it.
                sessionInfo.sessionId = sessionId;
                ScreenState screenState = MBSClient.instance.pushController.screenState;
                // A null session id is stored as "" in the screen state, which the legacy requests
                // read it from, but as null in the session info.
                screenState.subtitle = sessionId == null ? "" : sessionId;

                // Only "1" allows Touch ID; stored asynchronously under IS_ALLOW_SERVER_TOUCH.
                boolean allowTouch = "1".equals(verification.allowTouchIdForUser);
                ((SharedPreferences) session.storage.preferences).edit()
                        .putBoolean("IS_ALLOW_SERVER_TOUCH", allowTouch)
                        .apply();

                boolean confirmAuth = "1".equals(verification.confirmAuth);
                // Set before processNextStep so the next step can see whether an extra
                // confirmation is needed.
                presenter.confirmRequired = confirmAuth;
            }
            presenter.processNextStep();
        }
    }
}
