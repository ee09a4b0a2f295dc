/*
 * Colors a SwipeRefreshLayout's background and its refresh spinner from two styled/default pairs
 * of color ids in layout attributes. The attribute pass is written inline in the two-argument
 * constructor. It therefore runs only when the layout is built with an AttributeSet.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.ThemeUtils;

import app.ui.resources.StyleableIds;

public class StyledSwipeRefreshLayout extends SwipeRefreshLayout {
    public StyledSwipeRefreshLayout(@NonNull Context context) {
        // Passes null attrs; no background or spinner color is applied.
        super(context, null);
    }

    public StyledSwipeRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super so the superclass has finished its own setup; missing attributes read
        // as id 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledSwipeRefreshLayout);

        int styledBackgroundColor = a.getResourceId(StyleableIds.StyledSwipeRefreshLayout_styledBackgroundColor, 0);
        int defaultBackgroundColor = a.getResourceId(StyleableIds.StyledSwipeRefreshLayout_defaultBackgroundColor, 0);
        if (defaultBackgroundColor != 0) {
            int color = ThemeUtils.resolveColor(getContext(), styledBackgroundColor, defaultBackgroundColor);
            setBackgroundColor(color);
        }

        int styledProgressColor = a.getResourceId(StyleableIds.StyledSwipeRefreshLayout_styledProgressColor, 0);
        int defaultProgressColor = a.getResourceId(StyleableIds.StyledSwipeRefreshLayout_defaultProgressColor, 0);
        if (defaultProgressColor != 0) {
            int color = ThemeUtils.resolveColor(getContext(), styledProgressColor, defaultProgressColor);
            // Passing one color gives the spinner a single color scheme entry.
            setColorSchemeColors(color);
        }

        // Recycled at the end of the constructor, after both pairs are read.
        a.recycle();
    }
}
