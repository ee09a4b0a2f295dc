/*
 * Binds a form field to a checkbox that stores its state in the field's defaultValue as "1" or
 * "0", plus an optional info button that opens a tooltip dialog. refreshView copies the model into
 * the views without triggering the change listener. onCheckedChanged writes user toggles back and
 * notifies listeners. onDetachedFromWindow removes the tooltip fragment.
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
import com.valritix.mbcphone.view.styled.StyledAppCompatCheckBox;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import listener.CheckBoxStateListener;
import listeners.FieldsListener2;

public final class CheckBoxField extends FieldView2 implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public StyledAppCompatCheckBox checkBox;

    public ImageButton warningButton;


    public CheckBoxField(Context context, BaseField field, FieldsListener2 fieldsListener) {
        super(context, field, fieldsListener);
    }


    @Override
    public int getLayoutID() {
        return LayoutIds.field_checkbox;
    }

    @Override
    public void findViews() {
        this.warningButton = (ImageButton) this.findViewById(ViewIds.warningBtn);
        this.checkBox = (StyledAppCompatCheckBox) this.findViewById(ViewIds.checkbox);

        this.refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        this.checkBox.setText(this.formField.code);

        this.checkBox.setEnabled(this.formField.required);

        // Only the exact string "1" counts as checked; null, empty or any other value leaves the
        // box unchecked.
        boolean isOn = "1".equals(this.formField.defaultValue);
        // The listener is removed before setChecked so that restoring the model's state does not
        // run onCheckedChanged, which would write the value back and notify listeners. It is
        // re-attached only when required is true.
        this.checkBox.setOnCheckedChangeListener(null);
        this.checkBox.setChecked(isOn);

        this.checkBox.setOnCheckedChangeListener(this.formField.required ? this : null);

        // The info button appears only when linkText is non-empty, and a click on it shows a
        // tooltip built from code and linkText.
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

        // onChange is sent only when the field's hint is non-empty. The CheckBoxStateListener
        // callback below is sent whenever the field listener implements that interface, whatever
        // the hint.
        if (!TextUtils.isEmpty(this.formField.hint)) {
            this.fieldListener.onChange(this);
        }

        FieldsListener2 listener = this.fieldListener;
        if (listener instanceof CheckBoxStateListener) {
            CheckBoxStateListener checkBoxStateListener = (CheckBoxStateListener) listener;
            checkBoxStateListener.onCheckBoxStateChanged(this.formField);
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

        // Removes the fragment tagged TooltipDialog when the field leaves the window; this is
        // skipped when the context is not an AppCompatActivity.
        if (this.getContext() instanceof AppCompatActivity) {
            DialogHelper.removeFragmentByTag((AppCompatActivity) this.getContext(), "TooltipDialog");
        }
    }

}
