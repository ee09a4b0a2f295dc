/*
 * Material chip that applies colour attributes from XML after the base Chip has been built. Filter
 * and Choice chips, recognised by the style given in XML, get checked and unchecked background and
 * text colour lists from createColorStateList. Any other chip gets one text colour, one background
 * colour with an opacity, and a close-icon tint. Each group is applied only when its default key
 * or keys are present.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.ui.resources.StyleableIds;
import app.ui.resources.MaterialStyles;
import app.util.ThemeUtils;

import com.google.android.material.chip.Chip;

public class StyledChip extends Chip {
    public StyledChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(attrs);
    }


    public StyledChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(attrs);
    }

    /**
     * Builds a two-row list, checked then unchecked. Each colour is resolved from its key pair and
     * then passed with its opacity to ThemeUtils.applyAlpha.
     */
    public final ColorStateList createColorStateList(int checkedColorKey, int defaultCheckedKey,
                                                int unCheckedColorKey, int defaultUnCheckedKey,
                                                float checkedColorOpacity, float unCheckedColorOpacity){
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked}, // unchecked
        };


        final int[] colors = new int[]{
                ThemeUtils.applyAlpha(checkedColorOpacity,
                        ThemeUtils.resolveColor(getContext(), checkedColorKey, defaultCheckedKey)),
                ThemeUtils.applyAlpha(unCheckedColorOpacity,
                        ThemeUtils.resolveColor(getContext(), unCheckedColorKey, defaultUnCheckedKey))
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Called from each constructor after super, so these colours override the ones the chip's
     * style set.
     */
    public final void applyStyledAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledChip);

        // Для чипов Filter и Choice используются свои атрибуты
        if (attrs.getStyleAttribute() == MaterialStyles.Widget_MaterialComponents_Chip_Filter ||
                attrs.getStyleAttribute() == MaterialStyles.Widget_MaterialComponents_Chip_Choice) {

            // Only the style given with the style attribute in XML is compared, so a chip that
            // gets its Filter or Choice look from a theme or a defStyleAttr takes the else branch.
            int checkedBackgroundFirstColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_styledCheckedFirstBgColor, 0);
            int defaultCheckedFirstBackgroundKey = arr.getResourceId(
                    StyleableIds.StyledChip_defaultCheckedFirstBgColor, 0);
            int unCheckedBackgroundColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_styledUncheckedBgColor, 0);
            int defaultUnCheckedBackgroundKey = arr.getResourceId(
                    StyleableIds.StyledChip_defaultUncheckedBgColor, 0);
            // Each opacity falls back to 1.0 when missing; checked and unchecked backgrounds have
            // separate opacities.
            float checkedColorOpacity = arr.getFloat(StyleableIds.StyledChip_bgColorOpacity, 1.0F);
            float unCheckedColorOpacity = arr.getFloat(StyleableIds.StyledChip_bgUncheckedColorOpacity, 1.0F);

            // Both default keys are required; with only one, the background stays as the style set
            // it.
            if (defaultCheckedFirstBackgroundKey != 0
                    && defaultUnCheckedBackgroundKey != 0) {
                ColorStateList colorStateList =
                        createColorStateList(checkedBackgroundFirstColorKey, defaultCheckedFirstBackgroundKey,
                                unCheckedBackgroundColorKey, defaultUnCheckedBackgroundKey,
                                checkedColorOpacity, unCheckedColorOpacity);

                setChipBackgroundColor(colorStateList);
            }

            int checkedTextColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_styledCheckedTextColor, 0);
            int defaultCheckedTextColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_defaultCheckedTextColor, 0);
            int unCheckedTextColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_styledUncheckedTextColor, 0);
            int defaultUnCheckedTextColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_defaultUncheckedTextColor, 0);

            if (defaultCheckedTextColorKey != 0
                    && defaultUnCheckedTextColorKey != 0) {
                // Text colours keep full opacity in both states.
                ColorStateList colorStateList =
                        createColorStateList(checkedTextColorKey, defaultCheckedTextColorKey,
                                unCheckedTextColorKey, defaultUnCheckedTextColorKey, 1.0F, 1.0F);

                setTextColor(colorStateList);
            }

        } else {
            // Plain chips get a single text colour for every state.
            int textColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_styledTextColor, 0);
            int defaultTextColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_defaultTextColor, 0);

            if (defaultTextColorKey != 0) {
                int color = ThemeUtils.resolveColor(getContext(), textColorKey, defaultTextColorKey);
                setTextColor(color);
            }

            int backgroundColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_styledBackgroundColor, 0);
            int defaultBackgroundColorKey = arr.getResourceId(
                    StyleableIds.StyledChip_defaultBackgroundColor, 0);
            // The same bgColorOpacity attribute as the checked background of Filter and Choice
            // chips; the unchecked opacity is not read on this path.
            float checkedColorOpacity = arr.getFloat(StyleableIds.StyledChip_bgColorOpacity, 1.0F);

            if (defaultBackgroundColorKey != 0) {
                int color = ThemeUtils.applyAlpha(checkedColorOpacity,
                        ThemeUtils.resolveColor(getContext(), backgroundColorKey, defaultBackgroundColorKey));

                // ColorStateList.valueOf gives one colour for every state, so the background does
                // not change when checked.
                setChipBackgroundColor(ColorStateList.valueOf(color));
            }

            int iconCloseTintKey = arr.getResourceId(
                    StyleableIds.StyledChip_styledIconCloseTint, 0);
            int defaultIconCloseTintKey = arr.getResourceId(
                    StyleableIds.StyledChip_defaultIconCloseTint, 0);

            // The close-icon tint is set only on this plain-chip path.
            if (defaultIconCloseTintKey != 0) {
                int color = ThemeUtils.resolveColor(getContext(), iconCloseTintKey, defaultIconCloseTintKey);
                setCloseIconTint(ColorStateList.valueOf(color));
            }
        }

        // Recycled on both paths, after all reads.
        arr.recycle();
    }
}
