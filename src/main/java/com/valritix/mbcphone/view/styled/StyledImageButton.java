/*
 * Image button whose image and tint come from styled and default key pairs in XML. The drawable is
 * loaded through ThemeUtils.loadDrawable, mutated, tinted when a default tint key is given, and
 * then set as the image. Without a default image key, the image from XML is left as it is.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.graphics.DrawableTint;
import app.ui.resources.StyleableIds;
import app.util.ThemeUtils;

public class StyledImageButton extends AppCompatImageButton {

    public StyledImageButton(Context context) {
        super(context, null);
    }

    public StyledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledImageButton);
        int drawableColoredKey = arr.getResourceId(
                StyleableIds.StyledImageButton_styledSrc, 0);
        int defaultDrawableKey = arr.getResourceId(
                StyleableIds.StyledImageButton_defaultSrc, 0);

        if (defaultDrawableKey != 0) {
            // mutate() gives this button its own drawable state, so the tint below does not spread
            // to other users of the same drawable.
            Drawable drawable = ThemeUtils.loadDrawable(getContext(), drawableColoredKey, defaultDrawableKey, false, true).mutate();
            int tintKey = arr.getResourceId(
                    StyleableIds.StyledImageButton_styledDrawableTint, 0);
            int defaultTintKey = arr.getResourceId(
                    StyleableIds.StyledImageButton_defaultDrawableTint, 0);
            // The tint keys are read only when an image was loaded, and the tint is applied only
            // when its default key exists.
            if (defaultTintKey != 0) {
                DrawableTint.setTint(drawable, ThemeUtils.resolveColor(getContext(), tintKey, defaultTintKey));
            }
            setImageDrawable(drawable);
        }
        // Recycled whether or not an image was loaded.
        arr.recycle();
    }

}
