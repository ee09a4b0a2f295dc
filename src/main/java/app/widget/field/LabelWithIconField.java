/*
 * Shows a label row with an optional icon, a top divider controlled by a FlagField flag and a
 * hidden bottom divider, and reports taps on its container to fieldListener. findViews binds the
 * five child views and refreshes at once, so the model is applied when the view is built.
 */
package app.widget.field;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import listeners.FieldsListener2;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.FlagField;

public final class LabelWithIconField extends FieldView2 implements View.OnClickListener {

  public TextView label;
  public ImageView icon;
  public View container;
  public View topDivider;
  public View bottomDivider;

  public LabelWithIconField(Context ctx, BaseField formField, FieldsListener2 fieldListener) {
    super(ctx, formField, fieldListener);
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_label_with_icon;
  }

  @Override
  public final void findViews() {
    container = findViewById(ViewIds.container);
    topDivider = findViewById(ViewIds.top_divider);
    bottomDivider = findViewById(ViewIds.bottom_divider);
    icon = (ImageView) findViewById(ViewIds.icon);
    label = (TextView) findViewById(ViewIds.fieldLabel);
    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    if (formField.layoutParams != null) {
      switch (formField.layoutParams) {
        case BOLD_HEADER:
          // The pixel size is applied with COMPLEX_UNIT_PX so density scaling is not applied
          // twice; any other layoutParams value leaves the text size and typeface as they already
          // were.
          float textSize = getResources().getDimensionPixelSize(DimenRes.medium_plus_text_size);
          label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
          label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
          break;
      }
    }

    // The label shows the model's code; the model's label only gates click handling.
    label.setText(formField.code);
    icon.setVisibility(formField.collapsible ? View.VISIBLE : View.GONE);
    if (formField.collapsible && !TextUtils.isEmpty(formField.tooltipText)) {
      int resId = getContext().getResources().getIdentifier(
              formField.tooltipText, "drawable", getContext().getPackageName());
      // A name with no drawable gives 0, which leaves the icon's current image in place.
      if (resId > 0) {
        icon.setImageDrawable(ThemeUtils.getIconDrawable(getContext(), resId));
      }
    }
    // The model must be a FlagField, or this cast throws.
    topDivider.setVisibility(((FlagField)formField).flag ? View.VISIBLE : View.GONE);
    bottomDivider.setVisibility(View.GONE);
    container.setOnClickListener(formField.required ? this : null);
  }

  @Override
  public final void onClick(View v) {
    if ((fieldListener != null) && !TextUtils.isEmpty(formField.label)) {
      fieldListener.onClick(LabelWithIconField.this);
    }
  }

}
