/*
 * Lays out child buttons as equal-width toggle segments whose checked and unchecked backgrounds
 * and text colors come from XML attributes or from later calls. The constructor resolves colors
 * and sizes into shared fields, and addView applies those fields to each child as it is added.
 * applyBackgroundColors and applyTextColors replace the fields and restyle the children already
 * present. Every state list puts the checked state first and the unchecked state second, matching
 * checkedStates.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.graphics.DrawableTint;

import app.ui.resources.StyleableIds;

import app.util.ThemeUtils;

public class StyledToggleRadioGroup extends RadioGroup {
    /**
     * Child text size in pixels, or -1 when the attribute is absent, in which case children keep
     * their own size.
     */
    public final float textSize;
    /**
     * Child minimum height in pixels, or -1 when the attribute is absent.
     */
    public final int minHeight;

    /**
     * Index 0 is checked and index 1 is unchecked; the text color pairs and the background
     * StateListDrawable follow the same order.
     */
    public final int[][] checkedStates = new int[][]{
            new int[]{android.R.attr.state_checked},
            new int[]{-android.R.attr.state_checked}
    };

    /**
     * The two stops of the checked gradient. It stays null until background colors are set, and
     * while it is null setupChildBackground leaves children untouched.
     */
    public int[] gradientColors;
    public int uncheckedColor;
    /**
     * Ripple over the checked background, built from the first gradient color.
     */
    public ColorStateList rippleColor;
    /**
     * Checked and unchecked text colors; when null, children keep their own text color.
     */
    public ColorStateList textColors;

    public StyledToggleRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledToggleRadioGroup);

        int checkedFirstBgColorId = typedArray.getResourceId(StyleableIds.StyledToggleRadioGroup_styledCheckedFirstBgColor, 0);
        int defaultCheckedFirstBgColorId = typedArray.getResourceId(StyleableIds.StyledToggleRadioGroup_defaultCheckedFirstBgColor, 0);
        int uncheckedBgColorId = typedArray.getResourceId(StyleableIds.StyledToggleRadioGroup_styledUncheckedBgColor, 0);
        int defaultUncheckedBgColorId = typedArray.getResourceId(StyleableIds.StyledToggleRadioGroup_defaultUncheckedBgColor, 0);
        // Backgrounds need both the first checked color and the unchecked color; if either default
        // id is missing, none are set here.
        if (defaultCheckedFirstBgColorId != 0 && defaultUncheckedBgColorId != 0) {
            int checkedSecondBgColorId = typedArray
                    .getResourceId(StyleableIds.StyledToggleRadioGroup_styledCheckedSecondBgColor, 0);
            int defaultCheckedSecondBgColorId = typedArray
                    .getResourceId(StyleableIds.StyledToggleRadioGroup_defaultCheckedSecondBgColor, 0);

            // Falls back to the first checked color
            if (defaultCheckedSecondBgColorId == 0) {
                // Giving both stops the same id produces a solid checked fill instead of a
                // gradient.
                checkedSecondBgColorId = checkedFirstBgColorId;
                defaultCheckedSecondBgColorId = defaultCheckedFirstBgColorId;
            }

            setBackgroundColors(
                    checkedFirstBgColorId,
                    defaultCheckedFirstBgColorId,
                    checkedSecondBgColorId,
                    defaultCheckedSecondBgColorId,
                    uncheckedBgColorId,
                    defaultUncheckedBgColorId
            );
        }

        int checkedTextColorId = typedArray.getResourceId(StyleableIds.StyledToggleRadioGroup_styledCheckedTextColor, 0);
        int defaultCheckedTextColorId = typedArray.getResourceId(StyleableIds.StyledToggleRadioGroup_defaultCheckedTextColor, 0);
        // Text colors are built only when the checked text default id is nonzero.
        if (defaultCheckedTextColorId != 0) {
            int uncheckedTextColorId = typedArray
                    .getResourceId(StyleableIds.StyledToggleRadioGroup_styledUncheckedTextColor, 0);
            int defaultUncheckedTextColorId = typedArray
                    .getResourceId(StyleableIds.StyledToggleRadioGroup_defaultUncheckedTextColor, 0);

            // Falls back to the checked text color
            if (defaultUncheckedTextColorId == 0) {
                uncheckedTextColorId = checkedTextColorId;
                defaultUncheckedTextColorId = defaultCheckedTextColorId;
            }

            int[] colorsPair = new int[]{
                    ThemeUtils.resolveColor(getContext(), checkedTextColorId, defaultCheckedTextColorId),
                    ThemeUtils.resolveColor(getContext(), uncheckedTextColorId, defaultUncheckedTextColorId)
            };

            textColors = new ColorStateList(checkedStates, colorsPair);
        }

        int dividerColorId = typedArray.getResourceId(StyleableIds.StyledToggleRadioGroup_styledDividerColor, 0);
        int defaultDividerColorId = typedArray.getResourceId(StyleableIds.StyledToggleRadioGroup_defaultDividerColor, 0);
        // The divider is tinted only if the group already has a divider drawable at this point.
        if (defaultDividerColorId != 0 && getDividerDrawable() != null) {
            int dividerColor = ThemeUtils.resolveColor(getContext(), dividerColorId, defaultDividerColorId);
            DrawableTint.tint(getDividerDrawable(), dividerColor);
        }

        // -1 marks an absent attribute; setupChildSize and setupChildText test for it before
        // applying.
        minHeight = typedArray.getDimensionPixelSize(StyleableIds.StyledToggleRadioGroup_toggleButtonMinHeight, -1);
        textSize = typedArray.getDimension(StyleableIds.StyledToggleRadioGroup_toggleButtonTextSize, -1);
        typedArray.recycle();
    }

    /**
     * Resolves the three background colors into the shared fields without touching existing
     * children. The array is allocated once and then overwritten in place. For stops A and B,
     * gradientColors becomes {A, B} and rippleColor becomes a single-color list of A.
     */
    public final void setBackgroundColors(int checkedFirstBgColorId,
                                          int defaultCheckedFirstBgColorId,
                                          int checkedSecondBgColorId,
                                          int defaultCheckedSecondBgColorId,
                                          int uncheckedBgColorId,
                                          int defaultUncheckedBgColorId) {
        if (gradientColors == null) {
            gradientColors = new int[2];
        }

        gradientColors[0] = ThemeUtils.resolveColor(getContext(), checkedFirstBgColorId, defaultCheckedFirstBgColorId);
        gradientColors[1] = ThemeUtils.resolveColor(getContext(), checkedSecondBgColorId, defaultCheckedSecondBgColorId);
        uncheckedColor = ThemeUtils.resolveColor(getContext(), uncheckedBgColorId, defaultUncheckedBgColorId);
        rippleColor = ColorStateList.valueOf(gradientColors[0]);
    }

    /**
     * Uses the checked id for both gradient stops, which gives a solid checked fill, then rebuilds
     * the background of every current child. Minimum height and text are not reapplied.
     */
    public final void applyBackgroundColors(int styledCheckedBgColorId,
                                            int defaultCheckedBgColorId,
                                            int styledUncheckedBgColorId,
                                            int defaultUncheckedBgColorId) {
        setBackgroundColors(
                styledCheckedBgColorId,
                defaultCheckedBgColorId,
                styledCheckedBgColorId,
                defaultCheckedBgColorId,
                styledUncheckedBgColorId,
                defaultUncheckedBgColorId
        );

        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            setupChildBackground(view);
        }
    }

    /**
     * Replaces textColors and reruns setupChildText on every current child, which also reapplies
     * the text size and the caps setting.
     */
    public final void applyTextColors(int styledCheckedTextColorId,
                                      int defaultCheckedTextColorId,
                                      int styledUncheckedTextColorId,
                                      int defaultUncheckedTextColorId) {
        int[] colorsPair = new int[]{
                ThemeUtils.resolveColor(getContext(), styledCheckedTextColorId, defaultCheckedTextColorId),
                ThemeUtils.resolveColor(getContext(), styledUncheckedTextColorId, defaultUncheckedTextColorId)
        };
        textColors = new ColorStateList(checkedStates, colorsPair);

        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            setupChildText(view);
        }
    }

    /**
     * Builds new drawables on each call, so no two children share a drawable instance. A
     * RadioButton loses its button graphic so that only the background shows the checked state.
     */
    private void setupChildBackground(View view) {
        if (gradientColors != null) {
            if (view instanceof RadioButton) {
                ((RadioButton) view).setButtonDrawable(null);
            }

            // The checked look is a bottom-left to top-right gradient across the two stops,
            // wrapped in a ripple of the first color. The unchecked look is a flat uncheckedColor
            // fill.
            GradientDrawable checkedGradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.BL_TR, gradientColors
            );
            RippleDrawable checkedDrawable = new RippleDrawable(rippleColor, checkedGradientDrawable, null);

            GradientDrawable uncheckedGradientDrawable = new GradientDrawable();
            uncheckedGradientDrawable.setColor(uncheckedColor);

            StateListDrawable background = new StateListDrawable();
            background.addState(checkedStates[0], checkedDrawable);
            background.addState(checkedStates[1], uncheckedGradientDrawable);

            view.setBackground(background);
        }
    }

    private void setupChildSize(View view) {
        if (minHeight != -1) {
            view.setMinimumHeight(minHeight);
        }
    }

    /**
     * Only TextView children, RadioButton among them, get text styling; other views pass through
     * unchanged.
     */
    private void setupChildText(View view) {
        if (view instanceof TextView) {
            if (textColors != null) {
                ((TextView) view).setTextColor(textColors);
            }

            // Pixel units are used because getDimension already returned pixels; the default sp
            // unit would scale the value a second time.
            if (textSize != -1) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            // remove 'ALL CAPS' transformation method
            ((TextView) view).setAllCaps(false);
        }
    }

    /**
     * The other ViewGroup addView overloads route here, so every child gets this sizing and
     * styling.
     */
    @Override
    public final void addView(View child,
                              int index,
                              ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // The cast relies on super.addView having already replaced any non-RadioGroup params with
        // RadioGroup.LayoutParams, so it must stay after that call.
        RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) child.getLayoutParams();
        // Width 0 with weight 1 splits the width equally in a horizontal group; three children
        // each get one third.
        layoutParams.width = 0;
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;
        if (child instanceof TextView) {
            ((TextView) child).setGravity(Gravity.CENTER);
        }

        // Uses the fields as they are now; a child added before background colors are set gets no
        // background until applyBackgroundColors runs.
        setupChildBackground(child);
        setupChildSize(child);
        setupChildText(child);
    }
}
