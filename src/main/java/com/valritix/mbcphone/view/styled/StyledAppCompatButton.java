/*
 * An AppCompat button styled from paired XML attributes, each a styled key plus a default resource
 * id that must be nonzero for the pair to apply. applyAttributes runs from the AttributeSet
 * constructors and works in this order: a background color, a text ColorStateList with a disabled
 * pair, four compound drawables, a background drawable with its own tint list, and finally
 * localized text from ResourceStrings. Later steps override earlier ones on the same property, so
 * a background drawable replaces the background color.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.util.ThemeUtils;

import app.ui.resources.StyleableIds;

import app.attachment.upload.ResourceStrings;

public class StyledAppCompatButton extends AppCompatButton {
    /**
     * With no AttributeSet, applyAttributes never runs and the button keeps stock styling.
     */
    public StyledAppCompatButton(Context context) {
        super( context, null );
    }

    public StyledAppCompatButton(Context context, AttributeSet attrs) {
        super( context, attrs );
        applyAttributes( attrs );
    }

    public StyledAppCompatButton(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        applyAttributes( attrs );
    }

    /**
     * Returns null when no default id is set, which setCompoundDrawablesWithIntrinsicBounds reads
     * as no drawable on that side. Otherwise the key and default go to ThemeUtils.loadDrawable
     * with both flags false.
     */
    public final Drawable loadDrawable(int key, int defaultValue) {
        if ( defaultValue == 0 ) {
            return null;
        } else {
            return ThemeUtils.loadDrawable(
                    getContext(), key, defaultValue, false, false);
        }
    }

    public final void applyAttributes(AttributeSet attrs) {
        final TypedArray dta = getContext().obtainStyledAttributes(
                attrs, StyleableIds.StyledAppCompatButton);

        // Read up front but used only at the end, after all styling.
        final int textKey = dta.getResourceId(
                StyleableIds.StyledAppCompatButton_i18nText, 0);

        /* background color */

        final int colorKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_styledBackgroundColor, 0);
        final int colorDv =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_defaultBackgroundColor, 0);
        // A zero default leaves the current background untouched.
        if (colorDv != 0) {
            final int backgroundColor = ThemeUtils.resolveColor(
                    getContext(), colorKey, colorDv);
            setBackgroundColor(backgroundColor);
        }

        /* text color */

        final int textColorKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_styledTextColor, 0);
        final int textColorDv =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_defaultTextColor, 0);

        final int textColorDisabledKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_styledTextColorDisabled, 0);
        final int textColorDisabledDv =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_defaultTextColorDisabled, 0);

        // состояния для ColorStateList
        final ColorStateList textColorList = ThemeUtils.createColorStateList(
                getContext(), textColorKey, textColorDv, textColorDisabledKey, textColorDisabledDv);
        // A null result from ThemeUtils.createColorStateList leaves the existing text color in
        // place.
        if (textColorList != null) {
            setTextColor(textColorList);
        }

        /* define drawables */

        /* DrawableTop | DrawableBottom |  */

        final int drawableTopKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_styledDrawableTop, 0);
        final int defaultDrawableTopKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_defaultDrawableTop, 0);
        // Each side yields null when its default id is 0, so unset sides get no drawable.
        final Drawable drawableTop = loadDrawable( drawableTopKey, defaultDrawableTopKey );

        final int drawableBottomKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_styledDrawableBottom, 0);
        final int defaultDrawableBottomKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_defaultDrawableBottom, 0);
        final Drawable drawableBottom = loadDrawable( drawableBottomKey, defaultDrawableBottomKey );

        /* DrawableLeft | DrawableRight |  */

        final int drawableLeftKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_styledDrawableLeft, 0);
        final int defaultDrawableLeftKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_defaultDrawableLeft, 0);
        final Drawable drawableLeft = loadDrawable( drawableLeftKey, defaultDrawableLeftKey );

        final int drawableRightKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_styledDrawableRight, 0);
        final int defaultDrawableRightKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_defaultDrawableRight, 0);
        final Drawable drawableRight = loadDrawable( drawableRightKey, defaultDrawableRightKey );

        /* draw */

        setCompoundDrawablesWithIntrinsicBounds(
                drawableLeft, drawableTop, drawableRight, drawableBottom);

        /* background drawable */

        final int bgColorRefKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_styledBackgroundDrawable, 0);
        final int bgColorRefDefaultKey =
                dta.getResourceId(StyleableIds.StyledAppCompatButton_defaultBackgroundDrawable, 0);

        // Only a nonzero default enters this block. setBackground then replaces any background
        // color set above, and a null drawable clears the background.
        if ( bgColorRefDefaultKey != 0 ) {

            final Drawable backgroundDrawable = loadDrawable(bgColorRefKey, bgColorRefDefaultKey);
            setBackground(backgroundDrawable);

            // The tint list is only built when a drawable was actually loaded.
            if ( backgroundDrawable != null ) {

                final int backgroundTintKey =
                        dta.getResourceId(StyleableIds.StyledAppCompatButton_styledDrawableTint, 0);
                final int backgroundTintDefaultKey =
                        dta.getResourceId(StyleableIds.StyledAppCompatButton_defaultDrawableTint, 0);

                final int backgroundTintDisabledKey = dta.getResourceId(
                        StyleableIds.StyledAppCompatButton_styledDrawableTintDisabled, 0);
                final int backgroundTintDisabledDefaultKey = dta.getResourceId(
                        StyleableIds.StyledAppCompatButton_defaultDrawableTintDisabled, 0);

                // состояния для ColorStateList
                final ColorStateList backgroundTintList = ThemeUtils.createColorStateList(
                        getContext(), backgroundTintKey, backgroundTintDefaultKey, backgroundTintDisabledKey, backgroundTintDisabledDefaultKey);
                // A null list keeps whatever tint the new background already has.
                if ( backgroundTintList != null ) {
                    setBackgroundTintList(backgroundTintList);
                }
            }

        }

        // Runs after all styling and replaces any android:text from XML with the string looked up
        // through ResourceStrings.
        if ( textKey != 0 ) {
            final String resourceString = ResourceStrings.getString( getContext(), textKey );
            setText( resourceString );
        }

        dta.recycle();

    }
}
