/*
 * Colors a ScrollView's background from a styled/default pair of color ids read from layout
 * attributes. The pass runs after the superclass constructor, so a background from XML is already
 * attached and gets tinted. Only a view without a background gets a solid color.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.util.ThemeUtils;

import app.graphics.DrawableTint;
import app.ui.resources.StyleableIds;

public class StyledScrollView extends ScrollView {
    public StyledScrollView(Context context) {
        // No attributes, so the background is left as the superclass sets it.
        super(context);
    }

    public StyledScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public StyledScrollView(Context context,
                            AttributeSet attrs,
                            int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        // Absent attributes read back as id 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledScrollView);

        int styledBackgroundColor = a.getResourceId(StyleableIds.StyledScrollView_styledBackgroundColor, 0);
        int defaultBackgroundColor = a.getResourceId(StyleableIds.StyledScrollView_defaultBackgroundColor, 0);
        // 1 is the "no color" value used when the default id is 0. For example, only a styled id
        // in XML gives 1 here, and the background is untouched.
        int backgroundColor = defaultBackgroundColor != 0 ? ThemeUtils.resolveColor(getContext(), styledBackgroundColor, defaultBackgroundColor) : 1;
        if (backgroundColor != 1) {
            // Tinting keeps the existing drawable's shape; setBackgroundColor would replace it
            // with a flat color.
            if (getBackground() != null) {
                DrawableTint.applyTint(getBackground(), backgroundColor);
            } else {
                setBackgroundColor(backgroundColor);
            }
        }

        // Recycled after the pair is read.
        a.recycle();
    }
}
