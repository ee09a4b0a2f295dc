/*
 * Applies a background color to a LinearLayout from a styled/default pair of color resource ids
 * read from layout attributes. Each constructor that receives attrs runs applyStyledAttributes
 * after the superclass constructor has handled the standard attributes. As a result, a background
 * given in XML already exists and is tinted rather than replaced.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.ThemeUtils;

import app.graphics.DrawableTint;
import app.ui.resources.StyleableIds;

public class StyledLinearLayout extends LinearLayout {
    /**
     * No attributes here, so the background stays as the superclass sets it.
     */
    public StyledLinearLayout(Context context) {
        super(context);
    }

    public StyledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public StyledLinearLayout(Context context,
                              AttributeSet attrs,
                              int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledLinearLayout);

        int styledBackgroundColor = a.getResourceId(StyleableIds.StyledLinearLayout_styledBackgroundColor, 0);
        int defaultBackgroundColor = a.getResourceId(StyleableIds.StyledLinearLayout_defaultBackgroundColor, 0);
        // 1 is the "no color" value used when defaultBackgroundColor is 0. For example, a layout
        // with only styledBackgroundColor set gets 1 here and keeps its background untouched.
        int backgroundColor = defaultBackgroundColor != 0 ? ThemeUtils.resolveColor(getContext(), styledBackgroundColor, defaultBackgroundColor) : 1;
        if (backgroundColor != 1) {
            // An existing background drawable keeps its shape and is tinted. Only a view without a
            // background gets a plain color fill.
            if (getBackground() != null) {
                DrawableTint.applyTint(getBackground(), backgroundColor);
            } else {
                setBackgroundColor(backgroundColor);
            }
        }

        // Recycled after the last attribute read.
        a.recycle();
    }
}
