/*
 * Dispatches a dialog click by mode, casting target and data to the types that mode expects. Mode
 * 0 starts chat with the chosen department, mode 1 forwards a result Bundle, and any other mode
 * reports a confirm result. A mode paired with the wrong objects fails with ClassCastException at
 * click time.
 */
package app.chat2;

import android.content.DialogInterface;
import android.os.Bundle;

import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;

import java.util.List;

import ru.mellelor.android.sdk.Department;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;
    public final Object data;

    public DialogChoiceListener(int mode, Object target, Object data) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0: {
                ChatFragment chatFragment = (ChatFragment) target;
                List depList = (List) data;
                // i is the tapped row index. It is only valid because the item list was built in
                // the same order as depList.
                chatFragment.chatSession.getStream().startChatWithDepartmentKey(((Department) depList.get(i)).getKey());
                break;
            }
            case 1: {
                DialogResultListener listener = (DialogResultListener) target;
                Bundle resultBundle = (Bundle) data;
                // A null listener makes the click a no-op.
                if (listener != null) {
                    listener.onDialogResult(resultBundle);
                }
                break;
            }
            default: {
                ConfirmDialogListener dialogListener = (ConfirmDialogListener) target;
                Bundle confirmArgs = (Bundle) data;
                // -1 is DialogInterface.BUTTON_POSITIVE, so the result is true only for the
                // positive button. Negative, neutral and item clicks give false.
                dialogListener.onConfirmDialogResult(confirmArgs, -1 == i);
                break;
            }
        }
    }
}
