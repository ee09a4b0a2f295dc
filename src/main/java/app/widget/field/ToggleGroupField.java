/*
 * Renders a ChoiceListField as a row of radio buttons, one per key and text pair, and writes the
 * checked key back into formField.defaultValue. refreshView reuses existing buttons when the count
 * matches, re-checks the stored value without firing the change listener, and enables checking
 * only for required fields.
 */
package app.widget.field;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.view.styled.StyledToggleRadioGroup;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;

import listeners.FieldsListener2;

public final class ToggleGroupField extends FieldView2 implements RadioGroup.OnCheckedChangeListener {
  public StyledMaterialCardView container;
  public StyledAppCompatTextView label;
  public StyledToggleRadioGroup toggleGroup;

  @Override
  public final void findViews() {
    container = findViewById(ViewIds.toggle_layout_container);
    label = findViewById(ViewIds.fieldLabel);
    toggleGroup = findViewById(ViewIds.btn_container);

    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    ChoiceListField choiceListField = (ChoiceListField) formField;
    // A null or empty list clears all buttons, so the group shows nothing.
    if (choiceListField.items == null || choiceListField.items.isEmpty()) {
      toggleGroup.removeAllViews();
    } else {
      int count = choiceListField.items.size();
      // Buttons are rebuilt only when the count changes; otherwise the existing ones are
      // relabelled below, keeping their ids and checked state.
      if (toggleGroup.getChildCount() != count) {
        toggleGroup.removeAllViews();
        for (int i = 0; i < count; i++) {
          RadioButton button = new RadioButton(getContext());
          button.setAllCaps(true);
          button.setGravity(Gravity.CENTER);
          toggleGroup.addView(button);
        }
      }
      for (int i = 0; i < count; i++) {
        RadioButton button = (RadioButton) toggleGroup.getChildAt(i);
        Pair<String, String> item = (Pair<String, String>) choiceListField.items.get(i);
        button.setText(item.second);
        // The tag holds the pair's key, so findViewWithTag and onCheckedChanged can map between
        // the stored value and a button.
        button.setTag(item.first);
        button.setClickable(formField.required);
      }
    }

    // The listener is removed while the stored value is checked, so this programmatic check does
    // not write back or notify; it is restored only for required fields.
    toggleGroup.setOnCheckedChangeListener(null);
    if (!TextUtils.isEmpty(formField.defaultValue)) {
      final RadioButton button = toggleGroup.findViewWithTag(formField.defaultValue);
      if (button != null) {
        toggleGroup.check(button.getId());
      }
    }
    toggleGroup.setOnCheckedChangeListener(formField.required ? this : null);

    label.setText(formField.code);
    label.setVisibility(TextUtils.isEmpty(formField.code) ? View.GONE :View.VISIBLE);

    label.setMaxLines(formField.enabled ? 1 : formField.lines);
    label.setEllipsize(TextUtils.TruncateAt.END);
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_toggle_group;
  }

  public ToggleGroupField(Context context, BaseField formField, FieldsListener2 fieldListener) {
    super(context, formField, fieldListener);
  }

  public StyledMaterialCardView getContainer() {
    return container;
  }

  public StyledAppCompatTextView getLabel() {
    return label;
  }

  public StyledToggleRadioGroup getToggleGroup() {
    return toggleGroup;
  }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int id) {
    final RadioButton button = toggleGroup.findViewById(id);
    // The checked button's tag becomes the new value; listeners hear of it only when the field has
    // a hint.
    formField.defaultValue = (String) button.getTag();

    if (!TextUtils.isEmpty(formField.hint)) {
      fieldListener.onChange(ToggleGroupField.this);
    }
  }
}
