/*
 * Bottom navigation bar that reads pairs of styled and default colour attributes from XML once,
 * while it is being built, and applies them on top of the Material look. It sets a single
 * background colour and an icon tint list for checked, unchecked and disabled items. Each colour
 * comes from ThemeUtils.resolveColor on a styled key and its default key. Each group is applied
 * only when its default keys are present; otherwise the look set by the style stays.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import app.ui.resources.StyleableIds;
import app.util.ThemeUtils;

public class StyledBottomNavigationView extends BottomNavigationView {

    public StyledBottomNavigationView(Context context, AttributeSet attrs) {
        // The two-argument constructor passes the Material bottomNavigationStyle theme attribute
        // as the default style, so XML inflation gets the same base styling as the stock view
        // before the styled attributes are laid over it.
        super(context, attrs, com.google.android.material.R.attr.bottomNavigationStyle);
        applyStyledAttributes(attrs);
    }


    public StyledBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    /**
     * Runs after super has finished, so its setters override what the base style set. An attribute
     * that is absent reads as 0 from getResourceId, which is why 0 marks each default key as not
     * set.
     */
    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledBottomNavigationView);

        int bgColorKey = arr.getResourceId(
                StyleableIds.StyledBottomNavigationView_styledBackgroundColor, 0);
        int defaultBgColorKey = arr.getResourceId(
                StyleableIds.StyledBottomNavigationView_defaultBackgroundColor, 0);
        // Only the default key gates the background; a styled key of 0 is still passed on to
        // resolveColor.
        if (defaultBgColorKey != 0) {
            setBackgroundColor(ThemeUtils.resolveColor(getContext(), bgColorKey, defaultBgColorKey));
        }

        int checkedColorKey = arr.getResourceId(
                StyleableIds.StyledBottomNavigationView_styledCheckedColor, 0);
        int defaultCheckedColorKey = arr.getResourceId(
                StyleableIds.StyledBottomNavigationView_defaultCheckedColor, 0);
        int uncheckedColorKey = arr.getResourceId(
                StyleableIds.StyledBottomNavigationView_styledUnCheckedColor, 0);
        int defaultUncheckedColorKey = arr.getResourceId(
                StyleableIds.StyledBottomNavigationView_defaultUnCheckedColor, 0);
        int disableColorKey = arr.getResourceId(
                StyleableIds.StyledBottomNavigationView_styledDisabledColor, 0);
        int defaultDisableColorKey = arr.getResourceId(
                StyleableIds.StyledBottomNavigationView_defaultDisabledColor, 0);
        // The tint is all-or-nothing: if any of the three default keys is 0 the icon tint list is
        // left untouched, so defaults for checked and unchecked without a disabled one change
        // nothing.
        if (defaultCheckedColorKey!=0 && defaultUncheckedColorKey!=0 && defaultDisableColorKey != 0) {

            // ColorStateList uses the first row that matches, so the disabled row covers both
            // checked and unchecked disabled items, and an enabled item is matched by one of the
            // first two rows.
            final int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, // разлоченный и checked
                    new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, // разлоченный и unchecked
                    new int[]{-android.R.attr.state_enabled} // заблокированный
            };


            // Colours must stay in the same order as the rows of states, one per row.
            final int[] colors = new int[]{
                    ThemeUtils.resolveColor(getContext(), checkedColorKey, defaultCheckedColorKey),
                    ThemeUtils.resolveColor(getContext(), uncheckedColorKey, defaultUncheckedColorKey),
                    ThemeUtils.resolveColor(getContext(), disableColorKey, defaultDisableColorKey)
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            setItemIconTintList(colorStateList);
        }

        // Recycled on both paths, after every attribute has been read.
        arr.recycle();
    }
}
