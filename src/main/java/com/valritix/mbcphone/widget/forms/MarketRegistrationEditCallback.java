/*
 * Handles dialog results for a market registration edit controller in three ways. Kind 0 forces a
 * save from the warning dialog, kind 1 finishes after a completed save, and any other kind
 * finishes once the requests are done.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class MarketRegistrationEditCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final MarketRegistrationEditFormController target;

    public MarketRegistrationEditCallback(MarketRegistrationEditFormController marketRegistrationEditFormController, int kind) {
        this.kind = kind;
        this.target = marketRegistrationEditFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                this.target.forceSaveFromWarning(bundle);
                return;
            case 1:
                this.target.finishAfterSaveComplete(bundle);
                return;
            // Kind 2 and any value outside 0 to 1 finish the form as requests done.
            default:
                this.target.finishOnRequestsDone(bundle);
                return;
        }
    }
}
