package app.widget.field;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.document.actions.DateUtils;
import app.model.FormatType;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.FormUtils;
import listeners.FieldsListener2;

/**
 * Form field for one date. The value (formField.defaultValue) is the day in UTC millis, or the
 * text itself for tax dates; a tap asks the form to open its date picker.
 */
public final class DateFieldView extends FieldView2 implements View.OnClickListener {

    public StyledTextInputLayout inputLayout;
    public StyledTextInputEditText editText;
    public StyledAppCompatTextView hintView;
    public StyledAppCompatTextView errorView;

    public DateFieldView(Context context, BaseField formField, FieldsListener2 fieldListener) {
        super(context, formField, fieldListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_select_date;
    }

    @Override
    public void findViews() {
        inputLayout = (StyledTextInputLayout) findViewById(ViewIds.inputLayout);
        editText = (StyledTextInputEditText) findViewById(ViewIds.fieldValue);
        hintView = (StyledAppCompatTextView) findViewById(ViewIds.fieldHint);
        errorView = (StyledAppCompatTextView) findViewById(ViewIds.fieldError);
        // The date is only picked, never typed.
        editText.setFocusable(false);
        editText.setOnClickListener(this);
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        inputLayout.setHint(formField.code);
        editText.setText(getDateText());
        editText.setEnabled(formField.required);
        hintView.setText(formField.alias);
        hintView.setVisibility(TextUtils.isEmpty(formField.alias) ? GONE : VISIBLE);
        updateErrorMessage();
    }

    private String getDateText() {
        String value = formField.defaultValue;
        if (TextUtils.isEmpty(value) || formField.layoutParams == FormatType.TAX_DATE) {
            return value;
        }
        Long millis = FormUtils.objectToLongOrDefault(value, null);
        return millis != null ? DateUtils.formatDate(millis) : value;
    }

    @Override
    public void onClick(View view) {
        if (formField.required && fieldListener != null) {
            Keyboard.hideKeyboard(view);
            fieldListener.onCallDatePicker(this);
        }
    }

    @Override
    public StyledTextInputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public StyledAppCompatTextView getHintTextView() {
        return hintView;
    }

    @Override
    public StyledAppCompatTextView getErrorTextView() {
        return errorView;
    }
}
