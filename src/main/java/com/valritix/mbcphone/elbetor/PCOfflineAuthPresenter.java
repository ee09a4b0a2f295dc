/*
 * Adapts the offline confirmation flow of PCOfflineConfirmPresenter to the sign-in screen. The
 * login stage read from the fragment arguments picks the worker class and the request code. It
 * also decides whether confirm-step fields are added to each worker request. A confirmed result
 * hands control back to the host's SignInPresenter at VERIFICATION_STOP. onResume() and onPause()
 * both stop polling and return the sign-in presenter to the plain login form.
 */
package com.valritix.mbcphone.elbetor;

import android.os.Bundle;

import app.document.actions.DocumentActionHelper;
import app.model.BankData;
import app.model.ConfirmationMethod;
import app.config.AuthActivityHost;
import app.config.SignInPresenter;
import app.config.SignInScreenState;
import app.config.SignInStage;
import app.screens.BaseFragment;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.docs.auth.SendDeviceMacResponse;

import app.signing.flow.ConfirmStep;
import app.signing.flow.OperationKind;

/**
 * Offline ElbeTor confirmation during login. In the CONFIRM_AUTH stage it uses its own worker,
 * request code 157 and a confirm step; in any other stage it uses the base values.
 */
public class PCOfflineAuthPresenter extends PCOfflineConfirmPresenter
{
    /**
     * Read once from the fragment arguments and added as "AuthProfileUID" to every worker request.
     */
    public final String authProfileUid;
    public final LoginStage loginStage;

    public PCOfflineAuthPresenter(BaseFragment fragment, BankData controller, Bundle savedInstanceState) {
        super(fragment, controller, savedInstanceState);
        authProfileUid = fragment.getArguments().getString("AuthProfileUID");
        loginStage = (LoginStage) fragment.getArguments().getSerializable("LOGIN_STAGE");
        // Only CONFIRM_AUTH uses 157. Every other stage keeps the 124 that the base constructor
        // sets.
        if (loginStage == LoginStage.CONFIRM_AUTH)
            requestCode = 157;
    }

    @Override
    public final void startWorker(String action) {
        // The stage picks the prefix. The action name is appended and the result passed through
        // appendRandomUuid, giving the name that the base draw() tags the view with and starts the
        // worker under.
        workerName = (loginStage == LoginStage.CONFIRM_AUTH)
                ? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker."
                : "com.valritix.mbcphone.threads.worker.ElbeTorConfirmDataWorker.";
        workerName = DocumentActionHelper.appendRandomUuid(workerName.concat(action));
    }

    @Override
    public final void applyAction(String action) {
        // The base draw() creates arguments just before calling applyAction, so this must not run
        // before draw().
        arguments.putString("AuthProfileUID", authProfileUid);
        arguments.putString("PC_TRANSACTION_NAME", "auth");

        if (loginStage == LoginStage.CONFIRM_AUTH) {
            // "start_offline" maps to START; any other action, such as a check action, maps to
            // CHECK.
            ConfirmStep confirmStep = ("start_offline".equals(action)) ? ConfirmStep.START : ConfirmStep.CHECK;
            arguments.putSerializable("CONFIRM_STEP", confirmStep);
            arguments.putSerializable("OperationType", OperationKind.AUTH);
            arguments.putSerializable("AuthType", ConfirmationMethod.PAY_CONTROL);
        }
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        // The base loadState calls this on a confirmed result, so polling is stopped before
        // sign-in continues.
        cancelTimer();

        // The host activity must be an AuthActivity; otherwise the cast throws ClassCastException.
        SignInPresenter presenter = ((AuthActivity) ((AuthActivityHost) fragment.getActivity())).authPresenter;
        presenter.macVerification = new SendDeviceMacResponse.Verification();
        // With nextStep "0" and the step set to VERIFICATION_STOP, processNextStep moves sign-in
        // past the confirmation.
        presenter.macVerification.nextStep = "0";
        presenter.loginStep = SignInStage.VERIFICATION_STOP;
        presenter.processNextStep();
    }

    @Override
    public final void onResume() {
        cancelTimer();

        SignInPresenter presenter = ((AuthActivity)((AuthActivityHost) fragment.getActivity())).authPresenter;
        // Clearing the stage and the confirm flag makes the sign-in presenter start over from
        // SIGN_IN_START with the login form shown.
        presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
        presenter.loginStep = SignInStage.SIGN_IN_START;
        presenter.loginStage = null;
        presenter.confirmRequired = false;
        presenter.hideProgress();
        presenter.showLoginForm();
    }

    @Override
    public final void onPause() {
        cancelTimer();

        SignInPresenter presenter = ((AuthActivity)((AuthActivityHost) fragment.getActivity())).authPresenter;
        presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
        presenter.loginStep = SignInStage.SIGN_IN_START;
        presenter.loginStage = null;
        presenter.confirmRequired = false;
        presenter.hideProgress();
        presenter.showLoginForm();
    }

    /**
     * For the sign-in host, hiding the wait dialog shows the progress view and showing it calls
     * showLoading, instead of the base dialog helpers.
     */
    @Override
    public final void hideWaitingDialog() {
        ((AuthActivity)((AuthActivityHost) fragment.getActivity())).showProgressView();
    }

    @Override
    public final void showWaitingDialog() {
        ((AuthActivity)((AuthActivityHost) fragment.getActivity())).showLoading();
    }
}
