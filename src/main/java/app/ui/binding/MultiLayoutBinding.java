/*
 * One binding type serves eight layout shapes, each built by its own constructor overload that
 * records a variant number from 0 to 7 in layoutVariant. Java picks the overload at compile time
 * from the argument types, so the types the caller passes decide the variant. Every overload fills
 * the same thirteen view slots, but the widget type that lands in a slot differs between variants,
 * which is why the fields are declared as broad View, ViewGroup, TextView or Object. getRoot then
 * uses layoutVariant to find which slot holds the root, since it is not always container.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.action.CompatWrapper;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import com.valritix.mbcphone.view.styled.StyledProgressBar;
import com.valritix.mbcphone.view.styled.StyledView;

import app.ui.binding.ViewBinding;

public final class MultiLayoutBinding implements ViewBinding {
    /**
     * Constant per constructor, 7, 6, 1, 0, 2, 5, 4, 3 in declaration order, each used once and
     * never changed. getRoot and getContainerLayout switch on it; neither has a case for 7, so
     * variant 7 takes the default branch.
     */
    public final int layoutVariant;

    /**
     * Receives a LinearLayout in every variant except 3, whose constructor passes a
     * StyledMaterialCardView here.
     */
    public final ViewGroup container;

    public final View header;

    public final View caption;

    public final View footer;

    public final TextView titleView;

    public final View subtitleView;

    public final View badgeView;

    public final View iconView;

    /**
     * Typed Object because variants pass unrelated types here: LinearLayout in 7, StyledImageView
     * in 6 and 1, FrameLayout in 0 and 5, CompatWrapper in 2 and 4, StyledAppCompatTextView in 3.
     * Callers must cast according to layoutVariant.
     */
    public final Object contentView;

    public final TextView actionView;

    public final View buttonView;

    /**
     * A CompatWrapper in variant 1 and a TextView in 5; every other variant passes a
     * StyledAppCompatTextView.
     */
    public final Object progressView;

    /**
     * A CompatWrapper in variants 7 and 6, a LinearLayout in 1, a TextView in 5 and a
     * StyledAppCompatTextView in the rest.
     */
    public final Object extraView;

    /**
     * Variant 7: contentView and badgeView take LinearLayouts and extraView a CompatWrapper;
     * getRoot returns container through its default branch.
     */
    public MultiLayoutBinding(LinearLayout container, LinearLayout header, LinearLayout footer, StyledAppCompatTextView caption, StyledAppCompatTextView titleView, StyledView iconView, StyledAppCompatTextView subtitleView, StyledAppCompatTextView actionView, CompatWrapper extraView, LinearLayout badgeView, LinearLayout contentView, StyledAppCompatTextView buttonView, StyledAppCompatTextView progressView) {
        this.layoutVariant = 7;
        this.container = container;
        this.header = header;
        this.footer = footer;
        this.caption = caption;
        this.titleView = titleView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.extraView = extraView;
        this.badgeView = badgeView;
        this.contentView = contentView;
        this.buttonView = buttonView;
        this.progressView = progressView;
    }

    /**
     * Variant 6: like 7, except contentView takes a StyledImageView and actionView comes after
     * badgeView; the eighth parameter being a CompatWrapper here but a text view in 7 keeps the
     * two overloads distinct.
     */
    public MultiLayoutBinding(LinearLayout container, LinearLayout header, LinearLayout footer, StyledAppCompatTextView caption, StyledAppCompatTextView titleView, StyledView iconView, StyledAppCompatTextView subtitleView, CompatWrapper extraView, LinearLayout badgeView, StyledAppCompatTextView actionView, StyledImageView contentView, StyledAppCompatTextView buttonView, StyledAppCompatTextView progressView) {
        this.layoutVariant = 6;
        this.container = container;
        this.header = header;
        this.footer = footer;
        this.caption = caption;
        this.titleView = titleView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.extraView = extraView;
        this.badgeView = badgeView;
        this.actionView = actionView;
        this.contentView = contentView;
        this.buttonView = buttonView;
        this.progressView = progressView;
    }

    /**
     * Variant 1: caption comes third and footer fourth; buttonView takes a StyledView, badgeView a
     * plain ImageView, progressView a CompatWrapper and extraView a LinearLayout. Root is
     * container.
     */
    public MultiLayoutBinding(LinearLayout container, LinearLayout header, StyledAppCompatTextView caption, LinearLayout footer, StyledView iconView, StyledView buttonView, StyledAppCompatTextView titleView, CompatWrapper progressView, LinearLayout extraView, ImageView badgeView, StyledAppCompatTextView subtitleView, StyledImageView contentView, StyledAppCompatTextView actionView) {
        this.layoutVariant = 1;
        this.container = container;
        this.header = header;
        this.caption = caption;
        this.footer = footer;
        this.iconView = iconView;
        this.buttonView = buttonView;
        this.titleView = titleView;
        this.progressView = progressView;
        this.extraView = extraView;
        this.badgeView = badgeView;
        this.subtitleView = subtitleView;
        this.contentView = contentView;
        this.actionView = actionView;
    }

    /**
     * Variant 0: contentView is a FrameLayout and footer comes ninth; every slot from buttonView
     * to badgeView takes a StyledAppCompatTextView. Root is container.
     */
    public MultiLayoutBinding(LinearLayout container, LinearLayout header, StyledAppCompatTextView caption, StyledAppCompatTextView titleView, StyledAppCompatTextView subtitleView, StyledView iconView, FrameLayout contentView, StyledAppCompatTextView actionView, LinearLayout footer, StyledAppCompatTextView buttonView, StyledAppCompatTextView progressView, StyledAppCompatTextView extraView, StyledAppCompatTextView badgeView) {
        this.layoutVariant = 0;
        this.container = container;
        this.header = header;
        this.caption = caption;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.contentView = contentView;
        this.actionView = actionView;
        this.footer = footer;
        this.buttonView = buttonView;
        this.progressView = progressView;
        this.extraView = extraView;
        this.badgeView = badgeView;
    }

    /**
     * Variant 2: the CompatWrapper comes second and goes into contentView. Root is container.
     */
    public MultiLayoutBinding(LinearLayout container, CompatWrapper contentView, LinearLayout header, LinearLayout footer, StyledAppCompatTextView caption, StyledView iconView, StyledAppCompatTextView titleView, StyledAppCompatTextView subtitleView, StyledAppCompatTextView actionView, StyledAppCompatTextView buttonView, StyledAppCompatTextView progressView, StyledAppCompatTextView extraView, StyledAppCompatTextView badgeView) {
        this.layoutVariant = 2;
        this.container = container;
        this.contentView = contentView;
        this.header = header;
        this.footer = footer;
        this.caption = caption;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.buttonView = buttonView;
        this.progressView = progressView;
        this.extraView = extraView;
        this.badgeView = badgeView;
    }

    /**
     * Variant 5: the first parameter, a CardView, goes into header, and getRoot returns header
     * rather than container; titleView and actionView take StyledMaterialButtons, subtitleView a
     * StyledProgressBar, buttonView a second CardView and iconView a plain TextView.
     */
    public MultiLayoutBinding(CardView header, ImageView footer, View caption, StyledMaterialButton titleView, StyledProgressBar subtitleView, FrameLayout contentView, StyledMaterialButton actionView, CardView buttonView, LinearLayout container, TextView progressView, TextView extraView, TextView badgeView, TextView iconView) {
        this.layoutVariant = 5;
        this.header = header;
        this.footer = footer;
        this.caption = caption;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.contentView = contentView;
        this.actionView = actionView;
        this.buttonView = buttonView;
        this.container = container;
        this.progressView = progressView;
        this.extraView = extraView;
        this.badgeView = badgeView;
        this.iconView = iconView;
    }

    /**
     * Variant 4: the first parameter, a ConstraintLayout, goes into footer, and getRoot returns
     * footer; container still receives a LinearLayout, reachable through getContainerLayout.
     */
    public MultiLayoutBinding(ConstraintLayout footer, LinearLayout container, StyledAppCompatTextView caption, LinearLayout header, StyledView iconView, StyledAppCompatTextView titleView, StyledAppCompatTextView subtitleView, StyledAppCompatTextView actionView, CompatWrapper contentView, StyledAppCompatTextView buttonView, StyledAppCompatTextView progressView, StyledAppCompatTextView extraView, StyledAppCompatTextView badgeView) {
        this.layoutVariant = 4;
        this.footer = footer;
        this.container = container;
        this.caption = caption;
        this.header = header;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.contentView = contentView;
        this.buttonView = buttonView;
        this.progressView = progressView;
        this.extraView = extraView;
        this.badgeView = badgeView;
    }

    /**
     * Variant 3: container takes a StyledMaterialCardView, header a StyledGradientButton and
     * iconView a StyledMaterialButton; getRoot returns container cast back to
     * StyledMaterialCardView.
     */
    public MultiLayoutBinding(StyledMaterialCardView container, StyledGradientButton header, StyledAppCompatTextView caption, View footer, StyledAppCompatTextView titleView, StyledAppCompatTextView subtitleView, StyledAppCompatTextView actionView, StyledAppCompatTextView buttonView, StyledAppCompatTextView progressView, StyledMaterialButton iconView, StyledAppCompatTextView extraView, StyledAppCompatTextView badgeView, StyledAppCompatTextView contentView) {
        this.layoutVariant = 3;
        this.container = container;
        this.header = header;
        this.caption = caption;
        this.footer = footer;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
        this.buttonView = buttonView;
        this.progressView = progressView;
        this.iconView = iconView;
        this.extraView = extraView;
        this.badgeView = badgeView;
        this.contentView = contentView;
    }

    /**
     * Every branch, default included, casts container to LinearLayout, so the result is the same
     * for every variant; the cast relies on the constructor used having passed a LinearLayout for
     * container, which all variants but 3 do.
     */
    public final LinearLayout getContainerLayout() {
        switch (layoutVariant) {
            case 0:
                return (LinearLayout) container;
            case 1:
                return (LinearLayout) container;
            case 2:
                return (LinearLayout) container;
            case 6:
                return (LinearLayout) container;
            default:
                return (LinearLayout) container;
        }
    }
    /**
     * Picks the slot that holds the root: container for 0, 1, 2, 6 and, through default, 7;
     * container as a card for 3; footer for 4; header for 5. For example, a binding built by the
     * ConstraintLayout-first overload has layoutVariant 4 and returns footer. A new variant whose
     * root is not a LinearLayout in container needs its own case here.
     */
    @Override
    public final View getRoot() {
        switch (layoutVariant) {
            case 0:
                return getContainerLayout();
            case 1:
                return getContainerLayout();
            case 2:
                return getContainerLayout();
            case 3:
                return (StyledMaterialCardView) container;
            case 4:
                return (ConstraintLayout) footer;
            case 5:
                return (CardView) header;
            case 6:
                return getContainerLayout();
            default:
                return getContainerLayout();
        }
    }

}
