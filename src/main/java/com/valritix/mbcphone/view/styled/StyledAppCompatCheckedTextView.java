/*
 * An AppCompat checked text view whose text color and check mark come from paired XML attributes,
 * each a styled key plus a default resource id, applied in applyAttributes by the AttributeSet
 * constructors. The check mark is wrapped in a StateListDrawable. The loaded drawable appears only
 * while the view is checked, and a ColorDrawable stub fills the unchecked state.
 */
package com.valritix.mbcphone.view.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import app.util.ThemeUtils;

import app.ui.resources.StyleableIds;

public class StyledAppCompatCheckedTextView extends AppCompatCheckedTextView {

    /**
     * With no AttributeSet, applyAttributes never runs and the view keeps stock styling.
     */
    public StyledAppCompatCheckedTextView(Context context) {
        super( context, null );
    }

    public StyledAppCompatCheckedTextView(Context context, AttributeSet attrs) {
        super( context, attrs );
        applyAttributes( attrs );
    }

    public StyledAppCompatCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        applyAttributes( attrs );
    }

    public final void applyAttributes(AttributeSet attrs) {
        final TypedArray dta = getContext().obtainStyledAttributes(
                attrs, StyleableIds.StyledAppCompatCheckedTextView );

        final int checkTextColor =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckedTextView_styledTextColor, 0);
        final int defaultTextColor =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckedTextView_defaultTextColor, 0);

        // A zero default keeps the inherited text color.
        if ( defaultTextColor != 0 ) {
            final int textColor= ThemeUtils.resolveColor(
                    getContext(), checkTextColor, defaultTextColor);
            setTextColor(textColor);
        }

        final int checkMarkDrawableId =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckedTextView_styledCheckMark, 0);
        final int defaultCheckMarkDrawable =
                dta.getResourceId(StyleableIds.StyledAppCompatCheckedTextView_defaultCheckMark, 0);

        // Without a default check-mark id, the view keeps its stock check mark.
        if ( defaultCheckMarkDrawable != 0 ) {

            final Drawable drawable = ThemeUtils.loadDrawable(getContext(),
                    checkMarkDrawableId, defaultCheckMarkDrawable, false, false
            );
            // The stub's color comes from ThemeUtils.resolveColor with key 0 and the framework
            // transparent color as the default.
            final ColorDrawable stub = new ColorDrawable(
                    ThemeUtils.resolveColor(getContext(), 0, android.R.color.transparent)
            );

            // add states
            final StateListDrawable imageDrawableSelector = new StateListDrawable();
            // StateListDrawable picks the first entry whose states match, so a checked view shows
            // the loaded drawable and an unchecked one shows the stub.
            imageDrawableSelector.addState( new int[ ]{ android.R.attr.state_checked }, drawable);
            imageDrawableSelector.addState( new int[ ]{ -android.R.attr.state_checked}, stub);
            imageDrawableSelector.addState( new int[ ]{ android.R.attr.stateNotNeeded }, stub);
            setCheckMarkDrawable( imageDrawableSelector );
        }



        dta.recycle();
    }
}
