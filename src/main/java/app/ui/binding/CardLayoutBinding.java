/*
 * Holds the views of one of two card layouts so callers can reach them without repeated lookups.
 * The constructor used sets kind to 0 for a layout rooted in a ConstraintLayout or to 1 for one
 * rooted in a MaterialCardView. The same fields then hold different view types depending on kind.
 * getRoot reads kind to cast root back to that layout's root type, and callers must check kind
 * before casting the fields typed Object or View.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.android.material.card.MaterialCardView;

import app.ui.action.CompatWrapper;

public final class CardLayoutBinding implements ViewBinding {
    /**
     * Either 0 or 1, fixed by the constructor used; getRoot treats any value other than 0 as the
     * card layout.
     */
    public final int kind;

    /**
     * Typed ViewGroup so that it can hold either root; getRoot casts it back using kind.
     */
    public final ViewGroup root;

    public final LinearLayout headerLayout;

    /**
     * Holds a FieldRowBinding when kind is 0 and an AppCompatTextView when kind is 1, hence the
     * Object type.
     */
    public final Object actionHandler;

    /**
     * A LinearLayout for kind 0 but an ImageView for kind 1.
     */
    public final View iconView;

    public final StyledAppCompatTextView titleView;

    public final StyledAppCompatTextView subtitleView;

    public final StyledAppCompatTextView valueView;

    public final StyledAppCompatTextView labelView;

    /**
     * A StyledView for kind 0 but an AppCompatTextView for kind 1, so in the card layout this slot
     * holds text.
     */
    public final View divider;

    /**
     * Holds a CompatWrapper for kind 0 and a StyledAppCompatTextView for kind 1.
     */
    public final Object listener;

    public final StyledAppCompatTextView captionView;

    public final StyledAppCompatTextView amountView;

    public final StyledAppCompatTextView balanceView;

    public final ViewGroup footerLayout;

    public final View dividerBottom;

    /**
     * The second FieldRowBinding row for kind 0; a StyledAppCompatTextView for kind 1.
     */
    public final Object extraView;

    /**
     * A LinearLayout for kind 0, an AppCompatTextView for kind 1.
     */
    public final View rowLayout;

    public final StyledAppCompatTextView noteView;

    /**
     * A LinearLayout for kind 0, an ImageView for kind 1.
     */
    public final View rowDivider;

    public final StyledAppCompatTextView statusView;

    public final StyledAppCompatTextView dateView;

    public final StyledAppCompatTextView timeView;

    public final StyledAppCompatTextView detailView;

    public final StyledAppCompatTextView actionView;

    /**
     * Builds kind 0 with a ConstraintLayout root, assigning each view to one field. The two
     * FieldRowBinding rows land in actionHandler and extraView, the CompatWrapper in listener, and
     * the two StyledViews in divider and dividerBottom.
     */
    public CardLayoutBinding(ConstraintLayout constraintLayout, LinearLayout linearLayout, FieldRowBinding topCurrency, LinearLayout linearLayout2, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, StyledView styledView, CompatWrapper compatWrapper, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, LinearLayout linearLayout3, StyledView styledView2, FieldRowBinding secondCurrency, LinearLayout linearLayout4, StyledAppCompatTextView styledAppCompatTextView8, LinearLayout linearLayout5, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10, StyledAppCompatTextView styledAppCompatTextView11, StyledAppCompatTextView styledAppCompatTextView12, StyledAppCompatTextView styledAppCompatTextView13) {
        this.kind = 0;
        this.root = constraintLayout;
        this.headerLayout = linearLayout;
        this.actionHandler = topCurrency;
        this.iconView = linearLayout2;
        this.titleView = styledAppCompatTextView;
        this.subtitleView = styledAppCompatTextView2;
        this.valueView = styledAppCompatTextView3;
        this.labelView = styledAppCompatTextView4;
        this.divider = styledView;
        this.listener = compatWrapper;
        this.captionView = styledAppCompatTextView5;
        this.amountView = styledAppCompatTextView6;
        this.balanceView = styledAppCompatTextView7;
        this.footerLayout = linearLayout3;
        this.dividerBottom = styledView2;
        this.extraView = secondCurrency;
        this.rowLayout = linearLayout4;
        this.noteView = styledAppCompatTextView8;
        this.rowDivider = linearLayout5;
        this.statusView = styledAppCompatTextView9;
        this.dateView = styledAppCompatTextView10;
        this.timeView = styledAppCompatTextView11;
        this.detailView = styledAppCompatTextView12;
        this.actionView = styledAppCompatTextView13;
    }

    /**
     * Builds kind 1 with a MaterialCardView root. The nested MaterialCardView goes into
     * footerLayout, and the divider, dividerBottom, listener and actionHandler slots receive text
     * views rather than dividers or handlers.
     */
    public CardLayoutBinding(MaterialCardView materialCardView, ImageView imageView, StyledAppCompatTextView styledAppCompatTextView, MaterialCardView materialCardView2, AppCompatTextView appCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, ImageView imageView2, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10, StyledAppCompatTextView styledAppCompatTextView11, StyledAppCompatTextView styledAppCompatTextView12, AppCompatTextView appCompatTextView2, StyledAppCompatTextView styledAppCompatTextView13, StyledAppCompatTextView styledAppCompatTextView14, AppCompatTextView appCompatTextView3, StyledAppCompatTextView styledAppCompatTextView15, StyledAppCompatTextView styledAppCompatTextView16) {
        this.kind = 1;
        this.root = materialCardView;
        this.iconView = imageView;
        this.titleView = styledAppCompatTextView;
        this.footerLayout = materialCardView2;
        this.rowLayout = appCompatTextView;
        this.subtitleView = styledAppCompatTextView2;
        this.valueView = styledAppCompatTextView3;
        this.headerLayout = linearLayout;
        this.labelView = styledAppCompatTextView4;
        this.captionView = styledAppCompatTextView5;
        this.rowDivider = imageView2;
        this.amountView = styledAppCompatTextView6;
        this.balanceView = styledAppCompatTextView7;
        this.noteView = styledAppCompatTextView8;
        this.statusView = styledAppCompatTextView9;
        this.dateView = styledAppCompatTextView10;
        this.timeView = styledAppCompatTextView11;
        this.detailView = styledAppCompatTextView12;
        this.actionHandler = appCompatTextView2;
        this.actionView = styledAppCompatTextView13;
        this.extraView = styledAppCompatTextView14;
        this.divider = appCompatTextView3;
        this.dividerBottom = styledAppCompatTextView15;
        this.listener = styledAppCompatTextView16;
    }

    @Override
    public View getRoot() {
        // Each cast only restates the type that the matching constructor stored in root, so it
        // succeeds for kinds 0 and 1.
        switch (this.kind) {
            case 0 :
                return (ConstraintLayout) root;
            default :
                return (MaterialCardView) root;

        }
    }
}
