/*
 * Frame layout that recolours its background from a styled and default colour attribute pair read
 * from XML. Every constructor that receives attributes applies them after super; the one-argument
 * constructor does not. An existing background is tinted through DrawableTint; otherwise a plain
 * colour becomes the background.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.graphics.DrawableTint;
import app.ui.resources.StyleableIds;
import app.util.ThemeUtils;

public class StyledFrameLayout extends FrameLayout {
    public StyledFrameLayout(Context context) {
        super(context);
    }

    public StyledFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    /**
     * Passes defStyleRes on as well, so the style resource is already applied when the styled
     * colour is read.
     */
    public StyledFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyledAttributes(attrs);
    }

    /**
     * Reads both keys from the TypedArray; the default key alone decides whether a colour is
     * resolved.
     */
    public final void applyStyledAttributes(AttributeSet attrs){
        TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledFrameLayout);
        int bgColorKey = arr.getResourceId(
                StyleableIds.StyledFrameLayout_styledBackgroundColor, 0);
        int defaultBgColorKey = arr.getResourceId(
                StyleableIds.StyledFrameLayout_defaultBackgroundColor, 0);

        // 1 означает, что цвет не задан
        int color = defaultBgColorKey != 0
                ? ThemeUtils.resolveColor(getContext(), bgColorKey, defaultBgColorKey)
                : 1;

        if (color != 1) {
            // Tinting keeps any shape or shape-based drawable from XML instead of swapping it for
            // a flat colour.
            if (getBackground() != null) {
                DrawableTint.setTint(getBackground(), color);
            }else
                setBackgroundColor(color);
        }
        arr.recycle();
    }
}
