/*
 * Carries out one deferred sign-in screen action, selected by step, against presenter.router when
 * run is called. Each branch does nothing when the router is null; otherwise it treats the router
 * as an AuthActivity. The actions are: show progress or loading, pop one queued error, open the
 * SMS/eToken code screen, swap the content frame to a PIN or sign-in fragment, show the terms or
 * password-expired dialog, or start the main screen. Branches that change screens also update
 * presenter.loginState or loginStep, so the presenter records which screen is current.
 */
package app.config;

import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import java.util.ArrayList;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.AuthDialogCancelListener;
import app.auth.ui.AuthDialogClickListener;
import app.auth.ui.AuthLoadCallback;
import app.pincode.PinCodeFragment;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.settings2.SignInFragment;
import app.util.DialogHelper;
import app.util.PushUiHelper;
import app.parse.FragmentStringUtils;
import mbc.docs.sync.SessionState;

/**
 * Runnable that performs one of the authorization screen actions of a
 * SignInPresenter, chosen by step.
 */
public final class AuthScreenRunnable implements Runnable {
    /**
     * Values 0 to 9 choose their own branch. Any other value runs the default, which hides the
     * new-PIN fragment's image button.
     */
    public final int step;
    public final SignInPresenter presenter;

    public AuthScreenRunnable(SignInPresenter loginPresenter, int step) {
        this.step = step;
        this.presenter = loginPresenter;
    }

