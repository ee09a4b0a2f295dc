package com.valritix.mbcphone.widget.forms;

import android.view.View;

/**
 * Click listener for a form's action button. Kind picks the concrete controller type that the
 * shared IFormController target is cast to and the handler that is called; the kind and the target
 * must match, or the click throws ClassCastException.
 */
public final class FormButtonClickListener implements View.OnClickListener {

    // selects both the controller type and the click handler that is invoked
    public final int kind;

    public final IFormController target;

    public FormButtonClickListener(IFormController iFormController, int kind) {
        this.kind = kind;
        this.target = iFormController;
    }

    @Override
    public final void onClick(View view) {
        // Only the statement distribution form (kind 16) builds this listener; the other forms this
        // dispatcher once served attach their own click handlers to their action buttons.
        switch (this.kind) {
            case 16:
                StatementDistributionEditFormController.onSaveClick((StatementDistributionEditFormController) this.target, view);
                return;
            default:
                throw new IllegalStateException("No action button handler for kind " + this.kind);
        }
    }
}
