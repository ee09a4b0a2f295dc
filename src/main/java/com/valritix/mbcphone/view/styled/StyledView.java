/*
 * A plain view whose background color can come from XML as a styled and default resource id pair,
 * resolved by ThemeUtils.resolveColor and set only when the default id is nonzero.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.ui.resources.StyleableIds;

import app.util.ThemeUtils;

public class StyledView extends View {
    /**
     * Skips attribute reading, so a view made in code gets no styled background.
     */
    public StyledView(Context context) {
        super(context);
    }

    public StyledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public StyledView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyledAttributes(attrs);
    }

    /**
     * Reads the single color pair, then recycles the TypedArray. With no default id, the
     * background set by the superclass constructor stays.
     */
    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledView);

        int styledBackgroundColorId = typedArray.getResourceId(StyleableIds.StyledView_styledBackgroundColor, 0);
        int defaultBackgroundColorId = typedArray.getResourceId(StyleableIds.StyledView_defaultBackgroundColor, 0);
        // Only the default id gates this step; a styled id of 0 is still passed along to
        // resolveColor.
        if (defaultBackgroundColorId != 0) {
            int backgroundColor = ThemeUtils.resolveColor(getContext(),  styledBackgroundColorId, defaultBackgroundColorId);
            setBackgroundColor(backgroundColor);
        }

        typedArray.recycle();
    }
}
