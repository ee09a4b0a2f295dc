/*
 * Dialog button handler that dismisses the dialog and then passes the stored arguments to the
 * optional DialogResultListener.
 */
package app.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import dialog.DialogResultListener;

public final class DialogButtonClickListener implements View.OnClickListener
{
    public final Dialog dialog;
    public final DialogResultListener callback;
    public final Bundle arguments;

    /**
     * Both switch branches do the same thing, so the action value does not change the outcome.
     */
    public final int action;

    public DialogButtonClickListener(AlertDialog dialog, DialogResultListener callback, Bundle arguments, int action)
    {
        this.action = action;
        this.dialog = dialog;
        this.callback = callback;
        this.arguments = arguments;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action) {
            case 0:
                dialog.dismiss();
                if (callback != null) {
                    callback.onDialogResult(arguments);
                }
                break;

            default:
                dialog.dismiss();
                if (callback != null) {
                    callback.onDialogResult(arguments);
                }
        }
    }
}
