/*
 * Binds a form field to a labeled switch whose state is stored in the field's defaultValue as "1"
 * or "0", with an optional info button that opens a tooltip dialog. refreshView copies the model
 * into the views while the change listener is detached. onCheckedChanged writes toggles back.
 * Detaching from the window removes the tooltip fragment.
 */
package app.widget.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import listeners.FieldsListener2;

public final class SwitchField extends FieldView2 implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public StyledAppCompatTextView labelView;

    public ImageButton warningButton;

    public StyledSwitchCompat switchView;


    public SwitchField(Context context, BaseField field, FieldsListener2 fieldsListener) {
        super(context, field, fieldsListener);
    }


    /**
     * These getters return the bound views, which stay null until findViews assigns them.
     */
    public StyledAppCompatTextView getLabelTextView() {
        return labelView;
    }

    public StyledSwitchCompat getSwitchCompat() {
        return switchView;
    }


    @Override
    public int getLayoutID() {
        return LayoutIds.field_switch;
    }

    @Override
    public void findViews() {
        this.labelView = (StyledAppCompatTextView) this.findViewById(ViewIds.fieldLabel);
        this.warningButton = (ImageButton) this.findViewById(ViewIds.warningBtn);
        this.switchView = (StyledSwitchCompat) this.findViewById(ViewIds.fieldSwitch);

        this.refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        this.labelView.setText(this.formField.code);

        this.switchView.setEnabled(this.formField.required);

        // Only the exact string "1" turns the switch on; null or any other value leaves it off.
        boolean isOn = "1".equals(this.formField.defaultValue);
        // Detaching the listener first keeps setChecked from firing onCheckedChanged, which would
        // rewrite defaultValue and possibly call onChange. Afterwards the listener is re-attached
        // only when required is true.
        this.switchView.setOnCheckedChangeListener(null);
        this.switchView.setChecked(isOn);
        this.switchView.setOnCheckedChangeListener(this.formField.required ? this : null);

        if (!TextUtils.isEmpty(this.formField.linkText)) {
            this.warningButton.setOnClickListener(this);
            this.warningButton.setVisibility(View.VISIBLE);

        } else {
            this.warningButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Keyboard.hideKeyboard(buttonView);

        String value = isChecked ? "1" : "0";
        this.formField.defaultValue = value;

        // The field listener is told of the change only when hint is non-empty, but the value is
        // stored either way.
        if (!TextUtils.isEmpty(this.formField.hint)) {
            this.fieldListener.onChange(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.warningBtn) {
            Keyboard.clearFocusAndHide((AppCompatActivity) view.getContext());
            DialogHelper.showTooltip((AppCompatActivity) view.getContext(), this.formField.code, this.formField.linkText);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the fragment tagged TooltipDialog. The cast assumes the context is an
        // AppCompatActivity.
        DialogHelper.removeFragmentByTag((AppCompatActivity) this.getContext(), "TooltipDialog");
    }

}
