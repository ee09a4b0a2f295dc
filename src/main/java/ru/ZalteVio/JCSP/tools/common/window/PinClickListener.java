/*
 * Passes a dialog button click to CSPPin's static handlers with the stored pin. Mode 0 goes to
 * onOkClicked and every other mode goes to onCancelClicked.
 */
package ru.ZalteVio.JCSP.tools.common.window;

import android.content.DialogInterface;

public final class PinClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CSPPin pin;

    public PinClickListener(CSPPin pin, int mode) {
        this.mode = mode;
        this.pin = pin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode == 0) {
            CSPPin.onOkClicked(this.pin, dialog, which);
            return;
        }
        CSPPin.onCancelClicked(this.pin, dialog, which);
    }
}
