/*
 * Styles a MaterialButton from layout attributes: text colors for enabled and disabled states,
 * corner radius, stroke color, a ripple derived from the text color for text-button styles, and a
 * localized label. Each property is a styled/default pair of resource ids. Most are applied only
 * when the default id is non-zero. The text colors instead go to ThemeUtils.createColorStateList
 * and are set whenever it returns a non-null list. Text color is set before the ripple step reads
 * getTextColors, so the ripple follows the attribute-driven color.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.util.ThemeUtils;

import com.google.android.material.button.MaterialButton;

import app.ui.resources.MaterialStyles;

import app.ui.resources.StyleableIds;

import app.attachment.upload.ResourceStrings;

public class StyledMaterialButton extends MaterialButton {
    public StyledMaterialButton(Context context) {
        // Passes null attrs and skips applyStyledAttributes, so nothing is styled from attributes.
        super(context, null);
    }

    public StyledMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }

    public StyledMaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    public final void applyStyledAttributes(AttributeSet attrs) {
        // Any attribute absent from attrs reads back as id 0 below.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledMaterialButton);

        int i18nText = a.getResourceId(StyleableIds.StyledMaterialButton_i18nText, 0);

        int styledTextColor = a.getResourceId(StyleableIds.StyledMaterialButton_styledTextColor, 0);
        int defaultTextColor = a.getResourceId(StyleableIds.StyledMaterialButton_defaultTextColor, 0);

        int styledTextColorDisabled = a.getResourceId(StyleableIds.StyledMaterialButton_styledTextColorDisabled, 0);
        int defaultTextColorDisabled = a.getResourceId(StyleableIds.StyledMaterialButton_defaultTextColorDisabled, 0);
        // All four ids go in together, including 0 for any that are unset. A null result leaves
        // the button's existing text colors in place.
        ColorStateList styledTextColorList = ThemeUtils.createColorStateList(getContext(),
                styledTextColor,
                defaultTextColor,
                styledTextColorDisabled,
                defaultTextColorDisabled);
        if (styledTextColorList != null) {
            setTextColor(styledTextColorList);
        }

        int styledCornerRadius = a.getResourceId(StyleableIds.StyledMaterialButton_styledCornerRadius, 0);
        int defaultCornerRadius = a.getResourceId(StyleableIds.StyledMaterialButton_defaultCornerRadius, 0);
        if (defaultCornerRadius != 0) {
            // The int pixel size returned here is used directly as the corner radius.
            int cornerRadius = ThemeUtils.getDimensionPixelSize2(getContext(),
                    styledCornerRadius,
                    defaultCornerRadius);
            setCornerRadius(cornerRadius);
        }

        int styledStrokeFirstColor = a.getResourceId(StyleableIds.StyledMaterialButton_styledStrokeFirstColor, 0);
        int defaultStrokeFirstColor = a.getResourceId(StyleableIds.StyledMaterialButton_defaultStrokeFirstColor, 0);
        if (defaultStrokeFirstColor != 0) {
            int oneStroke = ThemeUtils.resolveColor(getContext(), styledStrokeFirstColor, defaultStrokeFirstColor);
            // The resolved color is wrapped in a single-color ColorStateList, so the stroke looks
            // the same in every state.
            setStrokeColor(ColorStateList.valueOf(oneStroke));
        }

        // getStyleAttribute gives the style resource set with style= on the element. Only buttons
        // declared with that text-button style get the shaded ripple, computed by shadeColor with
        // factor 0.2f from the default text color, which is the one set above when present.
        if (attrs.getStyleAttribute() == MaterialStyles.Widget_MaterialComponents_Button_TextButton) {
            int shadedColor = ThemeUtils.shadeColor(0.2f, getTextColors().getDefaultColor());
            setRippleColor(ColorStateList.valueOf(shadedColor));
        }

        // Runs last so the label from ResourceStrings replaces any text given in XML.
        if (i18nText != 0) {
            setText(ResourceStrings.getLocalizedString(getContext(), i18nText));
        }

        // Recycled after every read, including the i18nText id taken at the start.
        a.recycle();
    }
}
