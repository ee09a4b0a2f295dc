/*
 * An AppCompat edit field that takes its text color, a background tint that depends on focus, a
 * cursor color and a localized hint from XML attributes. The attributes come in pairs: a styled
 * key plus a default resource id, and a pair only counts when its default is nonzero. Everything
 * happens in applyAttributes, which the AttributeSet constructors call after the superclass is set
 * up. The focus states and the ColorStateList are built inline from which of the accent and idle
 * defaults are present.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.ThemeUtils;

import app.util.FormUtils;

import app.ui.resources.StyleableIds;

import app.attachment.upload.ResourceStrings;

public class StyledAppCompatEditText extends AppCompatEditText {

    /**
     * With no AttributeSet, applyAttributes never runs and the field keeps stock styling.
     */
    public StyledAppCompatEditText(Context context) {
        super( context, null );
    }

    public StyledAppCompatEditText(Context context, AttributeSet attrs) {
        super( context, attrs );
        applyAttributes( attrs );
    }

    public StyledAppCompatEditText(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        applyAttributes( attrs );
    }

    public final void applyAttributes(AttributeSet attrs) {
        final TypedArray dta = getContext().obtainStyledAttributes(
                attrs, StyleableIds.StyledAppCompatEditText);

        // The hint resource is read now but applied last.
        final int i18nText =
                dta.getResourceId(StyleableIds.StyledAppCompatEditText_i18nHint, 0);

        final int textKey =
                dta.getResourceId(StyleableIds.StyledAppCompatEditText_styledTextColor, 0);
        final int defaultColor =
                dta.getResourceId(StyleableIds.StyledAppCompatEditText_defaultTextColor, 0);
        // A zero default keeps the inherited text color.
        if ( defaultColor != 0 ) {
            final int textColor= ThemeUtils.resolveColor(
                    getContext(), textKey, defaultColor);
            setTextColor( textColor );
        }

        final int accentKey =
                dta.getResourceId(StyleableIds.StyledAppCompatEditText_styledAccentColor, 0);
        final int defaultAccent =
                dta.getResourceId(StyleableIds.StyledAppCompatEditText_defaultAccentColor, 0);

        final int idleKey =
                dta.getResourceId(StyleableIds.StyledAppCompatEditText_styledIdleColor, 0);
        final int defaultIdle =
                dta.getResourceId(StyleableIds.StyledAppCompatEditText_defaultIdleColor, 0);

        // focused state takes the accent color, unfocused state the idle color
        final int[][] states;
        final int[] tintColors;

        if ( defaultIdle != 0 && defaultAccent != 0 ) {
            final int idleMode       = +android.R.attr.state_focused;
            final int accentMode     = -android.R.attr.state_focused;
            states = new int[][]{{ idleMode }, { accentMode }};
            final int focusedColor = ThemeUtils.resolveColor(
                    getContext(), accentKey, defaultAccent);
            final int unfocusedColor = ThemeUtils.resolveColor(
                    getContext(), idleKey, defaultIdle);
            tintColors = new int[]{ focusedColor, unfocusedColor };

            // The cursor follows the accent color whenever an accent is resolved.
            FormUtils.setCursorColor( this, focusedColor);
        } else if ( defaultAccent == 0 ) {
            // Only the idle default is set, so there is a single not-focused spec.
            if ( defaultIdle != 0 ) {
                final int accentMode = -android.R.attr.state_focused;
                states = new int[][]{{ accentMode }};
                final int unfocusedColor = ThemeUtils.resolveColor(
                        getContext(), idleKey, defaultIdle);
                tintColors = new int[]{ unfocusedColor };
            } else {
                // Neither default is set, so both stay null and the tint step below is skipped.
                states = null;
                tintColors = null;
            }
        } else {
            // Only the accent default is set, so there is a single focused spec and the cursor
            // still takes the accent.
            final int idleMode       = +android.R.attr.state_focused;
            states  = new int[][]{{ idleMode }};
            final int focusedColor = ThemeUtils.resolveColor(
                    getContext(), accentKey, defaultAccent);
            tintColors = new int[]{ focusedColor };

            FormUtils.setCursorColor(this, focusedColor);
        }

        // Skipped when neither default is set, which keeps the existing background tint.
        if ( states != null ) {
            final ColorStateList backgroundTintList = new ColorStateList(
                    states, tintColors);
            setBackgroundTintList( backgroundTintList );
        }

        // A hint from ResourceStrings replaces any hint set in XML.
        if ( i18nText != 0 ) {
            final String hintText = ResourceStrings.getString( getContext(), i18nText );
            setHint(hintText);
        }

        dta.recycle();
    }

}
