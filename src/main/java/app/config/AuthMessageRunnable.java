/*
 * Carries out one deferred sign-in UI action, picked by step, against the presenter's router when
 * run is called. Every branch first reads presenter.router and does nothing when it is null.
 * Otherwise it treats the router as an AuthActivity and shows an info or alert dialog, the
 * signature-method list, the fingerprint screen, or the SMS-code screen in an error state.
 */
package app.config;

import android.os.Bundle;

import android.view.View;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

import java.util.List;

import app.accountdetails.SimpleListDialogFragment;
import app.auth.ui.AuthDialogCancelListener;
import app.auth.ui.AuthDialogClickListener;
import app.auth.ui.AuthDismissListener;
import app.auth.ui.AuthLoadCallback;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.attachment.upload.ResourceStrings;
import app.smslogin.SmsCodeFragment;
import app.util.DialogHelper;

/**
 * Runnable that performs one of the message-related authorization actions of a
 * SignInPresenter, chosen by step.
 */
public final class AuthMessageRunnable implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 5 have their own case, and every other value,
     * including negatives, falls to the e-signature error dialog.
     */
    public final int step;
    public final SignInPresenter presenter;
    /**
     * Dialog text for most branches. It is the optional list title for step 1 and the first
     * argument of showFingerprintScreen for step 5. Only step 1 checks it for null.
     */
    public final String message;

    public AuthMessageRunnable(SignInPresenter loginPresenter, String message, int step) {
        this.step = step;
        this.presenter = loginPresenter;
        this.message = message;
    }

    @Override
    public final void run() {
        int opcode = this.step;
        String message = this.message;
        SignInPresenter presenter = this.presenter;
        switch (opcode) {
            case 0: {
                // The router is read at run time, not at construction, so a host cleared in
                // between makes the branch a no-op. The cast assumes the host is an AuthActivity;
                // any other AuthActivityHost would throw ClassCastException.
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    AuthActivity activity = (AuthActivity) host;
                    // AuthLoadCallback with code 1 is the dialog's continuation; step 4 of
                    // AuthScreenRunnable uses code 0 for the terms dialog.
                    DialogHelper.showInfoDialogWithListener(activity, message, new AuthLoadCallback(activity, 1));
                }
                return;
            }
            case 1: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    List methods = presenter.signatureMethods;
                    AuthActivity activity = (AuthActivity) host;
                    SimpleListDialogFragment simpleListDialogFragment = new SimpleListDialogFragment();
                    // The fragment receives the presenter's own signatureMethods List object
                    // rather than a copy, and a selection goes to an AuthDismissListener for this
                    // activity.
                    simpleListDialogFragment.items = methods;
                    simpleListDialogFragment.listener = new AuthDismissListener(activity);
                    // Without a message no arguments Bundle is set, so the fragment gets no Title
                    // key.
                    if (message != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Title", message);
                        simpleListDialogFragment.setArguments(bundle);
                    }
                    simpleListDialogFragment.show(activity.getSupportFragmentManager(), "SELECT_SIGNATURE_METHOD_FRAGMENT_TAG");
                }
                return;
            }
            case 2: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    ((AuthActivity) host).showProgressView();
                    AuthActivity activity = (AuthActivity) presenter.router;
                    DialogHelper.showAlertDialog(activity, message, null, new AuthLoadCallback(activity, 2));
                }
                return;
            }
            case 3: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    AuthActivity activity = (AuthActivity) host;
                    // The reset targets the activity's own authPresenter, which need not be the
                    // presenter held here. State, step, stage and confirmation flag are set before
                    // showLoginForm and onLoginScreenReady run, and the error text is shown
                    // afterwards over the form.
                    SignInPresenter authPresenter = activity.authPresenter;
                    authPresenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
                    authPresenter.loginStep = SignInStage.SIGN_IN_START;
                    authPresenter.loginStage = null;
                    authPresenter.confirmRequired = false;
                    authPresenter.showLoginForm();
                    authPresenter.onLoginScreenReady();
                    DialogHelper.showAlertDialog(activity, message, null, null);
                }
                return;
            }
            case 4: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    AuthActivity activity = (AuthActivity) host;
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(SmsCodeFragment.TAG);
                    // The code screen changes only when a fragment under SmsCodeFragment.TAG
                    // exists and has that type; the alert below is shown either way. The countdown
                    // is hidden, the action button shown, the time label removed from layout and
                    // code entry disabled.
                    if (fragment instanceof SmsCodeFragment) {
                        SmsCodeFragment smsCodeFragment = (SmsCodeFragment) fragment;
                        ((CircularTimeProgress) smsCodeFragment.binding.circleTimer).setVisibility(View.INVISIBLE);
                        ((StyledMaterialButton) smsCodeFragment.binding.btnCodeAction).setVisibility(View.VISIBLE);
                        ((StyledAppCompatTextView) smsCodeFragment.binding.labelCodeActionTime).setVisibility(View.GONE);
                        ((PinEditText) smsCodeFragment.binding.code).setEnabled(false);
                    }
                    DialogHelper.showAlertDialog(activity, message, null, null);
                }
                return;
            }
            case 5: {
                AuthActivityHost host = presenter.router;
                // Opens the fingerprint screen for this login, allowed and in restore mode.
                if (host != null) {
                    ((AuthActivity) host).showFingerprintScreen(message, true, true);
                }
                return;
            }
            // Any step other than 0 to 5 lands here. The progress view is shown, then a styled
            // alert titled with the e-signature error string. Its OK button and its cancel action
            // both use listeners with code 0.
            default: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    ((AuthActivity) host).showProgressView();
                    AuthActivity activity = (AuthActivity) presenter.router;
                    StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(activity, Styles.BasicAlertDialog);
                    builder.setTitle(ResourceStrings.getString(activity, ResourceIds.errorAuthESign));
                    builder.setColoredMessage(message);
                    builder.setPositiveButton(ResourceStrings.getString(activity, ResourceIds.dialogOK), new AuthDialogClickListener(activity, 0));
                    builder.setOnCancelListener(new AuthDialogCancelListener(0, activity));
                    builder.show();
                }
                return;
            }
        }
    }
}
