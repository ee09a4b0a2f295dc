/*
 * Type 0 replaces the content frame with a new ElbeTor fragment whose arguments carry the two
 * texts and the presenter's current login stage. Other types build a styled dialog whose OK button
 * and cancel handler both use code 2 listeners on the activity. Both branches do nothing when the
 * presenter has no router.
 */
package app.config;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.screen.model.LoginStage;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import app.screens.ElbeTorAuthFragment;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.auth.ui.AuthDialogClickListener;
import app.auth.ui.AuthDialogCancelListener;

/**
 * Runnable posted to the UI handler: type 0 pushes the ElbeTor screen, any other value shows an
 * error dialog with firstText as title and secondText as message.
 */
public final class SignInUiTask implements Runnable {

    public final int type;
    public final String firstText;
    public final String secondText;
    public final SignInPresenter presenter;

    public SignInUiTask(final SignInPresenter presenter, final String firstText, final String secondText, final int type) {
        this.type = type;
        this.presenter = presenter;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                if (presenter.router != null) {
                    final AuthActivityHost authHost = presenter.router;
                    // The login stage is read when the task runs, not when it was posted.
                    final LoginStage newLoginStep = presenter.loginStage;

                    // For type 0, firstText is the profile UID and secondText the ElbeTor key
                    // id.
                    final Bundle extras = FragmentStringUtils.bundleOfPairs(
                            "AuthProfileUID", firstText,
                            "PC_KEY_ID", secondText
                    );
                    // The stage is stored as a Serializable so the fragment can read the whole
                    // stage back from its arguments.
                    extras.putSerializable("LOGIN_STAGE", newLoginStep);

                    final Fragment fragment = new ElbeTorAuthFragment();
                    fragment.setArguments(extras);

                    final FragmentManager fragmentManager = ((AuthActivity) authHost).getSupportFragmentManager();
                    final androidx.fragment.app.FragmentTransaction transaction = FragmentStringUtils.newFragmentTransaction(fragmentManager, fragmentManager);
                    // The same tag names the fragment and its back-stack entry, so pressing back
                    // pops this replacement and restores the previous fragment.
                    transaction.replace(ViewIds.contentFrame, fragment, "PAY_CONTROL_AUTH_FRAGMENT");
                    transaction.addToBackStack("PAY_CONTROL_AUTH_FRAGMENT");
                    transaction.commit();
                }
                break;

            default:
                if (presenter.router != null) {
                    final AuthActivity activity = (AuthActivity) presenter.router;

                    final StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(activity, Styles.BasicAlertDialog);
                    builder.setColoredMessage(secondText);
                    builder.setTitle(firstText);
                    // OK and cancel both use listeners built with code 2 and the same activity.
                    builder.setPositiveButton(ResourceStrings.getString(activity, ResourceIds.dialogOK), new AuthDialogClickListener(activity, 2));

                    final AuthDialogCancelListener listener = new AuthDialogCancelListener(2, activity);
                    builder.setOnCancelListener(listener);
                    builder.show();
                }

                break;
        }
    }
}
