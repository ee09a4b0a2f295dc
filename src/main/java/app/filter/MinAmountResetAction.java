/*
 * Reacts to a dialog result by resetting the form child named MinAmount: its defaultValue is
 * cleared, it is marked secured, and the target subgroup layout refreshes its visibility. The
 * bundle delivered with the result is not read. The form must contain a MinAmount child, since the
 * result of findChild is used without a null check.
 */
package app.filter;

import android.os.Bundle;

import com.valritix.mbcphone.widget.fields.model.FieldContainer;

import app.widget.field.SubgroupLayout;

import dialog.DialogResultListener;

public final class MinAmountResetAction implements DialogResultListener {
    /**
     * Chooses a switch case in onDialogResult; cases 0 through 11 and default run the same three
     * steps, so every value gives the same result.
     */
    public final int variant;
    public final FieldContainer form;
    public final SubgroupLayout target;

    /**
     * Only stores references; nothing changes until a dialog delivers its result.
     */
    public MinAmountResetAction(FieldContainer form, SubgroupLayout target, int variant) {
        this.variant = variant;
        this.form = form;
        this.target = target;
    }

    /**
     * Each call repeats the same assignments, so a second result leaves the field as the first one
     * did.
     */
    @Override
    public final void onDialogResult(Bundle bundle) {
        int variant = this.variant;
        SubgroupLayout target = this.target;
        FieldContainer form = this.form;
        // The refresh comes after both assignments, so the subgroup redraws from the field's
        // updated state.
        switch (variant) {
            case 0:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 1:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 2:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 3:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 4:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 5:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 6:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 7:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 8:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 9:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 10:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            case 11:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
            default:
                form.findChild("MinAmount").defaultValue = null;
                form.findChild("MinAmount").secured = true;
                target.refreshVisibility();
                return;
        }
    }
}
