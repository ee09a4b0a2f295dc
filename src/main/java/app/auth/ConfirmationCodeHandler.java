/*
 * Handles the reply to a confirmation-code request sent by
 * LoginRequestSender.requestConfirmationCode, working through the presenter of the attached
 * sign-in handler. A valid reply yields a pending token and the DBO confirmation data, then moves
 * the flow on from SECOND_VERIFICATION_STOP. Errors are queued on the presenter for its next step
 * to handle.
 */
package app.auth;

import app.config.SignInPresenter;
import app.config.SignInErrorHandler;
import app.config.SignInStage;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.ConfirmationCodeResponse;

import mbc.docs.sync.DocumentCallback;

public final class ConfirmationCodeHandler implements DocumentCallback {

    public final LoginRequestSender state;

    public ConfirmationCodeHandler(LoginRequestSender state) {
        this.state = state;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        ConfirmationCodeResponse response;
        try {
            response = DocumentUtils.stringToXml(xml, ConfirmationCodeResponse.class);
            // A reply with neither confirmation block is rejected. The thrown exception is caught
            // below, so it returns null just like unparseable XML.
            boolean invalid = response.info == null && response.confiramationInfoDbo == null;
            if (invalid) {
                throw new IllegalStateException("Invalid " + ConfirmationCodeResponse.class.getSimpleName() + ": both confirmation codes is null.");
            }
        } catch (Exception ignored) {
            response = null;
        }
        return response;
    }

    @Override
    public void onError(DocumentError error) {
        SignInErrorHandler session = state.session;
        if (session != null) {
            SignInPresenter presenter = session.presenter;
            presenter.loginStep = SignInStage.ERROR;
            // The error is queued rather than shown here; processNextStep in the ERROR step
            // decides how to present it.
            presenter.errors.add(error);
            presenter.processNextStep();
        }
    }

    @Override
    public void onDocument(BaseDocument baseDo) {
        SignInErrorHandler session = state.session;
        if (session != null) {
            ConfirmationCodeResponse locResponse = (ConfirmationCodeResponse) baseDo;
            ConfirmationCodeResponse.ConfiramationInfo locConfirmationInfo = locResponse.info;
            // From the plain info block, name is preferred and token is the fallback. For example,
            // name null and token "t1" gives "t1".
            String locPendingToken = locConfirmationInfo != null ? (locConfirmationInfo.name == null ? locConfirmationInfo.token : locConfirmationInfo.name) : null;

            ConfirmationCodeResponse.ConfiramationInfoDbo locConfirmationInfoDbo = locResponse.confiramationInfoDbo;
            // Whenever the DBO block is present it overrides the value above, even when both of
            // its fields are null, in which case the pending token becomes null.
            if (locConfirmationInfoDbo != null) {
                //если не указан номер телефона, используем deviceId;
                //если ни то ни другое не передается, используется null.
                locPendingToken = (locConfirmationInfoDbo.phoneNumber == null ? locConfirmationInfoDbo.deviceId : locConfirmationInfoDbo.phoneNumber);
            }

            SignInPresenter presenter = session.presenter;
            presenter.pendingToken = locPendingToken;
            presenter.loginStep = SignInStage.SECOND_VERIFICATION_STOP;
            presenter.confirmationDbo = locConfirmationInfoDbo;
            presenter.processNextStep();
        }
    }
}
