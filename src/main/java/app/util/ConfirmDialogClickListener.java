/*
 * Dialog button handler. It always dismisses the dialog first, then reports true to the optional
 * ConfirmDialogListener for action 0 and false for any other action.
 */
package app.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import listeners.ConfirmDialogListener;

public final class ConfirmDialogClickListener implements View.OnClickListener
{

    public final Dialog dialog;
    public final ConfirmDialogListener callback;
    /**
     * The only constructor sets this to null, so the callback always receives null arguments.
     */
    public final Bundle arguments;

    public final int action;

    public ConfirmDialogClickListener(AlertDialog dialog, ConfirmDialogListener callback, int action)
    {
        this.action = action;
        this.dialog = dialog;
        this.callback = callback;
        this.arguments = null;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action) {
            case 0:
                // The dismiss happens even when no callback is set.
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirmDialogResult(arguments, true);
                }
                break;

            default:
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirmDialogResult(arguments, false);
                }
        }
    }

}
