/*
 * Gives a RelativeLayout a background from layout attributes in two steps. First, a color pair
 * tints an existing background or fills an empty one; then a drawable pair replaces the background
 * outright. Both steps run in that order in one call, so when both default ids are given, the
 * drawable wins and the color from the first step is lost.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util.ThemeUtils;

import app.graphics.DrawableTint;
import app.ui.resources.StyleableIds;

public class StyledRelativeLayout extends RelativeLayout {
    public StyledRelativeLayout(Context context) {
        // Code-only constructor: no attribute pass, so no color or drawable is applied.
        super(context);
    }

    public StyledRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }
    public StyledRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledRelativeLayout);

        int styledBackgroundColor = a.getResourceId(StyleableIds.StyledRelativeLayout_styledBackgroundColor, 0);
        int defaultBackgroundColor = a.getResourceId(StyleableIds.StyledRelativeLayout_defaultBackgroundColor, 0);
        // 1 is the "no color" value used when defaultBackgroundColor is 0, which makes the branch
        // below skip.
        int backgroundColor = defaultBackgroundColor != 0 ? ThemeUtils.resolveColor(getContext(), styledBackgroundColor, defaultBackgroundColor) : 1;
        if (backgroundColor != 1) {
            // An existing background keeps its shape and is tinted; a view without one gets a
            // solid color fill.
            if (getBackground() != null) {
                DrawableTint.applyTint(getBackground(), backgroundColor);
            } else {
                setBackgroundColor(backgroundColor);
            }
        }

        int styledBackgroundDrawable = a.getResourceId(StyleableIds.StyledRelativeLayout_styledBackgroundDrawable, 0);
        int defaultBackgroundDrawable = a.getResourceId(StyleableIds.StyledRelativeLayout_defaultBackgroundDrawable, 0);
        if (defaultBackgroundDrawable != 0) {
            // The loaded drawable replaces whatever background is present, including one tinted or
            // filled just above.
            setBackground(ThemeUtils.loadDrawable(getContext(), styledBackgroundDrawable, defaultBackgroundDrawable, true, false));
        }

        // Recycled after both the color and drawable pairs are read.
        a.recycle();
    }
}
