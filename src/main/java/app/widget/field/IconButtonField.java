/*
 * Renders a field whose value row may end in an image button, with the image named by tooltipText.
 * The button is shown only when the model is collapsible. Button clicks hide the keyboard and go
 * to fieldListener, while other clicks go to the base class. getValueRightPadding reserves the
 * button's width beside the text box.
 */
package app.widget.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import listeners.FieldsListener2;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;

public final class IconButtonField extends FieldView {

  public ImageButton iconButton;

  public IconButtonField(Context context, BaseField formField, FieldsListener2 fieldListener) {
    super(context, formField, fieldListener);
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_text_with_icon;
  }

  @Override
  public final void findViews() {
    iconButton = (ImageButton) findViewById(ViewIds.iconButton);
    super.findViews();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    iconButton.setVisibility(formField.collapsible ? View.VISIBLE : View.GONE);
    if (formField.collapsible) {
      if (!TextUtils.isEmpty(formField.tooltipText)) {
        // A missing drawable name gives 0, which the check below skips, so any image already set
        // is kept.
        int resId = getContext().getResources().getIdentifier(
                formField.tooltipText, "drawable", getContext().getPackageName());
        if (resId > 0) {
          iconButton.setImageDrawable(ThemeUtils.getIconDrawable(getContext(), resId));
        }
      }
      if (!TextUtils.isEmpty(formField.label)) {
        iconButton.setOnClickListener(this);
      }
    }
  }

  @Override
  public final void onClick(View v) {
    if (v.getId() == ViewIds.iconButton) {
      if (formField.readOnly) {
        Keyboard.clearFocusAndHide((Activity) getContext());
      } else {
        Keyboard.hideKeyboard(v);
      }
      fieldListener.onClick(this);
    } else {
      super.onClick(v);
    }
  }

  @Override
  public int getValueRightPadding() {
    // Example: a visible button with a minimum width of 48 px returns 48; a GONE button or a zero
    // minimum width falls back to the text box's right padding.
    final int buttonWidth = (iconButton.getVisibility() == View.VISIBLE) ? iconButton.getMinimumWidth() : 0;
    return (buttonWidth > 0) ? buttonWidth : editText.getPaddingRight();
  }
}
