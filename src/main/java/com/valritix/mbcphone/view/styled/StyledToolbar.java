/*
 * Extends the AppCompat toolbar so XML can set its background color and title text color. Each
 * color is given as a styled and default resource id pair, resolved by ThemeUtils.resolveColor,
 * and applied only when its default id is nonzero.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import app.ui.resources.StyleableIds;

import app.util.ThemeUtils;

public class StyledToolbar extends Toolbar {

    /**
     * Skips applyStyledAttributes, so a toolbar made in code gets neither styled color.
     */
    public StyledToolbar(Context context) {
        super(context, null);
    }

    public StyledToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    /**
     * Reads both color pairs once. A zero default id leaves that color as the superclass
     * constructor set it.
     */
    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledToolbar);

        int styledBackgroundColorId = typedArray.getResourceId(StyleableIds.StyledToolbar_styledBackgroundColor, 0);
        int defaultBackgroundColorId = typedArray.getResourceId(StyleableIds.StyledToolbar_defaultBackgroundColor, 0);
        if (defaultBackgroundColorId != 0) {
            int backgroundColor = ThemeUtils.resolveColor(getContext(),  styledBackgroundColorId, defaultBackgroundColorId);
            setBackgroundColor(backgroundColor);
        }

        int styledTextColorId = typedArray.getResourceId(StyleableIds.StyledToolbar_styledTextColor, 0);
        int defaultTextColorId = typedArray.getResourceId(StyleableIds.StyledToolbar_defaultTextColor, 0);
        if (defaultTextColorId != 0) {
            // Only the title text is recolored; the subtitle and icons keep their colors.
            setTitleTextColor(ThemeUtils.resolveColor(getContext(), styledTextColorId, defaultTextColorId));
        }

        // Recycled after the last read, since the TypedArray must not be used afterwards.
        typedArray.recycle();
    }
}
