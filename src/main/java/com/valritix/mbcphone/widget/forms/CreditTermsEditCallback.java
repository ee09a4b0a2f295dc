/*
 * Routes a dialog result Bundle to one of two CreditTermsEditFormController handlers, picked by
 * the branch number fixed when the callback is built.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class CreditTermsEditCallback implements DialogResultListener {

    public final int branch;
    public final CreditTermsEditFormController controller;

    public CreditTermsEditCallback(CreditTermsEditFormController creditTermsEditFormController, int n10) {
        this.branch = n10;
        this.controller = creditTermsEditFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        int branch = this.branch;
        CreditTermsEditFormController controller = this.controller;
        // Branch 0 goes to onRequestDoneHandled; every other value, not only 1, goes to
        // onProgressCancelled.
        switch (branch) {
            case 0:
                controller.onRequestDoneHandled(bundle);
                return;
            default:
                controller.onProgressCancelled(bundle);
                return;
        }
    }
}
