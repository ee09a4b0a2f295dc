/*
 * Shows a dictionary-backed value whose text box and optional select button both open a dictionary
 * picker through FieldsListener2.onCallDictionary instead of taking typed input. refreshView
 * decides from required, collapsible and readOnly whether the button shows and whether the text
 * box is disabled or made a tap target.
 */
package app.widget.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import listeners.FieldsListener2;

public final class DictionaryField2 extends FieldView {
  public ImageButton selectButton;

  @Override
  public final void findViews() {
    // Assigned before super.findViews() so the button is already set for any base work that
    // reaches refreshView or getValueRightPadding.
    selectButton = findViewById(ViewIds.selectButton);
    super.findViews();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    selectButton.setVisibility(formField.required && formField.collapsible ? View.VISIBLE : View.GONE);
    // A field that is not required gets a disabled text box and no click handling.
    if (!formField.required) {
      editText.setEnabled(false);
      return;
    }

    if (formField.required && formField.collapsible) {
      selectButton.setOnClickListener(this);
      if (!TextUtils.isEmpty(formField.url)) {
        // formField.url is taken as a drawable resource name; getIdentifier returns 0 when no such
        // resource exists, and the button is then hidden.
        int drawableRes = getContext().getResources().getIdentifier(formField.url, "drawable", getContext().getPackageName());
        if (drawableRes > 0) {
          selectButton.setImageDrawable(ThemeUtils.getIconDrawable(getContext(), drawableRes));
        } else {
          selectButton.setVisibility(View.GONE);
        }
      }
    }

    // The text box stays enabled but cannot take focus or be edited, so a tap reaches onClick
    // instead of opening the keyboard.
    if (!formField.collapsible || !formField.readOnly) {
      editText.setEnabled(true);
      editText.setTextIsSelectable(false);
      editText.setFocusable(false);
      editText.setFocusableInTouchMode(false);
      editText.setCursorVisible(false);
      editText.setClickable(true);
      editText.setOnClickListener(this);
    }
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_dictionary;
  }

  @Override
  public int getValueRightPadding(){
    // Example: a visible button with minimum width 48 gives 48; a hidden button or a zero width
    // falls back to the text box's own right padding.
    int paddingRight = selectButton.getVisibility() == View.VISIBLE ?
            selectButton.getMinimumWidth() : 0;
    return paddingRight <= 0 ? editText.getPaddingRight() : paddingRight;
  }

  public DictionaryField2(Context context, BaseField formField, FieldsListener2 fieldListener) {
    super(context, formField, fieldListener);
  }

  @Override
  public final void onClick(View view) {
    if (view.getId() == ViewIds.selectButton
            || view.getId() == ViewIds.fieldValue) {
      Keyboard.clearFocusAndHide((Activity) getContext());
      fieldListener.onCallDictionary(this);
    } else {
      super.onClick(view);
    }
  }
}
