/*
 * Sets a MaterialCardView's background and stroke colors from two styled/default pairs of color
 * resource ids read from layout attributes. The two pairs are handled independently, each applied
 * only when its default id is non-zero. A layout may therefore set either, both or neither.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.util.ThemeUtils;

import com.google.android.material.card.MaterialCardView;

import app.ui.resources.StyleableIds;

public class StyledMaterialCardView extends MaterialCardView {
    public StyledMaterialCardView(Context context) {
        // Passes null attrs and does not run the attribute pass, so the card keeps the colors from
        // its own style.
        super(context, null);
    }

    public StyledMaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledMaterialCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        // Missing attributes read as id 0, which the checks below treat as "not set".
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledMaterialCardView);

        int styledBackgroundColor = a.getResourceId(StyleableIds.StyledMaterialCardView_styledBackgroundColor, 0);
        int defaultBackgroundColor = a.getResourceId(StyleableIds.StyledMaterialCardView_defaultBackgroundColor, 0);
        if (defaultBackgroundColor != 0) {
            int backgroundColor = ThemeUtils.resolveColor(getContext(), styledBackgroundColor, defaultBackgroundColor);
            // Goes through the card's own background setter rather than the plain View one, so the
            // card's shaped background takes the color.
            setCardBackgroundColor(backgroundColor);
        }

        int styledStrokeColor = a.getResourceId(StyleableIds.StyledMaterialCardView_styledStrokeColor, 0);
        int defaultStrokeColor = a.getResourceId(StyleableIds.StyledMaterialCardView_defaultStrokeColor, 0);
        if (defaultStrokeColor != 0) {
            int strokeColor = ThemeUtils.resolveColor(getContext(), styledStrokeColor, defaultStrokeColor);
            // Takes the plain resolved int; the stroke is only visible when the card has a stroke
            // width.
            setStrokeColor(strokeColor);
        }

        // Recycled once both pairs are read.
        a.recycle();
    }
}
