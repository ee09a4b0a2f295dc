/*
 * Displays an image chosen by resource names held in a SizedField and sized from its dimensions,
 * forwarding taps to fieldListener. findViews binds the image view and refreshes at once, so the
 * model is applied at construction.
 */
package app.widget.field;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import listeners.FieldsListener2;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.SizedField;

public final class ImageField extends FieldView2 implements View.OnClickListener  {
  public ImageView imageView;

  public ImageField(Context context, BaseField formField, FieldsListener2 fieldListener) {
    super(context, formField, fieldListener);
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_image;
  }

  @Override
  public final void findViews() {
    imageView = (ImageView) findViewById(ViewIds.icon);
    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    // Taps are handled only for required, visible fields; otherwise the listener is removed.
    imageView.setOnClickListener(formField.required && formField.visible ? this : null);
    Drawable drawable = null;
    if (formField.visible) {
      // This is reached only when the field is visible, so a visible model must be a SizedField or
      // the cast throws.
      SizedField sizedField = (SizedField) formField;
      @StringRes int resourceId = getContext().getResources().getIdentifier(sizedField.title, "string", getContext().getPackageName());
      @DrawableRes int drawableResId =  getContext().getResources().getIdentifier(sizedField.subtitle, "drawable", getContext().getPackageName());
      // The string id may be 0 and is still passed; only a missing drawable skips loading, which
      // leaves drawable null so the image is cleared.
      if (drawableResId != 0) {
        drawable = ThemeUtils.loadDrawable(getContext(), resourceId, drawableResId, false, false);
      }
      // minWidth becomes the width and maxWidth the height; for example, 24 dp at density 2.0
      // gives 48 px, truncated by the int cast.
      int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizedField.minWidth,
              getContext().getResources().getDisplayMetrics());
      int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizedField.maxWidth,
              getContext().getResources().getDisplayMetrics());

      ViewGroup.LayoutParams params = imageView.getLayoutParams();
      params.width = minWidth;
      params.height = maxWidth;
    }
    imageView.setImageDrawable(drawable);
  }

  @Override
  public final void onClick(View v) {
    if ((fieldListener != null) && !TextUtils.isEmpty(formField.label)) {
      fieldListener.onClick(ImageField.this);
    }
  }
}
