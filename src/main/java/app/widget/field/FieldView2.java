/*
 * Base for form field views: a horizontal LinearLayout that, from its constructor, inflates the
 * subclass's layout into itself and then lets the subclass bind its children. Visibility follows
 * the model's visible flag and its widget type. The error text view is an optional hook that
 * subclasses supply by overriding getErrorTextView.
 */
package app.widget.field;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import listeners.FieldsListener2;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

public abstract class FieldView2 extends LinearLayout {

    public final BaseField formField;
    public final FieldsListener2 fieldListener;

    public FieldView2(Context ctx, BaseField formField, FieldsListener2 fieldListener) {
        super(ctx);
        this.formField = formField;
        this.fieldListener = fieldListener;
        setOrientation(HORIZONTAL);
        // getLayoutID and findViews run before the subclass constructor body, so any fields a
        // subclass assigns there are still null or default inside findViews.
        int layoutID = getLayoutID();
        if (getContext() != null) {
            LayoutInflater.from(getContext()).inflate(layoutID, this, true);
            findViews();
        }
    }

    public abstract int getLayoutID();

    public abstract void findViews();

    public void refreshView() {
        // A HIDDEN widget type stays GONE even when the model is marked visible.
        final boolean visible = formField.visible && formField.type != WidgetType.HIDDEN;
        setVisibility(visible ? VISIBLE : GONE);
    }

    public BaseField getFormField() {
        return formField;
    }

    public StyledTextInputLayout getInputLayout() {
        return null;
    }

    public EditText getEditText() {
        return null;
    }

    public StyledAppCompatTextView getErrorTextView() {
        return null;
    }

    public StyledAppCompatTextView getHintTextView() {
        return null;
    }

    public final void updateErrorMessage() {
        if (getErrorTextView() == null) {
            return;
        }
        // The message is shown only when the model has both a listener and a validator; with no
        // validator, the text is cleared.
        final boolean highlightable = formField.listener != null && formField.validator != null;
        final boolean singleLine = formField.validator != null && formField.validator.getCustomText();
        final String text = formField.validator != null ? formField.validator.getMessage() : null;
        getErrorTextView().setText(text);
        getErrorTextView().setVisibility(highlightable ? VISIBLE : GONE);
        getErrorTextView().setSingleLine(singleLine);
    }

    public final void toggleErrorMode() {
        if (getErrorTextView() != null && formField.validator != null) {
            // Each call derives both settings from getCustomText alone, so calling it again gives
            // the same state: with custom text on, the validator stays active and the text wraps;
            // with it off, the validator is ignored and the text is forced to one line.
            final boolean singleLine = formField.validator.getCustomText();
            formField.validator.setIgnored(!singleLine);
            getErrorTextView().setSingleLine(!singleLine);
        }
    }
}
