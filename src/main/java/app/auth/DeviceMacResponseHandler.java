/*
 * Handles the reply to the device MAC submission during sign-in, acting only while a sign-in
 * handler is attached. A reply with a verification block stores it on the presenter, saves whether
 * the new license flag is set, and moves on from VERIFICATION_STOP. A reply without one, or a
 * request error, puts the presenter in the ERROR step. The presenter then always runs
 * processNextStep to act on the step.
 */
package app.auth;

import app.config.SignInPresenter;
import app.config.SignInErrorHandler;
import app.config.SignInScreenState;
import app.config.SignInStage;
import elbetor.KeyStore2;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.SendDeviceMacResponse;

import java.util.ArrayList;

import mbc.docs.sync.DocumentCallback;

public final class DeviceMacResponseHandler implements DocumentCallback {

    public final LoginRequestSender state;

    public DeviceMacResponseHandler(LoginRequestSender state) {
        this.state = state;
    }

    @Override
    public BaseDocument parseDocument(String xml) {
        SendDeviceMacResponse response;
        try {
            response = DocumentUtils.stringToXml(xml, SendDeviceMacResponse.class);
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
            // Earlier queued errors are kept here and this one is appended. The
            // missing-verification path below clears them instead.
            presenter.errors.add(error);
            presenter.loginStep = SignInStage.ERROR;
            presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
            presenter.processNextStep();
        }
    }

    @Override
    public void onDocument(BaseDocument baseDo) {
        SignInErrorHandler session = state.session;
        if (session != null) {
            SendDeviceMacResponse response = (SendDeviceMacResponse) baseDo;
            SendDeviceMacResponse.Verification macVerification = response.verification;
            SignInPresenter presenter = session.presenter;
            // A reply without a verification block counts as failure. Earlier errors are cleared
            // so only the generic auth error is reported.
            if (macVerification == null) {
                presenter.loginStep = SignInStage.ERROR;
                ArrayList<DocumentError> errors = presenter.errors;
                errors.clear();
                String errorMessage = session.session.context.getString(ResourceIds.authError);
                errors.add(new DocumentError(errorMessage));
            } else {
                presenter.macVerification = macVerification;
                KeyStore2 store2 = MBSClient.instance.appFacade;
                String isPcInternal = macVerification.pcInternal;

                // Only the exact string "1" counts as true; null or any other value stores false.
                // apply() writes the preference asynchronously.
                boolean   hasNewElbetorLicense = "1".equals(isPcInternal);
                store2.getUserPreferences()
                        .edit()
                        .putBoolean("KEY_HAS_ELBETOR_NEW_LICENSE", hasNewElbetorLicense) // NON-NLS
                        .apply();

                presenter.loginStep = SignInStage.VERIFICATION_STOP;
            }
            // Runs in both branches, so the presenter always acts on the step just set.
            presenter.processNextStep();
        }
    }
}
