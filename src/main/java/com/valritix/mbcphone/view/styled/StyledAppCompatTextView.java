/*
 * An AppCompat text view styled from paired XML attributes, each a styled key plus a default
 * resource id. applyAttributes runs only from the AttributeSet constructors and works in this
 * order: text and link color lists that share one disabled pair, a background color, four compound
 * drawables with one tint color for all of them, a background drawable with a single tint color,
 * and last the localized text. setTextColors and setLinkColors are public and can also be called
 * after inflation with other keys.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.ThemeUtils;

import app.graphics.DrawableTint;
import app.ui.resources.StyleableIds;

import app.attachment.upload.ResourceStrings;

public class StyledAppCompatTextView extends AppCompatTextView {

    /**
     * With no AttributeSet, applyAttributes never runs and the view keeps stock styling.
     */
    public StyledAppCompatTextView(Context context) {
        super( context, null );
    }

    public StyledAppCompatTextView(Context context, AttributeSet attrs) {
        super( context, attrs );
        applyAttributes( attrs );
    }

    public StyledAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        applyAttributes( attrs );
    }

    /**
     * Returns null when the default id is 0, which means no drawable on that side. Otherwise it
     * defers to ThemeUtils.loadDrawable with both flags false.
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
                attrs, StyleableIds.StyledAppCompatTextView);

        // Read now but applied last, after all styling.
        final int i18nTextKey = dta.getResourceId(
            StyleableIds.StyledAppCompatTextView_i18nText, 0 );

        /* text colors */

        final int textColorKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledTextColor, 0);
        final int textColorDv =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultTextColor, 0);

        final int textColorDisabledKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledTextColorDisabled, 0);
        final int textColorDisabledDv =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultTextColorDisabled, 0);

        // состояния для ColorStateList
        setTextColors(textColorKey, textColorDv, textColorDisabledKey, textColorDisabledDv);

        final int colorKeyLink =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledTextColorLink, 0);
        final int colorDvLink =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultTextColorLink, 0);

        // Link colors are applied only with a nonzero link default, and they reuse the text's
        // disabled key and default.
        if (colorDvLink != 0) {
            setLinkColors(colorKeyLink, colorDvLink, textColorDisabledKey, textColorDisabledDv);
        }

        /* background color */

        final int colorKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledBackgroundColor, 0);
        final int colorDv =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultBackgroundColor, 0);
        // A zero default leaves the current background untouched.
        if (colorDv != 0) {
            final int backgroundColor = ThemeUtils.resolveColor(getContext(),
                    colorKey, colorDv);
            setBackgroundColor(backgroundColor);
        }

        /* define drawables */

        /* DrawableTop | DrawableBottom |  */

        final int drawableTopKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledDrawableTop, 0);
        final int defaultDrawableTopKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultDrawableTop, 0);
        final Drawable drawableTop = loadDrawable( drawableTopKey, defaultDrawableTopKey );

        final int drawableBottomKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledDrawableBottom, 0);
        final int defaultDrawableBottomKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultDrawableBottom, 0);
        final Drawable drawableBottom = loadDrawable( drawableBottomKey, defaultDrawableBottomKey );

        /* DrawableLeft | DrawableRight |  */

        final int drawableLeftKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledDrawableLeft, 0);
        final int defaultDrawableLeftKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultDrawableLeft, 0);
        final Drawable drawableLeft = loadDrawable(drawableLeftKey, defaultDrawableLeftKey);

        final int drawableRightKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledDrawableRight, 0);
        final int defaultDrawableRightKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultDrawableRight, 0);
        final Drawable drawableRight = loadDrawable( drawableRightKey, defaultDrawableRightKey );

        /* draw */

        setCompoundDrawablesWithIntrinsicBounds(
                drawableLeft, drawableTop, drawableRight, drawableBottom
        );

        /* compound drawables tint */
        final int compoundDrawableTintKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledCompoundDrawableTint, 0);
        final int compoundDrawableTintDefaultKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultCompoundDrawableTint, 0);

        // Tinting has to follow setCompoundDrawablesWithIntrinsicBounds, because
        // getCompoundDrawables returns the drawables just set, in left, top, right, bottom order.
        // Sides left empty are null and skipped, and one color tints every side.
        if ( compoundDrawableTintDefaultKey != 0 ) {

            final int tintColor = ThemeUtils.resolveColor(getContext(),
                    compoundDrawableTintKey, compoundDrawableTintDefaultKey);

            for (Drawable drawable : getCompoundDrawables()) {
                if (drawable != null) {
                    DrawableTint.setTint(drawable, tintColor);
                }
            }

        }

        /* background drawable */

        final int bgColorRefKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledBackgroundDrawable, 0);
        final int bgColorRefDefaultKey =
                dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultBackgroundDrawable, 0);

        // Only a nonzero default enters this block. setBackground then replaces the background
        // color set above, and a null drawable clears the background.
        if ( bgColorRefDefaultKey != 0 ) {

            final Drawable backgroundDrawable = loadDrawable(bgColorRefKey, bgColorRefDefaultKey);
            setBackground(backgroundDrawable);

            if ( backgroundDrawable != null ) {

                final int backgroundTintKey =
                        dta.getResourceId(StyleableIds.StyledAppCompatTextView_styledDrawableTint, 0);
                final int backgroundTintDefaultKey =
                        dta.getResourceId(StyleableIds.StyledAppCompatTextView_defaultDrawableTint, 0);

                // The tint is a single color with no disabled state, applied only when the tint
                // default is nonzero.
                if ( backgroundTintDefaultKey != 0 ) {

                    final int tintColor = ThemeUtils.resolveColor(getContext(),
                            backgroundTintKey, backgroundTintDefaultKey);
                    DrawableTint.setTint(backgroundDrawable, tintColor);
                }
            }

        }

        /* text */

        if ( i18nTextKey != 0 ) {
            // Replaces any android:text from XML with the string looked up through
            // ResourceStrings.
            final String resourceString = ResourceStrings.getString( getContext(), i18nTextKey );
            setText( resourceString );
        }

        dta.recycle();
    }

    /**
     * Builds the link color list from the link pair and a disabled pair. A null list from
     * ThemeUtils.createColorStateList leaves the link colors unchanged.
     */
    public final void setLinkColors(int colorKeyLink, int colorDvLink, int textColorDisabledKey, int textColorDisabledDv) {
        final ColorStateList linkColorList = ThemeUtils.createColorStateList(
                getContext(), colorKeyLink, colorDvLink, textColorDisabledKey, textColorDisabledDv);
        if ( linkColorList != null ) {
            setLinkTextColor(linkColorList);
        }
    }

    /**
     * Like setLinkColors but for the text color. applyAttributes calls it even when no default id
     * is set, and a null result leaves the current text color in place.
     */
    public final void setTextColors(int textColorKey, int textColorDv, int textColorDisabledKey, int textColorDisabledDv) {
        final ColorStateList textColorList = ThemeUtils.createColorStateList(
                getContext(), textColorKey, textColorDv, textColorDisabledKey, textColorDisabledDv);
        if (textColorList != null) {
            setTextColor(textColorList);
        }
    }

}
