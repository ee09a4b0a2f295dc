/*
 * Holds the request executor, session state and sign-in handler that every auth response handler
 * reads through its state field. It also builds and sends the confirmation-code request whose
 * reply ConfirmationCodeHandler receives.
 */
package app.auth;

import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.docs.auth.ConfirmationCodeRequest;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;

import app.config.SignInErrorHandler;

import mbc.docs.sync.DocumentExecutor;
import mbc.docs.sync.SessionState;

public final class LoginRequestSender {

    public DocumentExecutor requestSender;
    public SessionState sessionInfo;
    /**
     * May be null; every handler checks it before touching the presenter, so replies arriving
     * without it are ignored.
     */
    public SignInErrorHandler session;

    public LoginRequestSender() {
    }

    public void requestConfirmationCode(
            String sessionId,
            GetSignatireMethodsResponse.SignatureType signatureType,
            String uid,
            LoginStage loginStage
    ) {
        String action;
        String type;
        String subType;
        // AUTH sends code/auth with sms for SMS and etokenpass for any other signature type.
        // CONFIRM_AUTH sends start/confirm/user. Any other stage sends three empty strings.
        switch (loginStage) {
            case AUTH: {
                action = "code"; // NON-NLS
                type = "auth"; // NON-NLS
                subType = signatureType == GetSignatireMethodsResponse.SignatureType.SMS
                        ? "sms" // NON-NLS
                        : "etokenpass"; // NON-NLS
                break;
            }
            case CONFIRM_AUTH: {
                action = "start"; // NON-NLS
                type = "confirm"; // NON-NLS
                subType = "user"; // NON-NLS
                break;
            }
            default: {
                action = "";
                type = "";
                subType = "";
                break;
            }
        }
        ConfirmationCodeRequest request = new ConfirmationCodeRequest(action, type, subType);
        // For CONFIRM_AUTH the profile id goes inside a nested confirm block; for every other
        // stage it goes on the request itself.
        if (loginStage == LoginStage.CONFIRM_AUTH) {
            ConfirmationCodeRequest.ConfirmInfo info = new ConfirmationCodeRequest.ConfirmInfo();
            request.confirmInfo = info;
            info.profileUID = uid;
        } else {
            request.profileUID = uid;
        }

        request.userSessionId = sessionId;
        requestSender.send(request, new ConfirmationCodeHandler(this));

    }
}
