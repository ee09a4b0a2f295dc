/*
 * Handles the server's reply to a confirmation-code check for the sign-in presenter, acting only
 * while the LoginRequestSender still has a sign-in handler. On success the returned confirmation
 * info is stored and the flow moves on from SMS_ETOKEN_CONFIRMATION_STOP. On failure the presenter
 * goes back to the open login form in the ERROR step, shows a message picked by error code, and
 * shows the form again.
 */
package app.auth;

import android.os.Handler;
import android.text.TextUtils;

import app.attachment.upload.ResourceStrings;
import app.config.SignInPresenter;
import app.config.AuthMessageRunnable;
import app.config.SignInErrorHandler;
import app.config.SignInScreenState;
import app.config.SignInStage;
import app.resources.ResourceIds;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.CheckConfirmationCodeResponse;

import mbc.docs.sync.DocumentCallback;

public final class CheckConfirmationCodeHandler implements DocumentCallback {

    public final LoginRequestSender state;

    public CheckConfirmationCodeHandler(LoginRequestSender state) {
        this.state = state;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        CheckConfirmationCodeResponse response;
        try {
            response = DocumentUtils.stringToXml(xml, CheckConfirmationCodeResponse.class);
        } catch (Exception ignored) {
            response = null;
        }
        return response;
    }

    @Override
    public void onError(DocumentError error) {
        SignInErrorHandler session = state.session;
        if (session != null) {
            String message;
            SignInPresenter presenter = session.presenter;
            presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
            presenter.loginStep = SignInStage.ERROR;
            message = error.message.text;
            // A P302 error with non-empty text is replaced by the localized "no attempts left"
            // text. With empty text, the server's empty text is kept.
            if ("P302".equals(error.message.code) && !TextUtils.isEmpty(error.message.text)) {
                message = ResourceStrings.getString(session.session.context, ResourceIds.errorVerificationCodeNoAttempts);
            }

            // P101 errors are posted to the UI handler as an AuthMessageRunnable in mode 4 instead
            // of going to showError. If the presenter has no handler, that message is dropped.
            boolean needToRegisterDevice = "P101".equals(error.message.code);
            if (needToRegisterDevice) {
                Handler handler = presenter.uiHandler;
                if (handler != null) {
                    handler.post(new AuthMessageRunnable(presenter, message, 4));
                }
            } else {
                presenter.showError(message);
            }
            // Runs for every error code, after the message has been shown or posted.
            presenter.showLoginForm();

        }
    }

    @Override
    public void onDocument(BaseDocument baseDo) {
        SignInErrorHandler session = state.session;
        if (session != null) {
            CheckConfirmationCodeResponse response = (CheckConfirmationCodeResponse) baseDo;
            CheckConfirmationCodeResponse.ConfirmationInfo confirmationInfo = response.info;
            SignInPresenter presenter = session.presenter;
            presenter.confirmationInfo = confirmationInfo;
            presenter.loginStep = SignInStage.SMS_ETOKEN_CONFIRMATION_STOP;
            presenter.processNextStep();
        }
    }
}
