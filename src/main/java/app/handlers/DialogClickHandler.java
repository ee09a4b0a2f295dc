package app.handlers;

import android.content.DialogInterface;
import android.os.Bundle;

import dialog.DialogResultListener;
import listeners.ConfirmDialogListener;

/**
 * Button listener of the plain alert dialogs built by DialogHelper. Kind 1 is the single OK
 * button, which hands the dialog's extra params to an optional DialogResultListener; kind 2 is
 * the yes/no pair, which tells a ConfirmDialogListener whether the positive button was pressed.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object listener;
    public final Bundle data;

    public DialogClickHandler(int kind, Object listener, Bundle data) {
        this.kind = kind;
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 2) {
            ((ConfirmDialogListener) listener).onConfirmDialogResult(data, which == DialogInterface.BUTTON_POSITIVE);
        } else if (listener != null) {
            ((DialogResultListener) listener).onDialogResult(data);
        }
    }
}
