/*
 * Button whose background is a diagonal two-colour gradient wrapped in a ripple, with a second
 * gradient for the disabled state; it also takes text colours and optional text from XML.
 * updateBackground builds the RippleDrawable around a GradientDrawable, and setBackgroundByState
 * then only swaps that gradient's colours. So the enabled gradient must exist and the background
 * must be built before colours can change. setGradient, setDisabledGradient and setEnabled all end
 * in setBackgroundByState, so the colours shown follow the enabled state.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.attachment.upload.ResourceStrings;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.ui.resources.StyleableIds;
import app.util.ThemeUtils;

public class StyledGradientButton extends AppCompatButton {

    /**
     * Null when either disabled default key is missing; a disabled button then keeps showing the
     * enabled colours.
     */
    public int[] disabledGradientColors;
    /**
     * In pixels; stays 0, giving square corners, unless a default corner radius key is set.
     * updateBackground reads it, so it must be set before the background is built.
     */
    public int cornerRadius;
    public int[] gradientColors;

    public StyledGradientButton(Context context) {
        super(context, null);
    }

    public StyledGradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledGradientButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledGradientButton);

        int textResId = arr.getResourceId(StyleableIds.StyledGradientButton_i18nText, 0);
        int textColorKey = arr.getResourceId(StyleableIds.StyledGradientButton_styledTextColor, 0);
        int defaultTextColorKey = arr.getResourceId(StyleableIds.StyledGradientButton_defaultTextColor, 0);
        int textColorDisabledKey = arr.getResourceId(StyleableIds.StyledGradientButton_styledTextColorDisabled, 0);
        int defaultTextColorDisabledKey = arr.getResourceId(StyleableIds.StyledGradientButton_defaultTextColorDisabled, 0);
        // When the helper returns null the style's text colour is kept.
        ColorStateList colorStateList = ThemeUtils.createColorStateList(getContext(), textColorKey, defaultTextColorKey,
                            textColorDisabledKey, defaultTextColorDisabledKey);

        if (colorStateList != null) {
            setTextColor(colorStateList);
        }

        int gradientFirstColorKey = arr.getResourceId(
                StyleableIds.StyledGradientButton_styledGradientFirstColor, 0);
        int defaultGradientFirstColorKey = arr.getResourceId(
                StyleableIds.StyledGradientButton_defaultGradientFirstColor, 0);
        int gradientSecondColorKey = arr.getResourceId(
                StyleableIds.StyledGradientButton_styledGradientSecondColor, 0);
        int defaultGradientSecondColorKey = arr.getResourceId(
                StyleableIds.StyledGradientButton_defaultGradientSecondColor, 0);
        // setGradient already builds a background here, but cornerRadius has not been read yet, so
        // that first background has square corners; the later updateBackground call rebuilds it
        // with the radius.
        setGradient(gradientFirstColorKey, defaultGradientFirstColorKey, gradientSecondColorKey, defaultGradientSecondColorKey);

        int gradientFirstDisabledColorKey = arr.getResourceId(
                StyleableIds.StyledGradientButton_styledGradientFirstColorDisabled, 0);
        int defaultGradientFirstDisabledColorKey = arr.getResourceId(
                StyleableIds.StyledGradientButton_defaultGradientFirstColorDisabled, 0);
        int gradientSecondDisabledColorKey = arr.getResourceId(
                StyleableIds.StyledGradientButton_styledGradientSecondColorDisabled, 0);
        int defaultGradientSecondDisabledColorKey = arr.getResourceId(
                StyleableIds.StyledGradientButton_defaultGradientSecondColorDisabled, 0);
        setDisabledGradient(gradientFirstDisabledColorKey, defaultGradientFirstDisabledColorKey,
                gradientSecondDisabledColorKey, defaultGradientSecondDisabledColorKey);


        int cornerRadiusKey = arr.getResourceId(
                StyleableIds.StyledGradientButton_styledCornerRadius, 0);
        int defaultCornerRadius = arr.getResourceId(
                StyleableIds.StyledGradientButton_defaultCornerRadius, 0);
        // The radius is read only when a default key for it exists.
        if (defaultCornerRadius != 0) {
            cornerRadius = ThemeUtils.getDimensionPixelSize2(getContext(), cornerRadiusKey, defaultCornerRadius);
        }

        // Должен вызываться до setBackgroundByState
        updateBackground();

        // Выставляем фон согласно состоянию
        setBackgroundByState(isEnabled());

        // Text is set last, through ResourceStrings, from a string resource id; when none is
        // given, any text from XML stays.
        if(textResId != 0){
            setText(ResourceStrings.getString(getContext(), textResId));
        }

        arr.recycle();
    }

    /**
     * Both default keys are needed; if either is 0 the gradient is dropped and updateBackground
     * removes the background entirely.
     */
    public final void setGradient(int firstStyledKey, int firstDefaultKey, int secondStyledKey, int secondDefaultKey) {
        if (firstDefaultKey == 0 || secondDefaultKey == 0) {
            gradientColors = null;
        } else {
            gradientColors = new int[]{ThemeUtils.resolveColor(getContext(), firstStyledKey, firstDefaultKey),
                    ThemeUtils.resolveColor(getContext(), secondStyledKey, secondDefaultKey)};
        }

        updateBackground();
        setBackgroundByState(isEnabled());
    }

    /**
     * Does not rebuild the drawable, only recolours the current one, so it shows up only once an
     * enabled gradient exists.
     */
    public final void setDisabledGradient(int firstStyledKey, int firstDefaultKey, int secondStyledKey, int secondDefaultKey) {
        if (firstDefaultKey == 0 || secondDefaultKey == 0) {
            disabledGradientColors = null;
        } else {
            disabledGradientColors = new int[]{ThemeUtils.resolveColor(getContext(), firstStyledKey, firstDefaultKey),
                    ThemeUtils.resolveColor(getContext(), secondStyledKey, secondDefaultKey)};
        }

        setBackgroundByState(isEnabled());
    }

    /**
     * Returns early when the state has no gradient, or when there is no enabled gradient and so no
     * background, leaving the previous colours in place.
     */
    private void setBackgroundByState(boolean state) {
        if (gradientColors == null || (!state && disabledGradientColors == null)) {
            return;
        }

        // Expects the background to be the RippleDrawable built by updateBackground, whose layer 0
        // is the gradient.
        GradientDrawable backgroundDrawable = (GradientDrawable) ((RippleDrawable) getBackground()).getDrawable(0);
        int[] colors = state ? gradientColors : disabledGradientColors;
        backgroundDrawable.setColors(colors);
    }

    /**
     * Gives the base colour for the ripple: the first gradient colour when a gradient exists.
     */
    private int getColorForRipple() {
        return gradientColors != null ? gradientColors[0]
                : ThemeUtils.resolveColor(getContext(), ResourceIds.key_null, ColorRes.lightGreyBlue);
    }

    public final void updateBackground() {
        if (gradientColors == null) {
            setBackground(null);
        } else {
            // The ripple colour is the first gradient colour passed with 0.4 through
            // ThemeUtils.shadeColor.
            ColorStateList separatorColors = ColorStateList.valueOf(ThemeUtils.shadeColor(0.4f , getColorForRipple()));
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, gradientColors);
            gradientDrawable.setCornerRadius(cornerRadius);
            // setBackgroundDrawable is the older name of setBackground.
            setBackgroundDrawable(new RippleDrawable(separatorColors, gradientDrawable, null));
        }
    }


    /**
     * Recolours the gradient after super has changed the state; with no disabled gradient, a
     * disabled button keeps the enabled colours.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackgroundByState(enabled);
    }
}
