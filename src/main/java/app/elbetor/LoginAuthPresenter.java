/*
 * Adapts ConfirmPresenter to the login screen. The login stage from the fragment arguments picks
 * the request code and the worker class, and it decides whether confirmation fields go into the
 * request. Progress calls and state calls go to the hosting AuthActivity and its SignInPresenter.
 * restoreState stops verification, and onResume returns the sign-in presenter to its login form.
 */
package app.elbetor;

import android.os.Bundle;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.docs.auth.SendDeviceMacResponse;

import app.signing.flow.ConfirmStep;
import app.signing.flow.OperationKind;

import app.document.actions.DocumentActionHelper;

import app.config.AuthActivityHost;
import app.config.SignInPresenter;
import app.config.SignInScreenState;
import app.config.SignInStage;

import app.model.BankData;
import app.model.ConfirmationMethod;

import app.screens.BaseFragment;

public final class LoginAuthPresenter extends ConfirmPresenter {

    public final String profileUid;
    public final LoginStage loginStage;

    public LoginAuthPresenter(BaseFragment fragment, BankData bankData, Bundle savedState) {
        super(fragment, bankData, savedState);
        // getArguments() must be non-null; missing keys leave the fields null.
        profileUid = fragment.getArguments().getString("AuthProfileUID");
        loginStage = (LoginStage) fragment.getArguments().getSerializable("LOGIN_STAGE");
        // CONFIRM_AUTH gets 157; any other stage, null included, gets 124.
        requestCode = loginStage == LoginStage.CONFIRM_AUTH ? 157 : 124;
    }

    @Override
    public void startWorker(String action) {
        requestBundle.putString("AuthProfileUID", profileUid);
        requestBundle.putString("PC_TRANSACTION_NAME", "auth");
        if (loginStage == LoginStage.CONFIRM_AUTH) {
            // Only the exact action "start_online" yields START; any other action, null included,
            // is a CHECK step.
            ConfirmStep step = "start_online".equals(action)
                    ? ConfirmStep.START
                    : ConfirmStep.CHECK;
            requestBundle.putSerializable("CONFIRM_STEP", step);
            requestBundle.putSerializable("OperationType", OperationKind.AUTH);
            requestBundle.putSerializable("AuthType", ConfirmationMethod.PAY_CONTROL);
        }
    }

    @Override
    public void draw() {
        super.draw();
        resumeFlow();
    }

    @Override
    public void buildWorkerName(String action) {
        // E.g. CONFIRM_AUTH with action "check_online" gives
        // "...ConfirmActionsDataWorker.check_online" before appendRandomUuid; other stages use
        // ElbeTorConfirmDataWorker.
        String prefix = (loginStage == LoginStage.CONFIRM_AUTH)
                ? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker."
                : "com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.";
        workerName = DocumentActionHelper.appendRandomUuid(prefix.concat(action));
    }

    /**
     * The fragment's activity must be both AuthActivityHost and AuthActivity, or these casts throw
     * ClassCastException.
     */
    @Override
    public void dismissProgress() {
        ((AuthActivity) ((AuthActivityHost) fragment.getActivity())).showProgressView();
    }

    @Override
    public void showProgress() {
        ((AuthActivity) ((AuthActivityHost) fragment.getActivity())).showLoading();
    }

    @Override
    public void restoreState(Bundle savedState) {
        SignInPresenter presenter = ((AuthActivity) ((AuthActivityHost) fragment.getActivity())).authPresenter;
        (presenter.macVerification = new SendDeviceMacResponse.Verification()).nextStep = "0";
        presenter.loginStep = SignInStage.VERIFICATION_STOP;
        presenter.processNextStep();
    }

    @Override
    public void onResume() {
        SignInPresenter presenter = ((AuthActivity) ((AuthActivityHost) fragment.getActivity())).authPresenter;
        // Resets the sign-in presenter to a fresh login form: start step, no stage and no pending
        // confirmation, then hides progress and shows the form.
        presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
        presenter.loginStep = SignInStage.SIGN_IN_START;
        presenter.loginStage = null;
        presenter.confirmRequired = false;
        presenter.hideProgress();
        presenter.showLoginForm();
    }
}
