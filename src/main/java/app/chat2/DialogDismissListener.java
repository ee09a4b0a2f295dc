package app.chat2;

import android.content.DialogInterface;

import com.valritix.mbcphone.dialogs.WebPageFragment;

import app.pincode.PinCodeFragment;

import ru.alrotia.ACSP.tools.common.AppUtils;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Modes 0 and 2 take no action on click. Mode 1 dismisses the dialog. Mode 3 and all
        // others delegate to AppUtils.
        switch (mode) {
            case 0: {
                int i1 = ChatFragment.REQUEST_CODE;
                break;
            }
            case 1: {
                String str = WebPageFragment.TAG;
                dialog.dismiss();
                break;
            }
            case 2: {
                String str2 = PinCodeFragment.TAG;
                break;
            }
            case 3: {
                AppUtils.handleDialogClick(dialog, i);
                break;
            }
            default: {
                AppUtils.handleDialogDismiss(dialog, i);
                break;
            }
        }
    }
}
