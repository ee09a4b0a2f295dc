/*
 * One click listener class serves every button of the access restore screen. Each button gets its
 * own instance, whose kind picks one of seven static controller handlers. The clicked view is
 * passed along to that handler.
 */
package com.valritix.mbcphone.widget.forms;

import android.view.View;

public final class RestoreAccessClickListener implements View.OnClickListener {

    // selects which controller click handler is invoked
    public final int kind;

    public final RestoreAccessFormController target;

    /**
     * Every instance shares the same controller and only kind differs, so a button's behavior is
     * fixed when its listener is created.
     */
    public RestoreAccessClickListener(RestoreAccessFormController restoreAccessFormController, int kind) {
        this.kind = kind;
        this.target = restoreAccessFormController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The handlers are static and take the controller explicitly as their first
                // argument, followed by the clicked view.
                RestoreAccessFormController.onRestoreClick(this.target, view);
                return;
            case 1:
                RestoreAccessFormController.onSendClick(this.target, view);
                return;
            case 2:
                RestoreAccessFormController.onCancelClick(this.target, view);
                return;
            case 3:
                RestoreAccessFormController.onConfirmClick(this.target, view);
                return;
            case 4:
                RestoreAccessFormController.onCallClick(this.target, view);
                return;
            case 5:
                RestoreAccessFormController.onHelpClick(this.target, view);
                return;
            // Kind 6, and any value outside 0 to 5, goes to the back handler.
            default:
                RestoreAccessFormController.onBackClick(this.target, view);
                return;
        }
    }
}
