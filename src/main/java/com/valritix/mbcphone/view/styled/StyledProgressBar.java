/*
 * Colors a ProgressBar's indeterminate drawable from a styled/default pair of color resource ids
 * taken from layout attributes. When no default id is given, the drawable is left as the
 * superclass built it.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.util.ThemeUtils;

import app.ui.resources.StyleableIds;

public class StyledProgressBar extends ProgressBar {
    public StyledProgressBar(Context context) {
        // No attributes, so the indeterminate drawable keeps its original colors.
        super(context);
    }

    public StyledProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public StyledProgressBar(Context context,
                             AttributeSet attrs,
                             int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledProgressBar);

        int styledProgressColor = a.getResourceId(StyleableIds.StyledProgressBar_styledProgressColor, 0);
        int defaultProgressColor = a.getResourceId(StyleableIds.StyledProgressBar_defaultProgressColor, 0);
        if (defaultProgressColor != 0) {
            int progressColor = ThemeUtils.resolveColor(getContext(), styledProgressColor, defaultProgressColor);
            // SRC_IN keeps the drawable's alpha shape and replaces its colors with progressColor,
            // so the outline stays and only the color changes. Only the indeterminate drawable is
            // filtered; a determinate progress drawable keeps its colors.
            this.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        }

        // Recycled after the single pair is read.
        a.recycle();
    }
}
