/*
 * Exposes three members of a summary layout, all fixed at construction: its ConstraintLayout root,
 * a header LinearLayout and a CompatWrapper named footerBinding. getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * ViewBinding requires only getRoot, which here returns the ConstraintLayout root.
 */
public final class SummaryBinding implements ViewBinding {
    /** Root view of this layout. */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout headerLayout;

    /**
     * Declared as CompatWrapper, not a View type; it arrives twelfth in the constructor's argument
     * list.
     */
    @NonNull
    public final CompatWrapper footerBinding;

    /**
     * The long positional signature fixes the order callers must follow: root, header, four text
     * views, detailsLayout, four more text views, then footerBinding in twelfth place, followed by
     * text views and row layouts interleaved. Many arguments share a type, so an argument list
     * shifted by one position still compiles.
     */
    public SummaryBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull LinearLayout headerLayout,
            @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView subtitleText,
            @NonNull StyledAppCompatTextView amountText,
            @NonNull StyledAppCompatTextView dateText,
            @NonNull LinearLayout detailsLayout,
            @NonNull StyledAppCompatTextView firstValueText,
            @NonNull StyledAppCompatTextView secondValueText,
            @NonNull StyledAppCompatTextView thirdValueText,
            @NonNull StyledAppCompatTextView fourthValueText,
            @NonNull CompatWrapper footerBinding,
            @NonNull StyledAppCompatTextView fifthValueText,
            @NonNull StyledAppCompatTextView sixthValueText,
            @NonNull StyledAppCompatTextView seventhValueText,
            @NonNull StyledAppCompatTextView eighthValueText,
            @NonNull StyledAppCompatTextView ninthValueText,
            @NonNull StyledAppCompatTextView tenthValueText,
            @NonNull StyledAppCompatTextView eleventhValueText,
            @NonNull StyledAppCompatTextView twelfthValueText,
            @NonNull StyledAppCompatTextView thirteenthValueText,
            @NonNull StyledAppCompatTextView fourteenthValueText,
            @NonNull StyledAppCompatTextView fifteenthValueText,
            @NonNull StyledAppCompatTextView sixteenthValueText,
            @NonNull StyledAppCompatTextView seventeenthValueText,
            @NonNull StyledAppCompatTextView eighteenthValueText,
            @NonNull StyledAppCompatTextView nineteenthValueText,
            @NonNull LinearLayout extraLayout,
            @NonNull StyledAppCompatTextView twentiethValueText,
            @NonNull LinearLayout firstRowLayout,
            @NonNull LinearLayout secondRowLayout,
            @NonNull StyledAppCompatTextView twentyFirstValueText,
            @NonNull LinearLayout thirdRowLayout,
            @NonNull StyledAppCompatTextView twentySecondValueText,
            @NonNull LinearLayout fourthRowLayout,
            @NonNull StyledAppCompatTextView twentyThirdValueText,
            @NonNull LinearLayout fifthRowLayout,
            @NonNull LinearLayout sixthRowLayout) {
        // The binding's whole state is these three fields, taken from the first, second and
        // twelfth arguments; nothing checks them for null.
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.footerBinding = footerBinding;
    }

    /**
     * Always the root from the first argument, since the field is final.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
