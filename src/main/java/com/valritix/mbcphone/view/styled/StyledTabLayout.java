/*
 * Styles a Material TabLayout from layout attributes in three independent steps. The first sets
 * the selected-tab indicator plus a half-alpha ripple derived from it. The second sets the
 * background color. The third sets tab text colors for selected and unselected tabs. Each step
 * reads styled/default pairs of resource ids and runs only when its default ids are non-zero; text
 * colors need both the selected and the unselected default.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import app.util.ThemeUtils;

import com.google.android.material.tabs.TabLayout;


import app.ui.resources.StyleableIds;

/**
 * A tab layout styled for indicator, ripple, background and tab text colors; com.google.android.material.R.attr.tabStyle
 * is the default style attribute when none is passed.
 */
public class StyledTabLayout extends TabLayout {
    public StyledTabLayout(@NonNull Context context) {
        // Uses tabStyle as default style but does not run applyStyledAttributes.
        super(context, null, com.google.android.material.R.attr.tabStyle);
    }

    public StyledTabLayout(@NonNull Context context, AttributeSet attrs) {
        // Passes tabStyle so a layout-inflated tab bar gets the theme's tab style before the
        // attribute pass.
        super(context, attrs, com.google.android.material.R.attr.tabStyle);
        applyStyledAttributes(attrs);
    }

    public StyledTabLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        // Missing attributes read as id 0, the "not set" value checked below.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledTabLayout);

        int styledIndicatorColor = a.getResourceId(StyleableIds.StyledTabLayout_styledIndicatorColor, 0);
        int defaultIndicatorColor = a.getResourceId(StyleableIds.StyledTabLayout_defaultIndicatorColor, 0);
        if (defaultIndicatorColor != 0) {
            int indicatorColor = ThemeUtils.resolveColor(getContext(), styledIndicatorColor, defaultIndicatorColor);
            setSelectedTabIndicatorColor(indicatorColor);

            //RippleColor
            int tabRippleColor = ThemeUtils.applyAlpha(0.50f, indicatorColor);
            // The ripple is derived from the indicator color with applyAlpha at 0.50f, so it
            // changes with the indicator and has no attribute of its own.
            setTabRippleColor(ColorStateList.valueOf(tabRippleColor));
        }

        int styledBackgroundColor = a.getResourceId(StyleableIds.StyledTabLayout_styledBackgroundColor, 0);
        int defaultBackgroundColor = a.getResourceId(StyleableIds.StyledTabLayout_defaultBackgroundColor, 0);
        if (defaultBackgroundColor != 0) {
            int backgroundColor = ThemeUtils.resolveColor(getContext(), styledBackgroundColor, defaultBackgroundColor);
            // The background step runs whether or not the indicator step ran.
            setBackgroundColor(backgroundColor);
        }

        int styledCheckedTextColor = a.getResourceId(StyleableIds.StyledTabLayout_styledCheckedTextColor, 0);
        int defaultCheckedTextColor = a.getResourceId(StyleableIds.StyledTabLayout_defaultCheckedTextColor, 0);

        int styledUncheckedTextColor = a.getResourceId(StyleableIds.StyledTabLayout_styledUncheckedTextColor, 0);
        int defaultUncheckedTextColor = a.getResourceId(StyleableIds.StyledTabLayout_defaultUncheckedTextColor, 0);

        // With only one of the two defaults present, no text colors are set, since the list needs
        // an entry for each state.
        if (defaultCheckedTextColor != 0 && defaultUncheckedTextColor != 0) {
            int[] colors = new int[]{
                    ThemeUtils.resolveColor(getContext(), styledCheckedTextColor, defaultCheckedTextColor),
                    ThemeUtils.resolveColor(getContext(), styledUncheckedTextColor, defaultUncheckedTextColor)
            };
            // SELECTED_STATE_SET comes before EMPTY_STATE_SET because a ColorStateList returns the
            // first matching entry, and the empty set matches every state. In the reverse order,
            // selected tabs would also get the unselected color.
            int[][] states = new int[][]{
                    TabLayout.SELECTED_STATE_SET,
                    TabLayout.EMPTY_STATE_SET
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            // Sets one list for all tabs; each tab picks its color from its selected state.
            setTabTextColors(colorStateList);
        }

        // Recycled after all three steps have read their ids.
        a.recycle();
    }
}
