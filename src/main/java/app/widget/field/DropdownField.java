/*
 * Shows a choice-list field as a drop-down text box whose text is the label of the item whose key
 * equals formField.defaultValue, and writes the chosen item's key back into defaultValue.
 * findViews binds the views and then calls refreshView, which is called again after each selection
 * to rebuild the adapter, listeners, hint, warning button and error state from the model. Picking
 * an item goes through ItemClickListener, which maps the clicked text back to its key, refreshes
 * the view, notifies the model and may notify fieldListener. The list can only be opened while
 * formField.required is true.
 */
package app.widget.field;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.FormUtils;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import listeners.FieldsListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to display field with Item list
 */
public final class DropdownField extends FieldView2 implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Bound by findViews and null before it; refreshView dereferences all of these fields, so it
     * must not run before findViews.
     */
    public AppCompatAutoCompleteTextView valueField;
    public ImageButton warningButton;
    public StyledTextInputLayout inputLayout;
    public TextView hintView;
    public StyledAppCompatTextView errorView;

    public DropdownField(Context ctx, BaseField aField, FieldsListener2 aFieldsListener) {
        super(ctx, aField, aFieldsListener);
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.field_dropdown_list;
    }

    @Override
    public final void findViews() {
        valueField = findViewById(ViewIds.fieldValue);
        warningButton = findViewById(ViewIds.warningBtn);
        inputLayout = findViewById(ViewIds.inputLayout);
        hintView = findViewById(ViewIds.fieldHint);
        errorView = findViewById(ViewIds.fieldError);
        // refreshView runs here so that a freshly inflated field shows the model state at once.
        refreshView();
    }

    @Override
    public EditText getEditText() {
        return valueField;
    }

    @Override
    public StyledAppCompatTextView getErrorTextView() {
        return errorView;
    }

    @Override
    public StyledTextInputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    public final void refreshView() {
        super.refreshView();

        // The input layout's floating hint is formField.code, while formField.alias goes into the
        // separate hintView.
        inputLayout.setHint(formField.code);
        valueField.setText(getDisplayedValue());

        // Only in this branch does the text box get an adapter and listeners, so only then can the
        // list be opened; the else branch detaches them so the box cannot open.
        if (formField.required) {
            //Для поля со списком значений
            if (((ChoiceListField) formField).items != null) {
                // The adapter is rebuilt on every refresh, so a changed item list shows up after
                // the next refreshView.
                List<String> displayedValues = getDisplayedValuesList();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                        LayoutIds.field_dropdown_list_item, ViewIds.listItem, displayedValues);
                valueField.setAdapter(adapter);

                valueField.setOnItemClickListener(new DropdownField.ItemClickListener());
            }
            valueField.setOnFocusChangeListener(this);
            valueField.setClickable(true);
            valueField.setOnClickListener(this);

        } else {
            valueField.setOnFocusChangeListener(null);
            valueField.setClickable(false);
            valueField.setOnClickListener(null);
            valueField.setAdapter(null);
        }

        // The warning button appears only when there is linkText to show; clicking it opens a
        // tooltip titled with formField.code.
        if (!TextUtils.isEmpty(formField.linkText)) {
            warningButton.setVisibility(View.VISIBLE);
            warningButton.setOnClickListener(this);
        } else {
            warningButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(formField.alias)) {
            hintView.setText(formField.alias);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }

        // Clicking the error text switches the error display mode through toggleErrorMode.
        errorView.setOnClickListener(this);
        updateErrorMessage();
        FormUtils.applyFieldColors(this);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.warningBtn) {
            Keyboard.clearFocusAndHide((AppCompatActivity) v.getContext());
            DialogHelper.showTooltip((AppCompatActivity) v.getContext(), formField.code, formField.linkText);
        } else if (v.getId() == ViewIds.fieldValue) {
            // The keyboard is hidden before the list opens because the value is chosen from the
            // list, not typed.
            Keyboard.hideKeyboard(v);
            valueField.showDropDown();
        } else if (v.getId() == ViewIds.fieldError) {
            toggleErrorMode();
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Opening on focus as well as on click lets the list appear on the first tap; losing focus
        // closes it.
        if (v.getId() == ViewIds.fieldValue) {
            if (hasFocus) {
                Keyboard.hideKeyboard(v);
                valueField.showDropDown();
            } else {
                valueField.dismissDropDown();
            }
        }
    }

    /**
     * Возвращает для данного поля значение из списка которое сейчас отображается
     */
    private String getDisplayedValue() {
        // Returns the text of the first item whose key equals defaultValue, so for items
        // ("a","Red"), ("b","Blue") and defaultValue "b" it gives "Blue"; a null item list or no
        // match gives "".
        if (((ChoiceListField) formField).items != null) {
            for (Pair<String, String> choiceItem : (List<Pair<String, String>>) ((ChoiceListField) formField).items) {
                if (choiceItem.first.equals(formField.defaultValue)) {
                    return choiceItem.second;
                }
            }
        }
        return "";
    }

    private List<String> getDisplayedValuesList() {
        // Visible texts are in item order and are the same string objects that the items hold.
        List<String> displayedValues = new ArrayList<>(((ChoiceListField) formField).items.size());
        for (Pair<String, String> choiceItem : (List<Pair<String, String>>) ((ChoiceListField) formField).items) {
            displayedValues.add(choiceItem.second);
        }
        return displayedValues;
    }

    /**
     * Returns null when no item holds that exact text object, for example if the adapter held
     * copies of the strings.
     */
    private String getKeyForDisplayed(Object displayed) {
        // Matched by reference so that items sharing the same text stay distinct.
        for (Pair<String, String> choiceItem : (List<Pair<String, String>>) ((ChoiceListField) formField).items) {
            if (choiceItem.second == displayed) {
                return choiceItem.first;
            }
        }
        return null;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Does nothing unless the field is still required, matching the rule that only
            // required fields accept choices.
            BaseField field = getFormField();
            if (null != field && field.required) {
                // An id of View.NO_ID clears the value to null; otherwise the stored value is the
                // key of the item whose text was clicked.
                field.defaultValue = View.NO_ID != id ? getKeyForDisplayed(parent.getItemAtPosition(position)) : null;
                // Refreshing before notifying makes the text box show the new label by the time
                // listeners run; fieldListener is told only when the field has a non-empty hint.
                refreshView();
                field.notifyChanged();
                if (!TextUtils.isEmpty(field.hint)) {
                    fieldListener.onChange(DropdownField.this);
                }
            }
        }
    }
}
