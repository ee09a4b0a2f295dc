/*
 * Tints a rating bar's filled part and its background track from two styled/default pairs of color
 * ids in layout attributes. Each pair is applied separately, and only when its default id is
 * non-zero. Every constructor takes an AttributeSet and runs applyStyledAttributes.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import app.util.ThemeUtils;

import app.ui.resources.StyleableIds;

public class StyledRatingBar extends AppCompatRatingBar {
    public StyledRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        // Any of the four ids absent from attrs reads as 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledRatingBar);

        int styledProgressColor = a.getResourceId(StyleableIds.StyledRatingBar_styledProgressColor, 0);
        int defaultProgressColor = a.getResourceId(StyleableIds.StyledRatingBar_defaultProgressColor, 0);
        if (defaultProgressColor != 0) {
            int color = ThemeUtils.resolveColor(getContext(), styledProgressColor, defaultProgressColor);
            // A single-color list makes the filled part look the same whatever the view's state.
            setProgressTintList(ColorStateList.valueOf(color));
        }

        int styledProgressBackgroundColor = a.getResourceId(StyleableIds.StyledRatingBar_styledProgressBackgroundColor, 0);
        int defaultProgressBackgroundColor = a.getResourceId(StyleableIds.StyledRatingBar_defaultProgressBackgroundColor, 0);
        if (defaultProgressBackgroundColor != 0) {
            int color = ThemeUtils.resolveColor(getContext(), styledProgressBackgroundColor, defaultProgressBackgroundColor);
            // The background track gets its own single-color list, independent of the progress
            // tint above.
            setProgressBackgroundTintList(ColorStateList.valueOf(color));
        }

        // Recycled after both pairs are read.
        a.recycle();
    }
}
