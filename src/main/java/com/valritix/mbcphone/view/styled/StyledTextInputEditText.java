/*
 * Extends the Material text input field so layout XML can set its text color, focus-dependent
 * background tint, cursor color, compound drawable tint and a hint string by resource id. Each
 * color is given as a styled id and a default id, which are passed together to
 * ThemeUtils.resolveColor, and each feature is applied only when its default id is nonzero. The
 * attribute constructors apply everything once through applyStyledAttributes. getHint reads
 * TextView's hint field by reflection on some older devices.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;

import app.graphics.DrawableTint;

import app.ui.resources.StyleableIds;

import app.util.ThemeUtils;

import app.util.FormUtils;

import com.google.android.material.textfield.TextInputEditText;

import java.lang.reflect.Field;

public class StyledTextInputEditText extends TextInputEditText {

    /**
     * Passes a null AttributeSet and skips applyStyledAttributes, so a field built this way gets
     * none of the styled colors or the hint.
     */
    public StyledTextInputEditText(Context context) {
        super(context, null);
    }

    public StyledTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    /**
     * Applies the attributes in a fixed order: text color, background tint, compound drawable
     * tint, then hint. An absent attribute reads as id 0, which skips its step.
     */
    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledTextInputEditText);

        int i18nHintId = typedArray.getResourceId(StyleableIds.StyledTextInputEditText_i18nHint, 0);
        int styledTextColorId = typedArray.getResourceId(StyleableIds.StyledTextInputEditText_styledTextColor, 0);
        int defaultTextColorId = typedArray.getResourceId(StyleableIds.StyledTextInputEditText_defaultTextColor, 0);
        // Only the default id gates this step; a styled id of 0 is still passed along with a
        // nonzero default.
        if (defaultTextColorId != 0) {
            applyTextColor(styledTextColorId, defaultTextColorId);
        }

        int styledAccentColorId = typedArray.getResourceId(StyleableIds.StyledTextInputEditText_styledAccentColor, 0);
        int defaultAccentColorId = typedArray.getResourceId(StyleableIds.StyledTextInputEditText_defaultAccentColor, 0);
        int styledIdleColorId = typedArray.getResourceId(StyleableIds.StyledTextInputEditText_styledIdleColor, 0);
        int defaultIdleColorId = typedArray.getResourceId(StyleableIds.StyledTextInputEditText_defaultIdleColor, 0);
        // Called unconditionally, because applyBackgroundTint decides for itself, from which
        // default ids are nonzero, whether any tint is set.
        applyBackgroundTint(styledAccentColorId, defaultAccentColorId, styledIdleColorId, defaultIdleColorId);

        int styledTintColorId = typedArray.getResourceId(StyleableIds.StyledTextInputEditText_styledCompoundDrawableTint, 0);
        int defaultTintColorId = typedArray.getResourceId(StyleableIds.StyledTextInputEditText_defaultCompoundDrawableTint, 0);
        // One resolved color tints every compound drawable, in both the absolute and the relative
        // arrays, and empty slots are skipped.
        if (defaultTintColorId != 0) {
            int tintColor = ThemeUtils.resolveColor(getContext(), styledTintColorId, defaultTintColorId);
            Drawable[] drawables = getCompoundDrawables();
            if (drawables != null) {
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        DrawableTint.tint(drawable, tintColor);
                    }
                }
            }
            Drawable[] drawablesRelative = getCompoundDrawablesRelative();
            if (drawablesRelative != null) {
                for (Drawable drawable : drawablesRelative) {
                    if (drawable != null) {
                        DrawableTint.tint(drawable, tintColor);
                    }
                }
            }
        }

        // The hint text comes through ResourceStrings rather than being set from the id directly.
        if (i18nHintId != 0) {
            setHint(ResourceStrings.getString(getContext(), i18nHintId));
        }

        // Recycle follows the last attribute read, because the TypedArray must not be used after
        // this call.
        typedArray.recycle();

        super.getPaddingLeft();
        super.getPaddingTop();
        super.getPaddingRight();
        super.getPaddingBottom();
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight();
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop();
    }

    @Override
    public int getPaddingBottom() {
        return super.getPaddingBottom();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * On Android P and newer, and for every other manufacturer, this returns the superclass hint
     * unchanged.
     */
    @Override
    public CharSequence getHint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return super.getHint();
        }

        // On Meizu devices below Android P the hint is read directly from TextView's field.
        if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
            // Any exception during reflection, including a missing field or a failed cast, falls
            // back to the superclass hint.
            try {
                Field f = TextView.class.getDeclaredField("mHint");
                f.setAccessible(true);
                return (CharSequence) f.get(this);
            } catch (Exception ignored) {
                return super.getHint();
            }
        }

        return super.getHint();
    }

    /**
     * Builds a focus-keyed ColorStateList for the support background tint. With both default ids
     * nonzero, the states {focused, not focused} get the colors {accent, idle}. With only idle,
     * there is one entry for not focused. With only accent, there is one entry for focused. With
     * neither, no list is built and the existing tint stays. A resolved accent color also goes to
     * FormUtils.setCursorColor.
     */
    public final void applyBackgroundTint(int styledAccentColorId, int defaultAccentColorId, int styledIdleColorId, int defaultIdleColorId) {
        ColorStateList colorStateList = null;

        final int[][] states;
        final int[] baseColors;

        // Entry i of baseColors is the color for states[i], so the two arrays must keep the same
        // order and length.
        if (defaultIdleColorId != 0 && defaultAccentColorId != 0) {
            states = new int[][]{
                    new int[]{android.R.attr.state_focused},
                    new int[]{-android.R.attr.state_focused}
            };
            baseColors = new int[2];
            int accentColor = ThemeUtils.resolveColor(getContext(), styledAccentColorId, defaultAccentColorId);
            baseColors[0] = accentColor;
            baseColors[1] = ThemeUtils.resolveColor(getContext(), styledIdleColorId, defaultIdleColorId);
            FormUtils.setCursorColor(this, accentColor);
        } else if (defaultAccentColorId == 0) {
            if (defaultIdleColorId != 0) {
                states = new int[][]{
                        new int[]{-android.R.attr.state_focused}
                };
                baseColors = new int[]{ThemeUtils.resolveColor(getContext(), styledIdleColorId, defaultIdleColorId)};
            } else {
                states = null;
                baseColors = null;
            }
        } else {
            states = new int[][]{
                    new int[]{android.R.attr.state_focused}
            };
            baseColors = new int[1];
            int accentColor = ThemeUtils.resolveColor(getContext(), styledAccentColorId, defaultAccentColorId);
            baseColors[0] = accentColor;
            FormUtils.setCursorColor(this, accentColor);
        }

        // colorStateList is non-null exactly when states was assigned, so the tint call runs in
        // the three cases that have at least one default id.
        if (states != null) {
            colorStateList = new ColorStateList(states, baseColors);
        }

        if (colorStateList != null) {
            setSupportBackgroundTintList(colorStateList);
        }
    }

    /**
     * Sets the resolved color as the one text color for every state.
     */
    public final void applyTextColor(int styledTextColorId, int defaultTextColorId) {
        int color = ThemeUtils.resolveColor(getContext(), styledTextColorId, defaultTextColorId);
        setTextColor(color);
    }
}
