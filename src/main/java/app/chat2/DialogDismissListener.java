/*
 * Handles dialog button clicks according to mode. ChatStateListener uses mode 0 for the department
 * dialog's cancel button.
 */
package app.chat2;

import android.content.DialogInterface;

import com.valritix.mbcphone.dialogs.WebPageFragment;

import app.pincode.PinCodeFragment;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Modes 0 and 2 take no action on click (the dialog closes by itself). Mode 1 dismisses
        // the dialog.
        switch (mode) {
            case 0: {
                int i1 = ChatFragment.REQUEST_CODE;
                break;
            }
            case 1: {
                String str = WebPageFragment.TAG;
                // This is an explicit dismiss. A mode outside 0 to 2 matches no case and does
                // nothing.
                dialog.dismiss();
                break;
            }
            case 2: {
                String str2 = PinCodeFragment.TAG;
                break;
            }
        }
    }
}
