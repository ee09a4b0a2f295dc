/*
 * Shows a label, an optional hint and tooltip icon, and a progress bar filled from the field's
 * rowCount as a share of maxLength. refreshView applies header or text styling from layoutParams,
 * sets the texts, and recolours the bar's background and progress layers. Tapping the icon opens
 * the tooltip, and taps on the value view are passed to FieldsListener2.
 */
package app.widget.field;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.StyleCache;
import app.model.FormatType;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import com.valritix.mbcphone.widget.fields.model.BaseField;

import listeners.FieldsListener2;

public final class ProgressField extends FieldView2 implements View.OnClickListener {
  public TextView label;
  public TextView hint;
  public ProgressBar progressBar;
  public ImageView hintIcon;

  @Override
  public final void findViews() {
    label = findViewById(ViewIds.fieldLabel);
    hint = findViewById(ViewIds.fieldHint);
    progressBar = findViewById(ViewIds.fieldProgress);
    hintIcon = findViewById(ViewIds.fieldHintIcon);

    refreshView();
  }

  @Override
  public final void refreshView() {
    super.refreshView();
    // BOLD_HEADER centres the label in bold capitals and shrinks the hint to small_text_size;
    // BOLD_TEXT hides the label instead.
    if (formField.layoutParams == FormatType.BOLD_HEADER) {
      label.setAllCaps(true);
      label.setGravity(Gravity.CENTER);

      int newTextSize = getResources().getDimensionPixelSize(DimenRes.small_text_size);
      hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
      label.setTypeface(label.getTypeface(), Typeface.BOLD);
    } else if (formField.layoutParams == FormatType.BOLD_TEXT) {
      label.setVisibility(GONE);
    }
    label.setText(formField.code);


    if (!TextUtils.isEmpty(formField.alias)) {
      hint.setText(formField.alias);
      hint.setVisibility(View.VISIBLE);
    } else {
      hint.setVisibility(View.GONE);
    }

    // The icon's click listener is attached only when tooltip text exists, so onClick always has
    // tooltipText to show in the dialog.
    if (TextUtils.isEmpty(formField.tooltipText)) {
      hintIcon.setVisibility(GONE);
    } else {
      hintIcon.setVisibility(View.VISIBLE);
      hintIcon.setOnClickListener(this);
    }

    // A zero maxLength would give an infinite ratio, so the bar is updated only when both values
    // are non-zero; otherwise it keeps its previous state.
    if (formField.rowCount != 0 && formField.maxLength != 0) {
      float count = formField.rowCount;
      float max = formField.maxLength;

      // Example: rowCount 3 and maxLength 4 give round(75.0) = 75; rowCount 5 and maxLength 4 give
      // 125, which ProgressBar clamps to its max.
      int progress = Math.round(100 * (count/max));

      // A colour given by the field wins over the theme colour
      Integer progressColor = StyleCache.parseColor(formField.caption);
      if (progressColor == null) {
        progressColor = ThemeUtils.resolveColor(getContext(), ResourceIds.key_progressBarFirstColor, ColorRes.progress_bar_color);
      }

      LayerDrawable background = (LayerDrawable) androidx.core.content.ContextCompat.getDrawable(getContext(), Drawables.limits_progress_bar);
      if (background != null) {
        // mutate() gives this bar its own drawable state, so tinting it does not change other
        // drawables loaded from the same resource.
        background = (LayerDrawable) background.mutate();
        Drawable backgroundDrawable = background.findDrawableByLayerId(android.R.id.background);
        Drawable progressDrawable = background.findDrawableByLayerId(android.R.id.progress);

        // The background layer takes the theme's secondary text colour and the progress layer the
        // chosen progressColor.
        androidx.core.graphics.drawable.DrawableCompat.setTint(backgroundDrawable, ThemeUtils.resolveColor(getContext(), ResourceIds.key_secondaryTextLightColor, ColorRes.secondary_text_light_color));
        androidx.core.graphics.drawable.DrawableCompat.setTint(progressDrawable, progressColor);

        progressBar.setProgressDrawable(background);
      }
      progressBar.setProgress(progress);
    }
  }

  @Override
  public int getLayoutID() {
    return LayoutIds.field_progress;
  }

  public ProgressField(Context context, BaseField formField, FieldsListener2 fieldListener) {
    super(context, formField, fieldListener);
  }

  @Override
  public final void onClick(View view) {
    if (view.getId() == ViewIds.fieldHintIcon) {
      DialogHelper.showTooltip((AppCompatActivity) getContext(), formField.code, Html.fromHtml(formField.tooltipText));
    } else if (view.getId() == ViewIds.fieldValue) {
      FieldsListener2 listener = fieldListener;
      // Taps are forwarded only when a listener exists and the field has a non-empty label.
      if (listener == null || TextUtils.isEmpty(formField.label)) {
        return;
      }
      listener.onClick(this);
    }
  }
}
