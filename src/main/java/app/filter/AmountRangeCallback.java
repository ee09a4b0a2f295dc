package app.filter;

import android.os.Bundle;

import com.valritix.mbcphone.widget.fields.model.FieldContainer;

import app.widget.field.SubgroupLayout;
import dialog.DialogResultListener;

/**
 * Closes the "minimum must be less than maximum" notice of a filter's amount range: the maximum is
 * cleared so the user enters it again, and the range is redrawn.
 */
public final class AmountRangeCallback implements DialogResultListener {

    public final FieldContainer rangeField;

    public final SubgroupLayout rangeView;

    public AmountRangeCallback(FieldContainer rangeField, SubgroupLayout rangeView) {
        this.rangeField = rangeField;
        this.rangeView = rangeView;
    }

    @Override
    public void onDialogResult(Bundle result) {
        rangeField.findChild("MaxAmount").defaultValue = null;
        rangeView.refreshVisibility();
    }
}
