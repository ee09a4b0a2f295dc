/*
 * Links a signature-method picker to the sign-in presenter through the activity's awaitingResult
 * flag. Picking an item sets the flag and hands the chosen confirmation to the presenter, so the
 * dismiss that follows only clears the flag. A dismiss with no pick resets the presenter's sign-in
 * state, then either reloads init data or returns to the login form.
 */
package app.auth.ui;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;

import app.config.SignInPresenter;
import app.config.SignInScreenState;
import app.accountdetails.ItemSelectListener;

public final class AuthDismissListener implements ItemSelectListener {
    public final AuthActivity activity;

    public AuthDismissListener(AuthActivity owner) {
        activity = owner;
    }

    @Override
    public void onDismiss() {
        final AuthActivity activity = this.activity;
        // A dismiss that comes right after onItemClick must not undo the flow the pick just
        // started, so the reset runs only when no result is pending.
        if (!this.activity.awaitingResult) {
            final SignInPresenter authPresenter = activity.authPresenter;
            authPresenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
            authPresenter.loginStep = null;
            authPresenter.signInVerification = null;
            authPresenter.macVerification = null;
            authPresenter.signatureMethods = null;
            authPresenter.pendingToken = null;
            authPresenter.signatureType = null;
            authPresenter.errors.clear();
            authPresenter.dialogShown = false;
            // In the CONFIRM_AUTH stage, loginStage and confirmRequired are kept and init data is
            // loaded again instead of the form being shown.
            if (authPresenter.loginStage == LoginStage.CONFIRM_AUTH) {
                authPresenter.onInitDataLoaded();
            }
            else {
                authPresenter.confirmRequired = false;
                authPresenter.loginStage = null;
                authPresenter.showLoginForm();
            }
        }
        // Cleared on both paths so the next dismiss is judged afresh.
        this.activity.awaitingResult = false;
    }

    @Override
    public void onItemClick(final Object o) {
        this.activity
                .awaitingResult = true;
        this.activity.authPresenter.handleSignatureConfirmation((GetSignatireMethodsResponse.SignatureConfirmation) o);
    }
}
