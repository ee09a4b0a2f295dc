/*
 * Handles key presses on a dialog according to kind. Kind 0 closes a MessageDialogFragment on Back
 * and reports a null result to its listener; any other kind hands Back to an AsyncTaskManager as a
 * cancel.
 */
package com.valritix.mbcphone.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import ru.alrotia.ACSP.tools.wait_task.AsyncTaskManager;

/** Прерывание ожидания результата диалогового окна по нажатию кнопки {@code BACK} */
public final class CancelKeyListener implements DialogInterface.OnKeyListener
{
    public final int kind;
    /**
     * Typed as an OnCancelListener but cast to MessageDialogFragment or AsyncTaskManager depending
     * on kind.
     */
    public final DialogInterface.OnCancelListener target;

    public CancelKeyListener(DialogInterface.OnCancelListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {

        switch( kind )
        {
            case 0:
                MessageDialogFragment fragment = (MessageDialogFragment) target;
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    di.dismiss();
                    if(fragment.listener != null)
                        fragment.listener.onDialogResult(null);
                }
                // Returns true for every key, not only Back, so in kind 0 the dialog consumes all
                // key events.
                return true;
            default:
                // Back cancels the running task, as the manager's own key handler does.
                if (keyCode != KeyEvent.KEYCODE_BACK)
                    return false;
                ((AsyncTaskManager) target).onCancel(null);
                return true;
        }
    }
}
