/*
 * Dialog listener that ends the bind flow: on any result it calls finishFlow on the stored
 * controller, so kind 0 and every other actionKind behave the same.
 */
package app.bind.ui;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class DismissCallback implements DialogResultListener {

    public final int actionKind;
    public final BindStepController controller;

    public DismissCallback(BindStepController controller, int actionKind) {
        this.actionKind = actionKind;
        this.controller = controller;
    }

    @Override
    public final void onDialogResult(Bundle result) {
        int actionKind = this.actionKind;
        BindStepController controller = this.controller;
        switch (actionKind) {
            case 0:
                controller.finishFlow();
                return;
            default:
                controller.finishFlow();
                return;
        }
    }
}
