/*
 * Shows a presenter message through DialogHelper on the activity of the presenter's attached
 * fragment. Each mode checks the view first, so nothing is shown if the view was detached before
 * the runnable ran.
 */
package app.changepassword;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.util.DialogHelper;

/**
 * Shows a message on the attached view: mode 0 as a dialog with a "done" button,
 * mode 1 as a short message, any other mode as a plain alert.
 */
public final class LoginMessageRunnable implements Runnable {
    public final int mode;
    public final PasswordPresenterImpl holder;
    public final String message;

    public LoginMessageRunnable(PasswordPresenterImpl holder, String text, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.message = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The fragment's onResume posts this mode when a result is pending; the button
                // label is looked up with the session's context.
                if (holder.view != null) {
                    String doneBtnText = ResourceStrings.getString(
                            holder.session.context, ResourceIds.done);
                    ChangePasswordFragment fragment = (ChangePasswordFragment) holder.view;
                    Bundle buttons = app.util.DialogArgs.create(1, "Title", doneBtnText);
                    // The callback makes the repository proceed when the dialog reports its
                    // result.
                    DialogHelper.showAlertDialog(fragment.getActivity(), message, buttons,
                            new BundleCallback(fragment, 1));
                }
                break;
            case 1:
                if (holder.view != null) {
                    ChangePasswordFragment fragment = (ChangePasswordFragment) holder.view;
                    DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(), message);
                }
                break;
            default:
                if (holder.view != null) {
                    ChangePasswordFragment fragment = (ChangePasswordFragment) holder.view;
                    // No button arguments are passed here, but the dialog's result still makes the
                    // repository proceed.
                    DialogHelper.showAlertDialog(fragment.getActivity(), message, null,
                            new BundleCallback(fragment, 0));
                }
                break;
        }
    }
}
