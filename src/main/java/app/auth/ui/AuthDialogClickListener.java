/*
 * Routes a dialog button press to the auth activity by actionId and ignores which button was
 * pressed: 0 reloads init data, 1 opens the change-password screen, and any other value steps the
 * presenter back.
 */
package app.auth.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ChangePasswordActivity;

public final class AuthDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final AuthActivity activity;

    public AuthDialogClickListener(AuthActivity owner, int type) {
        actionId = type;
        activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike AuthDialogCancelListener, no branch finishes the activity, so unknown ids end in
        // onBack.
        switch (actionId) {
            case 0:
                activity.authPresenter.onInitDataLoaded(); break;
            case 1:
                activity.startActivity(new Intent(activity, ChangePasswordActivity.class)); break;
            default:
                activity.authPresenter.onBack();
        }
    }
}
