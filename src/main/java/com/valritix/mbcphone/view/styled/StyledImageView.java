/*
 * Reads a pair of resource ids per property from layout attributes and uses them to set and tint
 * the view's image. A drawable is set only when a default source id is present. A tint is applied
 * to that same drawable only when a default tint id is also present. In each pair, the styled id
 * is passed to ThemeUtils alongside the default id.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.ThemeUtils;

import app.graphics.DrawableTint;
import app.ui.resources.StyleableIds;

public class StyledImageView extends AppCompatImageView {
    /**
     * Built from code with no AttributeSet, so applyStyledAttributes is not run and no image or
     * tint comes from attributes.
     */
    public StyledImageView(Context context) {
        super(context);
    }

    public StyledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public StyledImageView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so inflation from a layout goes through the three-argument
        // constructor and its attribute pass.
        this(context, attrs, 0);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        // getResourceId returns the fallback 0 for any attribute missing from attrs, and 0 is the
        // "not set" value each check below tests.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledImageView);

        int styledSrc = a.getResourceId(StyleableIds.StyledImageView_styledSrc, 0);
        int defaultSrc = a.getResourceId(StyleableIds.StyledImageView_defaultSrc, 0);
        if (defaultSrc != 0) {
            Drawable drawable = ThemeUtils.loadDrawable(getContext(), styledSrc, defaultSrc, false, false);
            setImageDrawable(drawable);
            // The tint ids are read inside the image branch, so a tint is only ever applied to the
            // drawable loaded just above and never to an image set another way.
            int styledDrawableTint = a.getResourceId(StyleableIds.StyledImageView_styledDrawableTint, 0);
            int defaultDrawableTint = a.getResourceId(StyleableIds.StyledImageView_defaultDrawableTint, 0);
            if (defaultDrawableTint != 0) {
                int tint = ThemeUtils.resolveColor(getContext(), styledDrawableTint, defaultDrawableTint);
                DrawableTint.applyTint(drawable, tint);
            }
        }

        // Recycled only after every getResourceId call, since a TypedArray must not be read after
        // recycle.
        a.recycle();
    }
}
