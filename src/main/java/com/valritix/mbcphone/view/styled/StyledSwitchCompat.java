/*
 * Styles a SwitchCompat from layout attributes: thumb and track tints for checked and unchecked
 * states, text color, and a localized label. applyStyledAttributes reads the resource id pairs and
 * calls applyThumbAndTrackTint. That method builds two ColorStateLists over the same
 * checked/unchecked state pair: the resolved colors for the thumb and applyAlpha copies for the
 * track. The tint method is public and takes raw id pairs, so it can also be called later on a
 * switch that already exists.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import app.util.ThemeUtils;

import app.ui.resources.StyleableIds;

import app.attachment.upload.ResourceStrings;

public class StyledSwitchCompat extends SwitchCompat {
    public StyledSwitchCompat(Context context) {
        // Passes null attrs and skips the attribute pass, so thumb, track and text keep their
        // theme colors.
        super(context, null);
    }

    public StyledSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledSwitchCompat);

        int i18nText = a.getResourceId(StyleableIds.StyledSwitchCompat_i18nText, 0);

        int styledCheckedColor = a.getResourceId(StyleableIds.StyledSwitchCompat_styledCheckedColor, 0);
        int defaultCheckedColor = a.getResourceId(StyleableIds.StyledSwitchCompat_defaultCheckedColor, 0);
        int styledUnCheckedColor = a.getResourceId(StyleableIds.StyledSwitchCompat_styledUnCheckedColor, 0);
        int defaultUnCheckedColor = a.getResourceId(StyleableIds.StyledSwitchCompat_defaultUnCheckedColor, 0);

        // Both defaults must be present. With only one, neither thumb nor track is tinted, since
        // each list needs a color for both states.
        if (defaultCheckedColor != 0 && defaultUnCheckedColor != 0) {
            applyThumbAndTrackTint(styledCheckedColor,
                    defaultCheckedColor,
                    styledUnCheckedColor,
                    defaultUnCheckedColor);
        }

        int styledTextColor = a.getResourceId(StyleableIds.StyledSwitchCompat_styledTextColor, 0);
        int defaultTextColor = a.getResourceId(StyleableIds.StyledSwitchCompat_defaultTextColor, 0);
        if (defaultTextColor != 0) {
            // Text color is independent of the thumb and track step and needs only its own default
            // id.
            int textColor = ThemeUtils.resolveColor(getContext(), styledTextColor, defaultTextColor);
            setTextColor(textColor);
        }

        if (i18nText != 0) {
            // Runs after the colors so the localized label replaces any text given in XML.
            setText(ResourceStrings.getLocalizedString(getContext(), i18nText));
        }

        // Recycled after the i18nText id and all color pairs are read.
        a.recycle();
    }

    /**
     * Установка цвета для thumb и track
     */
    public final void applyThumbAndTrackTint(int styledCheckedColor,
                                             int defaultCheckedColor,
                                             int styledUnCheckedColor,
                                             int defaultUnCheckedColor) {
        // Checked comes first because a ColorStateList picks the first matching state set, and
        // -state_checked matches any unchecked state. The color arrays below must follow this same
        // order.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };

        int checkedTintColor = ThemeUtils.resolveColor(getContext(),
                styledCheckedColor,
                defaultCheckedColor);
        int uncheckedTintColor = ThemeUtils.resolveColor(getContext(),
                styledUnCheckedColor,
                defaultUnCheckedColor);
        int[] thumbColors = new int[]{checkedTintColor, uncheckedTintColor};
        // Each track color is the matching thumb color passed through applyAlpha: 0.33f for
        // checked and 0.50f for unchecked.
        int[] trackColors = new int[]{ThemeUtils.applyAlpha(0.33f, checkedTintColor),
                ThemeUtils.applyAlpha(0.50f, uncheckedTintColor)};

        ColorStateList thumbTintList = new ColorStateList(states, thumbColors);
        setThumbTintList(thumbTintList);
        // When the background is a RippleDrawable, its ripple takes the thumb list, so the touch
        // ripple follows the thumb color in each state. Any other background is left unchanged.
        if (getBackground() instanceof RippleDrawable) {
            RippleDrawable rippleDrawable = (RippleDrawable) getBackground();
            rippleDrawable.setColor(thumbTintList);
        }

        ColorStateList trackTintList = new ColorStateList(states, trackColors);
        // The track list shares the states array with the thumb list, so index 0 is checked and
        // index 1 is unchecked in both.
        setTrackTintList(trackTintList);
    }
}
