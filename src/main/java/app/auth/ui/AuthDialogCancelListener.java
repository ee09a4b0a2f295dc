/*
 * Turns a dialog cancel into one of four actions on the target, chosen by actionId: reload the
 * presenter's init data, open the change-password screen, step the presenter back, or finish the
 * activity.
 */
package app.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ChangePasswordActivity;

/**
 * Values 0 to 2 need an AuthActivity target. Any other value needs the activity to finish, or the
 * cast throws.
 */
public final class AuthDialogCancelListener implements DialogInterface.OnCancelListener {
    public final int actionId;
    public final Object target;

    public AuthDialogCancelListener(int type, Object callback) {
        actionId = type;
        target = callback;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Only actionId decides the action; the cancelled dialog is not read. For example,
        // actionId 1 casts the target to a Context and starts ChangePasswordActivity from it.
        switch (this.actionId) {
            case 0:
                ((AuthActivity) target).authPresenter.onInitDataLoaded();
                break;

            case 1:
                final Context context = (AuthActivity) target;
                context.startActivity(new Intent(context, ChangePasswordActivity.class));
                break;

            case 2:
                ((AuthActivity) target).authPresenter.onBack();
                break;

            default:
                ((Activity) target).finish();
        }
    }

}
