/*
 * Extends the Material text input layout so XML can set its focused and idle hint colors, end icon
 * tint, a hint string, and whether the end icon keeps its ripple. init reads these once from every
 * constructor. The public update methods can recolor the layout later. Ripple removal is put off
 * until onMeasure and is re-armed whenever the end icon mode changes.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.attachment.upload.ResourceStrings;

import app.graphics.DrawableTint;

import app.ui.resources.StyleableIds;


import app.util.ThemeUtils;

import app.util.FormUtils;

import com.google.android.material.textfield.TextInputLayout;

public class StyledTextInputLayout extends TextInputLayout {
    /**
     * Taken from the endIconRippleEnabled attribute and true by default; false asks onMeasure to
     * strip the end icon background.
     */
    private boolean shouldEndIconRippleEnabled;
    /**
     * True while the end icon may still have its ripple background; onMeasure sets it false after
     * stripping so the strip runs once per end icon mode.
     */
    private boolean isEndIconRippleEnabled = true;
    public StyledTextInputLayout(Context context) {
        super(context, null);
        init(null);
    }

    public StyledTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Passes the resolved color to FormUtils.setTextInputLayoutColor under the key
     * "defaultHintTextColor", then calls drawableStateChanged so state-dependent drawing is
     * re-evaluated.
     */
    public void updateIdleColor(int styledIdleColorId, int defaultIdleColorId) {
        FormUtils.setTextInputLayoutColor(StyledTextInputLayout.this, "defaultHintTextColor", ThemeUtils.resolveColor(getContext(), styledIdleColorId, defaultIdleColorId));
        drawableStateChanged();
    }

    public void updateAccentColor(int styledAccentColorId, int defaultAccentColorId) {
        FormUtils.setTextInputLayoutColor(StyledTextInputLayout.this, "focusedTextColor", ThemeUtils.resolveColor(getContext(), styledAccentColorId, defaultAccentColorId));
        drawableStateChanged();
    }

    /**
     * Tints only the end icon drawable that exists now; an icon set later is not covered by this
     * call.
     */
    public void updateEndIconTintColor(int styledEndIconTintColorId, int defaultEndIconTintColorId) {
        int endIconTintColor = ThemeUtils.resolveColor(getContext(), styledEndIconTintColorId, defaultEndIconTintColorId);
        if (getEndIconDrawable() != null) {
            DrawableTint.tint(getEndIconDrawable(), endIconTintColor);
        }
    }

    /**
     * Also runs with null attrs from the one-argument constructor, so the ripple flag still gets
     * its default of true. Each color step runs only when its default id is nonzero.
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledTextInputLayout);
        shouldEndIconRippleEnabled = typedArray.getBoolean(StyleableIds.StyledTextInputLayout_endIconRippleEnabled, true);
        int styledAccentColorId = typedArray.getResourceId(StyleableIds.StyledTextInputLayout_styledAccentColor, 0);
        int defaultAccentColorId = typedArray.getResourceId(StyleableIds.StyledTextInputLayout_defaultAccentColor, 0);
        if (defaultAccentColorId != 0) {
            updateAccentColor(styledAccentColorId, defaultAccentColorId);
        }
        int styledIdleColorId = typedArray.getResourceId(StyleableIds.StyledTextInputLayout_styledIdleColor, 0);
        int defaultIdleColorId = typedArray.getResourceId(StyleableIds.StyledTextInputLayout_defaultIdleColor, 0);
        if (defaultIdleColorId != 0) {
            updateIdleColor(styledIdleColorId, defaultIdleColorId);
        }
        int styledEndIconTintColorId = typedArray.getResourceId(StyleableIds.StyledTextInputLayout_styledEndIconTint, 0);
        int defaultEndIconTintColorId = typedArray.getResourceId(StyleableIds.StyledTextInputLayout_defaultEndIconTint, 0);
        if (defaultEndIconTintColorId != 0) {
            updateEndIconTintColor(styledEndIconTintColorId, defaultEndIconTintColorId);
        }
        int hintId = typedArray.getResourceId(StyleableIds.StyledTextInputLayout_i18nHint, 0);
        if (hintId != 0) {
            setHint(ResourceStrings.getString(getContext(), hintId));
        }
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Acts only when the ripple is disabled and not yet stripped; a missing end icon view is
        // skipped, but the flag is still cleared.
        if (!shouldEndIconRippleEnabled && isEndIconRippleEnabled) {
            isEndIconRippleEnabled = false;
            View endIconView = findViewById(com.google.android.material.R.id.text_input_end_icon);
            if (endIconView != null) {
                endIconView.setBackground(null);
            }
        }
    }

    @Override
    public void setEndIconMode(int endIconMode) {
        super.setEndIconMode(endIconMode);
        // Re-arms the flag so the next measure strips the end icon background again after the mode
        // change.
        isEndIconRippleEnabled = true;
    }

}
