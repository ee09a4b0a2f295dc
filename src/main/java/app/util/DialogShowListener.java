/*
 * When a dialog appears and kind is 0, replaces the positive and negative button listeners with
 * BankUrlClickListeners (actions 0 and 1). Both share the RequestQueue held in first and the
 * arguments held in second. Other kinds do nothing.
 */
package app.util;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.network.RequestQueue;

public final class DialogShowListener implements android.content.DialogInterface.OnShowListener
{
    public final Object first;
    public final Object second;
    public final int kind;

    public DialogShowListener(int kind, Object first, Object second)
    {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onShow(android.content.DialogInterface dialog)
    {
        switch (kind) {
            case 0:
                RequestQueue dialogHolder = (RequestQueue)first;
                Bundle arguments = (Bundle)second;
                AlertDialog altDialog = (AlertDialog)dialog;
                // AlertDialog buttons exist only once the dialog is shown. Setting the view's own
                // click listener bypasses the automatic dismiss, so the dialog stays open until
                // BankUrlClickListener closes it.
                altDialog.getButton(-1).setOnClickListener(new BankUrlClickListener(dialogHolder, arguments, dialog, 0));
                altDialog.getButton(-2).setOnClickListener(new BankUrlClickListener(dialogHolder, arguments, dialog, 1));
                break;

        }
    }
}
