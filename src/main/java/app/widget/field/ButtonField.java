/*
 * Renders a form field as a single button whose text is the field's code value, and forwards the
 * button's clicks to the field listener.
 */
package app.widget.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import listeners.FieldsListener2;

public final class ButtonField extends FieldView2 implements View.OnClickListener {

    public TextView actionButton;


    public ButtonField(Context context, BaseField field, FieldsListener2 fieldsListener) {
        super(context, field, fieldsListener);
    }


    @Override
    public int getLayoutID() {
        return LayoutIds.field_button;
    }

    @Override
    public void findViews() {
        this.actionButton = (TextView) this.findViewById(ViewIds.actionButton);
        this.refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // The button text comes from code, not label; label only decides whether clicks are
        // forwarded.
        this.actionButton.setText(this.formField.code);
        this.actionButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        FieldsListener2 fieldsListener = this.fieldListener;
        if (fieldsListener == null) {
            return;
        }

        // Clicks are dropped when there is no listener or the field's label is empty, and only a
        // click on the action button itself is forwarded.
        if (TextUtils.isEmpty(this.formField.label)) {
            return;
        }

        int id = view.getId();

        if (id == ViewIds.actionButton) {
            fieldsListener.onClick(this);
        }
    }

}
