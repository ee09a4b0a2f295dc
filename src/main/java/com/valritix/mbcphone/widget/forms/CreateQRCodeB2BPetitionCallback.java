/*
 * Sends a dialog result to one of two methods of a QR code B2B petition edit controller, chosen by
 * the kind fixed at construction. The bundle is passed through unchanged.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class CreateQRCodeB2BPetitionCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final CreateQRCodeB2BPetitionEditFormController target;

    public CreateQRCodeB2BPetitionCallback(CreateQRCodeB2BPetitionEditFormController createQRCodeB2BPetitionEditFormController, int kind) {
        this.kind = kind;
        this.target = createQRCodeB2BPetitionEditFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                this.target.finishOnRequestDone(bundle);
                return;
            // Kind is compared only with 0, so any other value, such as 1 or -1, is handled as the
            // progress-cancel case.
            default:
                this.target.finishOnProgressCancel(bundle);
                return;
        }
    }
}
