/*
 * An AppCompat check box that tints its box, colors its text and sets localized text, all from
 * paired XML attributes, each a styled key plus a default resource id. This all happens in
 * applyAttributes, which only the AttributeSet constructors call.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.util.ThemeUtils;

import app.ui.resources.StyleableIds;

import app.attachment.upload.ResourceStrings;

public class StyledAppCompatCheckBox extends AppCompatCheckBox {

    /**
     * With no AttributeSet, applyAttributes never runs and the check box keeps stock styling.
     */
    public StyledAppCompatCheckBox(Context context) {
        super( context, null );
    }

    public StyledAppCompatCheckBox(Context context, AttributeSet attrs) {
        super( context, attrs );
        applyAttributes( attrs );
    }

    public StyledAppCompatCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        applyAttributes( attrs );
    }

    public final void applyAttributes(AttributeSet attrs) {
        final TypedArray dta = getContext().obtainStyledAttributes(
                attrs, StyleableIds.StyledAppCompatCheckBox );

        final int backgroundColorId =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckBox_styledBackgroundColor, 0);
        final int defaultBackgroundColorId =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckBox_defaultBackgroundColor, 0);
        final int disabledColorId =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckBox_styledDisabledColor, 0);
        final int defaultDisabledColorId =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckBox_defaultDisabledColor, 0);

        // add states for ColorStateList
        if ( defaultBackgroundColorId != 0 && defaultDisabledColorId != 0 ) {
            // Unlike the text color, the box tint needs both default ids; if either is 0, the
            // theme's tint stays. The list is built from the background pair and the disabled pair
            // together.
            final ColorStateList checkboxTintList = ThemeUtils.createColorStateList(
                    getContext(),
                    backgroundColorId, defaultBackgroundColorId,
                    disabledColorId, defaultDisabledColorId
            );
            setButtonTintList( checkboxTintList );
        }

        final int textColorId =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckBox_styledTextColor, 0);
        final int defaultTextColorId =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckBox_defaultTextColor, 0);

        // A zero default keeps the inherited text color.
        if ( defaultTextColorId != 0 ) {
            final int accentColor = ThemeUtils.resolveColor(getContext(), textColorId, defaultTextColorId);
            setTextColor(accentColor);
        }

        final int textResId = dta.getResourceId(StyleableIds.StyledAppCompatCheckBox_i18nText, 0);
        // Text from ResourceStrings replaces any text set in XML.
        if ( textResId != 0 ) {
            final String s = ResourceStrings.getString( getContext(), textResId );
            setText( s );
        }

        dta.recycle();
    }
}
