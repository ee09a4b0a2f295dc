/*
 * Looks up every child a deal card row must contain and packs them into a CardBinding, stopping at
 * the first one that is absent. The constructor probes the views one at a time in a fixed order,
 * nesting each lookup inside the previous null check, and keeps the id of the current lookup in i.
 * When all are found it builds the binding and returns. Otherwise control falls through to a
 * NullPointerException that names the id which came back null. The root view itself is cast to
 * CardView and becomes the card in the binding.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.CardBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

/**
 * The binding is final and assigned only on the success path, so construction either ends with
 * every required view bound or throws.
 */
public final class DealCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set exactly once, on the path where every lookup and null check succeeded; it is never null
     * on a constructed holder.
     */
    public final CardBinding binding;

    /**
     * Requires view to be the root of the card layout: it is cast to CardView after the first
     * three lookups, so any other root type throws ClassCastException rather than the missing-view
     * error.
     */
    public DealCardViewHolder(View view) {
        super(view);
        // i holds the id of the lookup in progress and is reassigned before each find, so a failed
        // check leaves the offending id in it. Example: if background and cardActionsButton
        // resolve but icon does not, i equals ViewIds.icon when control reaches the throw below.
        int i = ViewIds.background;
        // Each result is cast to its widget class at once, so a view with the right id but another
        // type fails here with ClassCastException instead of being reported as missing.
        StyledLinearLayout linearLayout = (StyledLinearLayout) ViewFinder.find(view, i);
        if (linearLayout != null) {
            i = ViewIds.cardActionsButton;
            StyledImageView styledImageView = (StyledImageView) ViewFinder.find(view, i);
            if (styledImageView != null) {
                i = ViewIds.icon;
                // The icon is a second StyledImageView next to the actions button; keeping them in
                // separate variables lets each reach its own slot in the binding.
                StyledImageView iconView = (StyledImageView) ViewFinder.find(view, i);
                if (iconView != null) {
                    // The root cast sits after the icon check, so a missing background, actions
                    // button or icon is reported before the root's type is checked.
                    CardView cardView = (CardView) view;
                    i = ViewIds.merchantAcquiringStatusCaption;
                    // The status caption views are checked for presence like the rest, so the
                    // layout must contain them for the holder to be built.
                    StyledAppCompatTextView merchantAcquiringStatusCaption = (StyledAppCompatTextView) ViewFinder.find(view, i);
                    if (merchantAcquiringStatusCaption != null) {
                        i = ViewIds.merchantAcquiringStatusIndicator;
                        ImageView merchantAcquiringStatusIndicator = (ImageView) ViewFinder.find(view, i);
                        if (merchantAcquiringStatusIndicator != null) {
                            i = ViewIds.merchantAcquiringStatusValue;
                            StyledAppCompatTextView merchantAcquiringStatusValue = (StyledAppCompatTextView) ViewFinder.find(view, i);
                            if (merchantAcquiringStatusValue != null) {
                                i = ViewIds.merchantAcquiringSub;
                                StyledAppCompatTextView merchantAcquiringSub = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                if (merchantAcquiringSub != null) {
                                    i = ViewIds.merchantAcquiringTariff;
                                    StyledAppCompatTextView merchantAcquiringTariff = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                    if (merchantAcquiringTariff != null) {
                                        i = ViewIds.mobileAcquiringStatusCaption;
                                        StyledAppCompatTextView mobileAcquiringStatusCaption = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                        if (mobileAcquiringStatusCaption != null) {
                                            i = ViewIds.mobileAcquiringStatusIndicator;
                                            ImageView mobileAcquiringStatusIndicator = (ImageView) ViewFinder.find(view, i);
                                            if (mobileAcquiringStatusIndicator != null) {
                                                i = ViewIds.mobileAcquiringStatusValue;
                                                StyledAppCompatTextView mobileAcquiringStatusValue = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                if (mobileAcquiringStatusValue != null) {
                                                    i = ViewIds.mobileAcquiringSub;
                                                    StyledAppCompatTextView mobileAcquiringSub = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                    if (mobileAcquiringSub != null) {
                                                        i = ViewIds.mobileAcquiringTariff;
                                                        StyledAppCompatTextView mobileAcquiringTariff = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                        if (mobileAcquiringTariff != null) {
                                                            i = ViewIds.onlineCashStatusCaption;
                                                            StyledAppCompatTextView onlineCashStatusCaption = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                            if (onlineCashStatusCaption != null) {
                                                                i = ViewIds.onlineCashStatusIndicator;
                                                                ImageView onlineCashStatusIndicator = (ImageView) ViewFinder.find(view, i);
                                                                if (onlineCashStatusIndicator != null) {
                                                                    i = ViewIds.onlineCashStatusValue;
                                                                    StyledAppCompatTextView onlineCashStatusValue = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                    if (onlineCashStatusValue != null) {
                                                                        i = ViewIds.onlineCashSub;
                                                                        StyledAppCompatTextView onlineCashSub = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                        if (onlineCashSub != null) {
                                                                            i = ViewIds.onlineCashTariff;
                                                                            StyledAppCompatTextView onlineCashTariff = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                            if (onlineCashTariff != null) {
                                                                                i = ViewIds.sbpStatusCaption;
                                                                                StyledAppCompatTextView sbpStatusCaption = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                                if (sbpStatusCaption != null) {
                                                                                    i = ViewIds.sbpStatusIndicator;
                                                                                    ImageView sbpStatusIndicator = (ImageView) ViewFinder.find(view, i);
                                                                                    if (sbpStatusIndicator != null) {
                                                                                        i = ViewIds.sbpStatusValue;
                                                                                        StyledAppCompatTextView sbpStatusValue = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                                        if (sbpStatusValue != null) {
                                                                                            i = ViewIds.sbpTariff;
                                                                                            StyledAppCompatTextView sbpTariff = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                                            if (sbpTariff != null) {
                                                                                                i = ViewIds.title;
                                                                                                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                                                if (title != null) {
                                                                                                    // Argument order must match the CardBinding
                                                                                                    // constructor exactly; many neighbours share the
                                                                                                    // type StyledAppCompatTextView or ImageView, so a
                                                                                                    // swapped pair would still compile but bind the
                                                                                                    // wrong view.
                                                                                                    this.binding = new CardBinding(cardView, linearLayout, styledImageView, iconView, merchantAcquiringStatusIndicator, merchantAcquiringStatusValue, merchantAcquiringSub, merchantAcquiringTariff, mobileAcquiringStatusIndicator, mobileAcquiringStatusValue, mobileAcquiringSub, mobileAcquiringTariff, onlineCashStatusIndicator, onlineCashStatusValue, onlineCashSub, onlineCashTariff, sbpStatusIndicator, sbpStatusValue, sbpTariff, title);
                                                                                                    // Returning here skips the failure code below, which
                                                                                                    // runs only when some check in the chain was false.
                                                                                                    return;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for a readable
        // message; it throws Resources.NotFoundException if the id has no resource name.
        String resourceName = view.getResources().getResourceName(i);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Missing required view with ID: ");
        stringBuilder.append(resourceName);
        // A layout lacking a required child therefore fails when the holder is created, not later
        // when the view is first used.
        throw new NullPointerException(stringBuilder.toString());
    }
}