    @Override
    public final void run() {
        // Step and presenter are fixed at construction; the router is read only inside run, so a
        // host cleared before run turns every branch into a no-op.
        int opcode = this.step;
        SignInPresenter presenter = this.presenter;
        switch (opcode) {
            case 0: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    ((AuthActivity) host).showProgressView();
                }
                return;
            }
            case 1: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    ((AuthActivity) host).showLoading();
                }
                return;
            }
            // Consumes one queued error per run. The head of presenter.errors is removed whether
            // or not it is null, and only a non-null head resets the login form and shows its
            // message. With two errors queued, two runs are needed to show both; an empty list
            // does nothing.
            case 2:
                if (presenter.router != null) {
                    ArrayList errors = presenter.errors;
                    if (errors.size() > 0) {
                        if (errors.get(0) != null) {
                            AuthActivityHost host = presenter.router;
                            // Assumes each entry is a DocumentError with a non-null message;
                            // another type would throw ClassCastException.
                            String text = ((DocumentError) errors.get(0)).message.text;
                            AuthActivity activity = (AuthActivity) host;
                            // Same reset as AuthMessageRunnable step 3, applied to the activity's
                            // authPresenter before the dialog appears over the fresh login form.
                            SignInPresenter authPresenter = activity.authPresenter;
                            authPresenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
                            authPresenter.loginStep = SignInStage.SIGN_IN_START;
                            authPresenter.loginStage = null;
                            authPresenter.confirmRequired = false;
                            authPresenter.showLoginForm();
                            authPresenter.onLoginScreenReady();
                            DialogHelper.showAlertDialog(activity, text, null, null);
                        }
                        errors.remove(0);
                    }
                }
                return;
            case 3: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    GetSignatireMethodsResponse.SignatureType signatureType = presenter.signatureType;
                    GetSignatireMethodsResponse.SignatureType smsType = GetSignatireMethodsResponse.SignatureType.SMS;
                    // Strings here are resolved with the session's context rather than the
                    // activity, so session must be non-null.
                    SessionState session = presenter.session;
                    // SMS passes the phone-number prompt as the title, pendingToken as the second
                    // argument, and mode "sms". Any other signature type, including null, formats
                    // pendingToken into the device template and passes an empty second argument
                    // with "etoken".
                    if (signatureType == smsType) {
                        ((AuthActivity) host).showCodeScreen(ResourceStrings.getString(session.context, ResourceIds.smsSendToPhoneNumber), presenter.pendingToken, "sms");
                    } else {
                        ((AuthActivity) host).showCodeScreen(ResourceStrings.formatString(session.context, ResourceIds.deviceTmpl, presenter.pendingToken), "", "etoken");
                    }
                    ((AuthActivity) presenter.router).showProgressView();
                    presenter.loginStep = SignInStage.OPENED_SMS_ETOKEN_SCREEN;
                    PushUiHelper.showPushList((androidx.appcompat.app.AppCompatActivity) presenter.router);
                }
                return;
            }
            case 4: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    AuthActivity activity = (AuthActivity) host;
                    // The terms text is shown as an info dialog whose continuation is
                    // AuthLoadCallback code 0.
                    DialogHelper.showInfoDialogWithListener(activity, activity.getString(ResourceIds.appTermsAgreementText), new AuthLoadCallback(activity, 0));
                }
                return;
            }
            case 5: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    AuthActivity activity = (AuthActivity) host;
                    // PIN fragment created with arguments 1 and false. Unlike step 7, it is not
                    // added to the back stack, so Back does not return to the replaced content.
                    PinCodeFragment pinFragment = PinCodeFragment.newInstance(1, false);
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = FragmentStringUtils.newFragmentTransaction(supportFragmentManager, supportFragmentManager);
                    transaction.replace(ViewIds.contentFrame, pinFragment, PinCodeFragment.TAG);
                    transaction.commit();
                    // Only loginState changes here and loginStep keeps its value, whereas step 6
                    // sets both.
                    presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
                    PushUiHelper.showPushList((androidx.appcompat.app.AppCompatActivity) presenter.router);
                    ((AuthActivity) presenter.router).applyLoginBackground();
                }
                return;
            }
            case 6: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    AuthActivity activity = (AuthActivity) host;
                    SignInFragment signInFragment = new SignInFragment();
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = FragmentStringUtils.newFragmentTransaction(supportFragmentManager, supportFragmentManager);
                    // Replaced with no tag, so this SignInFragment cannot be found with
                    // findFragmentByTag.
                    transaction.replace(ViewIds.contentFrame, signInFragment, null);
                    transaction.commit();
                    presenter.loginState = SignInScreenState.OPENED_LOGIN_FORM;
                    presenter.loginStep = SignInStage.SIGN_IN_START;
                    PushUiHelper.showPushList((androidx.appcompat.app.AppCompatActivity) presenter.router);
                    ((AuthActivity) presenter.router).applyLoginBackground();
                }
                return;
            }
            case 7: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    AuthActivity activity = (AuthActivity) host;
                    // Arguments 0 and true set this instance apart from the step 5 one. Adding it
                    // to the back stack under the same tag lets Back return to the screen it
                    // replaced.
                    PinCodeFragment pinFragment = PinCodeFragment.newInstance(0, true);
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = FragmentStringUtils.newFragmentTransaction(supportFragmentManager, supportFragmentManager);
                    transaction.replace(ViewIds.contentFrame, pinFragment, PinCodeFragment.TAG);
                    transaction.addToBackStack(PinCodeFragment.TAG);
                    transaction.commit();
                    // commit only schedules the transaction, so loginStep changes before the PIN
                    // fragment is attached.
                    presenter.loginStep = SignInStage.SETUP_PIN_START;
                    ((AuthActivity) presenter.router).showProgressView();
                }
                return;
            }
            case 8: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    AuthActivity activity = (AuthActivity) host;
                    StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(activity, Styles.BasicAlertDialog);
                    builder.setTitle(ResourceStrings.getString(activity, ResourceIds.attention));
                    builder.setColoredMessage(ResourceStrings.getString(activity, ResourceIds.dialogPasswordExpiredNeedUpdate));
                    // Code 1 on both listeners separates this password-expired dialog from the
                    // e-signature error dialog, which uses code 0.
                    builder.setPositiveButton(ResourceStrings.getString(activity, ResourceIds.dialogOK), new AuthDialogClickListener(activity, 1));
                    builder.setOnCancelListener(new AuthDialogCancelListener(1, activity));
                    builder.show();
                }
                return;
            }
            case 9: {
                AuthActivityHost host = presenter.router;
                // Starts the main screen from an intent built by MainScreenActivity; this branch
                // does not call finish itself.
                if (host != null) {
                    ((AuthActivity) host).startActivity(MainScreenActivity.createIntent(((AuthActivity) host)));
                }
                return;
            }
            default: {
                AuthActivityHost host = presenter.router;
                if (host != null) {
                    // Nothing changes unless a PinCodeFragment is registered under this literal
                    // tag.
                    Fragment fragment = ((AuthActivity) host).getSupportFragmentManager().findFragmentByTag("SETUP_NEW_PIN_FRAGMENT_TAG");
                    if (fragment instanceof PinCodeFragment) {
                        // INVISIBLE keeps the button's layout space while it is
                        // hidden and made unclickable.
                        PinCodeFragment pinCodeFragment = (PinCodeFragment) fragment;
                        ((ImageButton) pinCodeFragment.binding.imageButton).setVisibility(View.INVISIBLE);
                        ((ImageButton) pinCodeFragment.binding.imageButton).setClickable(false);
                    }
                }
                return;
            }
        }
    }
}
