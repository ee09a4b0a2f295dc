/*
 * Renders a field whose value row can carry an extra text button, with the button's caption taken
 * from dataSource and an optional leading icon named by tooltipText. The button is shown only when
 * the model's collapsible flag is set. refreshView, onMeasure and getValueBottomPadding all read
 * button, so findViews must bind it before any of them runs. onMeasure copies the button's height
 * plus its margins into the warning button's bottom margin. Button clicks hide the keyboard before
 * they reach fieldListener.
 */
package app.widget.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import listeners.FieldsListener2;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;

public final class ButtonField2 extends FieldView {

  public Button button;

  public ButtonField2(Context context, BaseField formField, FieldsListener2 fieldListener) {
    super(context, formField, fieldListener);
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_text_with_button;
  }

  @Override
  public final void findViews() {
    button = (Button) findViewById(ViewIds.button);
    super.findViews();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    button.setVisibility(formField.collapsible ? View.VISIBLE : View.GONE);
    button.setText(formField.dataSource);
    if (formField.collapsible) {
      if (!TextUtils.isEmpty(formField.tooltipText)) {
        // getIdentifier yields 0 when no drawable has that name, so the check below skips the icon
        // rather than failing.
        int resId = getContext().getResources().getIdentifier(
              formField.tooltipText, "drawable", getContext().getPackageName());
        if (resId > 0) {
          button.setCompoundDrawablesWithIntrinsicBounds(
              ThemeUtils.getIconDrawable(getContext(), resId),
              null,
              null,
              null
          );
          button.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(
                DimenRes.button_drawable_padding));
        }
      }
      if (!TextUtils.isEmpty(formField.label)) {
        button.setOnClickListener(this);
      }
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // This is set before super.onMeasure so the measured height already includes it; when the
    // field is not collapsible, the existing margin is written back unchanged.
    int bottomMargin = formField.collapsible ? getValueBottomPadding() :
          ((MarginLayoutParams) warningButton.getLayoutParams()).bottomMargin;
    ((MarginLayoutParams) warningButton.getLayoutParams()).bottomMargin = bottomMargin;
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public final void onClick(View v) {
    if (v.getId() == ViewIds.button) {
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
  public int getValueBottomPadding() {
    int result = 0;
    if (formField.collapsible) {
      final int buttonBottomPadding = ((MarginLayoutParams) button.getLayoutParams()).bottomMargin;
      final int buttonTopPadding = ((MarginLayoutParams) button.getLayoutParams()).topMargin;
      // Example: a minHeight of 48 px with top and bottom margins of 8 px gives 64; a zero total,
      // as when the field is not collapsible, falls back to the text box's bottom padding.
      result = button.getMinHeight() + buttonBottomPadding + buttonTopPadding;
    }
    return (result > 0) ? result : editText.getPaddingBottom();
  }
}
