/*
 * Sends a dialog result to a QR code petition edit controller. Kind 0 selects the progress-cancel
 * handler and every other kind selects the request-dismissed handler. The bundle is passed on
 * unchanged.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class CreateQRCodePetitionEditCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final CreateQRCodePetitionEditFormController target;

    public CreateQRCodePetitionEditCallback(CreateQRCodePetitionEditFormController createQRCodePetitionEditFormController, int kind) {
        this.kind = kind;
        this.target = createQRCodePetitionEditFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                this.target.handleProgressCancelled(bundle);
                return;
            // Kind is compared only with 0, so values such as 1 or -1 both end up here.
            default:
                this.target.handleRequestDismissed(bundle);
                return;
        }
    }
}
