/*
 * An AppCompat auto-complete field that takes its text color and a background tint that depends on
 * focus from XML attributes. The attributes come in pairs: a styled key plus a default resource
 * id. A pair only takes effect when its default id is nonzero, and the key and default then go
 * together to ThemeUtils.resolveColor. The constructors that receive an AttributeSet run
 * applyAttributes after the superclass is set up, and applyAttributes hands the accent and idle
 * pairs to applyTintColors.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.util.ThemeUtils;

import app.util.FormUtils;

import app.ui.resources.StyleableIds;

public class StyledAppCompatAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * With no AttributeSet, applyAttributes never runs, so the view keeps stock colors.
     */
    public StyledAppCompatAutoCompleteTextView(Context context) {
        super( context, null );
    }

    public StyledAppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super( context, attrs );
        applyAttributes( attrs );
    }

    public StyledAppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        applyAttributes( attrs );
    }

    public final void applyAttributes(AttributeSet attrs) {
        final TypedArray dta = getContext().obtainStyledAttributes( attrs,
                StyleableIds.StyledAppCompatAutoCompleteTextView);

        final int textKey = dta.getResourceId(
                StyleableIds.StyledAppCompatAutoCompleteTextView_styledTextColor, 0);
        final int defaultColor =
                dta.getResourceId(StyleableIds.StyledAppCompatAutoCompleteTextView_defaultTextColor, 0);
        // A zero default id means no text color was requested, and the inherited color stays.
        if ( defaultColor != 0 ) {
            final int color = ThemeUtils.resolveColor(getContext(), textKey, defaultColor);
            setTextColor( color );
        }

        final int accentKey = dta.getResourceId(
                StyleableIds.StyledAppCompatAutoCompleteTextView_styledAccentColor, 0);
        final int defaultAccent =
                dta.getResourceId(StyleableIds.StyledAppCompatAutoCompleteTextView_defaultAccentColor, 0);

        final int idleKey = dta.getResourceId(
                StyleableIds.StyledAppCompatAutoCompleteTextView_styledIdleColor, 0);
        final int defaultIdle =
                dta.getResourceId(StyleableIds.StyledAppCompatAutoCompleteTextView_defaultIdleColor, 0);

        applyTintColors( accentKey, defaultAccent, idleKey, defaultIdle );

        // Recycled last, after every attribute has been read into locals.
        dta.recycle();
    }

    // focused state takes the accent color, unfocused state the idle color
    public final void applyTintColors(int accentKey, int defaultAccent, int idleKey, int defaultIdle) {
        // Chooses the states by which defaults are set. Both set gives two specs, {focused} with
        // the accent and {not focused} with idle; accent alone gives only the focused spec; idle
        // alone gives only the unfocused one; neither leaves the tint untouched.
        final int[][] states;
        final int[] tintColors;

        if ( defaultIdle != 0 && defaultAccent != 0 ) {
            final int idleMode       = +android.R.attr.state_focused;
            final int accentMode     = -android.R.attr.state_focused;
            // ColorStateList matches the first spec that fits, so a focused field shows
            // focusedColor and any other field shows unfocusedColor.
            states = new int[][]{{ idleMode }, { accentMode }};
            final int focusedColor = ThemeUtils.resolveColor(
                    getContext(), accentKey, defaultAccent);
            final int unfocusedColor = ThemeUtils.resolveColor(
                    getContext(), idleKey, defaultIdle);
            tintColors = new int[]{ focusedColor, unfocusedColor };

            // The cursor color is set only in the branches that resolve an accent, since it reuses
            // focusedColor.
            FormUtils.setCursorColor(this, focusedColor);
        } else if ( defaultAccent == 0 ) {
            if ( defaultIdle != 0 ) {
                final int accentMode = -android.R.attr.state_focused;
                states = new int[][]{{ accentMode }};
                final int unfocusedColor = ThemeUtils.resolveColor(
                        getContext(), idleKey, defaultIdle);
                tintColors = new int[]{ unfocusedColor };
            } else {
                states = null;
                tintColors = null;
            }
        } else {
            final int idleMode       = +android.R.attr.state_focused;
            states  = new int[][]{{ idleMode }};
            final int focusedColor = ThemeUtils.resolveColor(
                    getContext(), accentKey, defaultAccent);
            tintColors = new int[]{ focusedColor };

            FormUtils.setCursorColor(this, focusedColor);
        }

        // states is null only when neither default is set, and the existing background tint is
        // then kept.
        if ( states != null ) {
            final ColorStateList backgroundTintList = new ColorStateList(
                    states, tintColors);
            setSupportBackgroundTintList( backgroundTintList );
        }
    }

}
