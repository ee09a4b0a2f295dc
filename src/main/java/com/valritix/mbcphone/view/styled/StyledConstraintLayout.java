/*
 * Constraint layout that can recolour its background from a styled and default colour attribute
 * pair in XML. When a background drawable already exists, it is tinted through DrawableTint so its
 * shape is kept; otherwise a plain colour background is set. The one-argument constructor skips
 * this step.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.graphics.DrawableTint;
import app.ui.resources.StyleableIds;
import app.util.ThemeUtils;

public class StyledConstraintLayout extends ConstraintLayout {

    public StyledConstraintLayout(Context context) {
        super(context);
    }

    public StyledConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackgroundAttributes(attrs);
    }

    public StyledConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackgroundAttributes(attrs);
    }

    /**
     * Runs after super, so getBackground already returns any background set by XML or by the
     * style.
     */
    public final void applyBackgroundAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledConstraintLayout);
        int bgColorKey = arr.getResourceId(
                StyleableIds.StyledConstraintLayout_styledBackgroundColor, 0);
        int defaultBgColorKey = arr.getResourceId(
                StyleableIds.StyledConstraintLayout_defaultBackgroundColor, 0);

        // 1 означает, что цвет не задан
        int color = defaultBgColorKey != 0
                ? ThemeUtils.resolveColor(getContext(), bgColorKey, defaultBgColorKey)
                : 1;

        // Without a default key nothing changes, and the existing background stays.
        if (color != 1) {
            if (getBackground() != null) {
                DrawableTint.setTint(getBackground(), color);
            } else {
                setBackgroundColor(color);
            }
        }
        arr.recycle();
    }
}
