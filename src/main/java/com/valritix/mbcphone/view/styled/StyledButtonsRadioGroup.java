/*
 * Radio group that turns each child added to it into a styled segment. It removes the radio circle
 * and sets a background that is a gradient when checked and a flat colour when unchecked. It also
 * applies margins, padding, minimum height and text settings, all read from XML once in the
 * constructor. The constructor fills the colour fields and the final size fields, and addView
 * applies them to each new child. updateBackgroundColors and updateTextColors recompute the
 * colours and reapply them to children already present. Each optional setting uses -1, or null for
 * colours, to mean that the child is left as it is.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ui.resources.StyleableIds;
import app.util.ThemeUtils;

public class StyledButtonsRadioGroup extends RadioGroup {

    /**
     * The two ends of the checked gradient; null until setBackgroundColors runs, and while null
     * setupChildBackground leaves every child's background alone.
     */
    public int[] checkedBackgroundColors;
    public int uncheckedBackgroundColor;
    /**
     * Built from the first checked colour and used as the ripple of the checked background.
     */
    public ColorStateList rippleColors;

    /**
     * Row 0 matches checked and row 1 unchecked; the text colour list and the background
     * StateListDrawable both rely on this order.
     */
    public final int[][] buttonStates = new int[][]{
            new int[]{android.R.attr.state_checked},
            new int[]{-android.R.attr.state_checked}};

    /**
     * Stays null when no default checked text colour is given, and then child text colours are not
     * changed.
     */
    public ColorStateList textColors;

    /**
     * Pixel sizes and text settings from XML, each -1 when its attribute is missing (singleLine
     * falls back to false); being final, they are fixed after construction.
     */
    public final int sideMargin;
    public final int minHeight;
    public final int sidePadding;
    public final float textSize;
    public final float cornerRadius;
    public final int ems;
    public final int ellipsize;
    public final boolean singleLine;

    public StyledButtonsRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableIds.StyledButtonsRadioGroup);

        int checkedColorFirstKey = arr.getResourceId(
                StyleableIds.StyledButtonsRadioGroup_styledCheckedFirstBgColor, 0);
        int defaultCheckedColorFirstKey = arr.getResourceId(
                StyleableIds.StyledButtonsRadioGroup_defaultCheckedFirstBgColor, 0);
        int uncheckedColorKey = arr.getResourceId(
                StyleableIds.StyledButtonsRadioGroup_styledUncheckedBgColor, 0);
        int defaultUncheckedColorKey = arr.getResourceId(
                StyleableIds.StyledButtonsRadioGroup_defaultUncheckedBgColor, 0);
        // Backgrounds are set only when both the first checked and the unchecked default keys
        // exist; otherwise checkedBackgroundColors stays null and children keep their own
        // backgrounds.
        if (defaultCheckedColorFirstKey != 0 && defaultUncheckedColorKey != 0) {
            int checkedColorSecondKey = arr.getResourceId(
                    StyleableIds.StyledButtonsRadioGroup_styledCheckedSecondBgColor, 0);
            int defaultCheckedColorSecondKey = arr.getResourceId(
                    StyleableIds.StyledButtonsRadioGroup_defaultCheckedSecondBgColor, 0);

            // Without a second default colour the second gradient end copies the first, so setting
            // only a first colour gives a gradient of two equal colours, in effect a solid fill.
            if(defaultCheckedColorSecondKey==0){
                checkedColorSecondKey = checkedColorFirstKey;
                defaultCheckedColorSecondKey = defaultCheckedColorFirstKey;
            }

            setBackgroundColors(checkedColorFirstKey, defaultCheckedColorFirstKey,
                                checkedColorSecondKey, defaultCheckedColorSecondKey,
                                uncheckedColorKey, defaultUncheckedColorKey);
        }

        int checkedTextColorKey = arr.getResourceId(
                StyleableIds.StyledButtonsRadioGroup_styledCheckedTextColor, 0);
        int defaultCheckedTextColorKey = arr.getResourceId(
                StyleableIds.StyledButtonsRadioGroup_defaultCheckedTextColor, 0);
        if (defaultCheckedTextColorKey != 0) {
            int uncheckedTextColorKey = arr.getResourceId(
                    StyleableIds.StyledButtonsRadioGroup_styledUncheckedTextColor, 0);
            int defaultUncheckedTextColorKey = arr.getResourceId(
                    StyleableIds.StyledButtonsRadioGroup_defaultUncheckedTextColor, 0);
            // In the same way, without an unchecked default the unchecked text uses the checked
            // keys, so the text colour is the same in both states.
            if(defaultUncheckedTextColorKey==0){
                uncheckedTextColorKey = checkedTextColorKey;
                defaultUncheckedTextColorKey = defaultCheckedTextColorKey;
            }
            int[] colors = new int[]{ThemeUtils.resolveColor(getContext(), checkedTextColorKey, defaultCheckedTextColorKey),
                    ThemeUtils.resolveColor(getContext(), uncheckedTextColorKey, defaultUncheckedTextColorKey)};
            textColors = new ColorStateList(buttonStates, colors);
        }

        // getDimensionPixelSize gives whole pixels for padding, margin and height, while textSize
        // and cornerRadius keep the float value from getDimension.
        sidePadding = arr.getDimensionPixelSize(
                StyleableIds.StyledButtonsRadioGroup_radioButtonSidePadding, -1);
        sideMargin = arr.getDimensionPixelSize(
                StyleableIds.StyledButtonsRadioGroup_radioButtonSideMargin, -1);
        minHeight = arr.getDimensionPixelSize(
                StyleableIds.StyledButtonsRadioGroup_radioButtonMinHeight, -1);
        textSize = arr.getDimension(
                StyleableIds.StyledButtonsRadioGroup_radioButtonTextSize, -1.f);
        cornerRadius = arr.getDimension(
                StyleableIds.StyledButtonsRadioGroup_radioButtonCornerRadius, -1.f);
        ems = arr.getInteger(
                StyleableIds.StyledButtonsRadioGroup_radioButtonEms, -1);
        ellipsize = arr.getInteger(
                StyleableIds.StyledButtonsRadioGroup_radioButtonEllipsize, -1);
        singleLine = arr.getBoolean(
                StyleableIds.StyledButtonsRadioGroup_radioButtonSingleLine, false);

        arr.recycle();
    }

    /**
     * Allocates the two-colour array only on the first call and overwrites its entries afterwards.
     * It does not touch children; updateBackgroundColors calls it and then rebuilds each child's
     * background.
     */
    public final void setBackgroundColors(int checkedColorFirstKey, int defaultCheckedColorFirstKey,
                                     int checkedColorSecondKey, int defaultCheckedColorSecondKey,
                                     int uncheckedColorKey, int defaultUncheckedColorKey) {
        if (checkedBackgroundColors == null) {
            checkedBackgroundColors = new int[2];
        }
        checkedBackgroundColors[0] = ThemeUtils.resolveColor(
                getContext(), checkedColorFirstKey, defaultCheckedColorFirstKey);

        checkedBackgroundColors[1] = ThemeUtils.resolveColor(
                getContext(), checkedColorSecondKey, defaultCheckedColorSecondKey);

        uncheckedBackgroundColor = ThemeUtils.resolveColor(
                getContext(), uncheckedColorKey, defaultUncheckedColorKey);

        rippleColors = ColorStateList.valueOf(checkedBackgroundColors[0]);
    }

    /**
     * The outer ends get margin 0, and each side facing a neighbour gets sideMargin, so each gap
     * is twice sideMargin. With three children and sideMargin 8, the first gets start 0 and end 8,
     * the middle 8 and 8, and the last 8 and 0.
     */
    private void setupChildSize(View child) {
        if (sideMargin != -1) {
            // Margins depend on each child's index, so every child is redone on each addition.
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View c = getChildAt(i);
                // LayoutParams here is RadioGroup.LayoutParams; setLayoutParams is called again so
                // the changed margins take effect.
                LayoutParams lp = (LayoutParams) c.getLayoutParams();
                lp.setMarginStart(i == 0 ? 0 : sideMargin);
                lp.setMarginEnd(i == count - 1 ? 0 : sideMargin);
                c.setLayoutParams(lp);
            }
        }

        // Padding is set only on the new child, and its top and bottom padding are kept.
        if (sidePadding != -1) {
            child.setPadding(sidePadding, child.getPaddingTop(), sidePadding, child.getPaddingBottom());
        }

        if (minHeight != -1) {
            child.setMinimumHeight(minHeight);
        }
    }

    /**
     * Each call builds new drawables, so a second call, as updateBackgroundColors makes, fully
     * replaces the old background.
     */
    private void setupChildBackground(View child) {
        if (checkedBackgroundColors != null) {

            // Removes the radio circle so that only the background shows whether the button is
            // checked.
            if (child instanceof RadioButton)
                ((RadioButton) child).setButtonDrawable(null);

            GradientDrawable gradientDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                            checkedBackgroundColors);

            // The ripple wraps the gradient with no mask and is used only in the checked state.
            RippleDrawable rippleDrawable = new RippleDrawable(rippleColors, gradientDrawable, null);

            GradientDrawable uncheckedDrawable = new GradientDrawable();
            uncheckedDrawable.setColor(uncheckedBackgroundColor);

            // The same radius goes on both drawables so the shape does not change when the button
            // is checked.
            if (cornerRadius != -1.f) {
                gradientDrawable.setCornerRadius(cornerRadius);
                uncheckedDrawable.setCornerRadius(cornerRadius);
            }

            // Checked gets the rippling gradient and unchecked the flat colour, in buttonStates
            // order.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(buttonStates[0], rippleDrawable);
            stateListDrawable.addState(buttonStates[1], uncheckedDrawable);

            child.setBackground(stateListDrawable);
        }
    }

    /**
     * Each setting is applied only when it was given, except singleLine, which is applied every
     * time and so is set to false on every TextView child when the attribute is missing.
     */
    private void setupChildText(View child) {

        if (child instanceof TextView) {
            if (textColors != null) {
                ((TextView) child).setTextColor(textColors);
            }

            // textSize was read in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
            // time.
            if (textSize != -1.f) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            if (ems != -1){
                ((TextView) child).setEms(ems);
            }

            // ellipsize is used as an index into TextUtils.TruncateAt.values().
            if (ellipsize != -1){

                ((TextView)child).setEllipsize(TextUtils.TruncateAt.values()[ellipsize]);

            }

            ((TextView) child).setSingleLine(singleLine);
        }
    }

    /**
     * The other ViewGroup addView overloads lead here. super.addView runs first so the child is
     * already in the group when setupChildSize counts the children and sets its layout params.
     */
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {

        super.addView(child, index, params);
        // Centres the label inside each segment.
        if (child instanceof TextView) {
            ((TextView) child).setGravity(Gravity.CENTER);
        }

        setupChildBackground(child);

        setupChildSize(child);

        setupChildText(child);

    }

    /**
     * Recomputes the colours, then rebuilds the background of every existing child; children added
     * later get the new colours through addView. Unlike the constructor, it does not copy the
     * first checked key into a missing second one.
     */
    public final void updateBackgroundColors(int checkedColorFirstKey, int defaultCheckedColorFirstKey,
                                       int checkedColorSecondKey, int defaultCheckedColorSecondKey,
                                       int uncheckedColorKey, int defaultUncheckedColorKey) {
        setBackgroundColors(checkedColorFirstKey, defaultCheckedColorFirstKey,
                            checkedColorSecondKey, defaultCheckedColorSecondKey,
                            uncheckedColorKey, defaultUncheckedColorKey);

        for (int i = 0; i < getChildCount(); i++) {
            setupChildBackground(getChildAt(i));
        }
    }

    /**
     * Unlike the constructor, it makes no fallback when the unchecked keys are 0; both pairs go
     * straight to resolveColor. Existing children are then passed through setupChildText, which
     * also reapplies text size, ems, ellipsize and singleLine.
     */
    public final void updateTextColors(int checkedColorKey, int defaultCheckedTextColorKey,
                                 int uncheckedColorKey, int defaultUncheckedTextColorKey) {
        int[] colors = new int[]{ThemeUtils.resolveColor(getContext(), checkedColorKey, defaultCheckedTextColorKey),
                ThemeUtils.resolveColor(getContext(), uncheckedColorKey, defaultUncheckedTextColorKey)};
        textColors = new ColorStateList(buttonStates, colors);

        for (int i = 0; i < getChildCount(); i++) {
            setupChildText(getChildAt(i));
        }

    }
}
