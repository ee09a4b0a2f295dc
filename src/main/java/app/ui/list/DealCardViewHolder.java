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
 * Holder for a card whose views are all looked up once in the constructor and kept in binding.
 */
public final class DealCardViewHolder extends RecyclerView.ViewHolder {
    public final CardBinding binding;

    public DealCardViewHolder(View view) {
        super(view);
        // i always holds the ID being looked up, so the failure message names the first view that
        // is missing.
        int i = ViewIds.background;
        StyledLinearLayout linearLayout = (StyledLinearLayout) ViewFinder.find(view, i);
        if (linearLayout != null) {
            i = ViewIds.cardActionsButton;
            StyledImageView styledImageView = (StyledImageView) ViewFinder.find(view, i);
            if (styledImageView != null) {
                i = ViewIds.icon;
                StyledImageView iconView = (StyledImageView) ViewFinder.find(view, i);
                if (iconView != null) {
                    // The root view itself must be a CardView, otherwise this cast throws.
                    CardView cardView = (CardView) view;
                    i = ViewIds.merchantAcquiringStatusCaption;
                    // The mobile-acquiring, online-cash and sbp captions and this one are required
                    // to exist but are not stored in the binding.
                    StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.find(view, i);
                    if (styledAppCompatTextView != null) {
                        i = ViewIds.merchantAcquiringStatusIndicator;
                        ImageView imageView2 = (ImageView) ViewFinder.find(view, i);
                        if (imageView2 != null) {
                            i = ViewIds.merchantAcquiringStatusValue;
                            StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                            if (styledAppCompatTextView2 != null) {
                                i = ViewIds.merchantAcquiringSub;
                                StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                if (styledAppCompatTextView3 != null) {
                                    i = ViewIds.merchantAcquiringTariff;
                                    StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                    if (styledAppCompatTextView4 != null) {
                                        i = ViewIds.mobileAcquiringStatusCaption;
                                        StyledAppCompatTextView styledAppCompatTextView5 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                        if (styledAppCompatTextView5 != null) {
                                            i = ViewIds.mobileAcquiringStatusIndicator;
                                            ImageView imageView3 = (ImageView) ViewFinder.find(view, i);
                                            if (imageView3 != null) {
                                                i = ViewIds.mobileAcquiringStatusValue;
                                                StyledAppCompatTextView styledAppCompatTextView6 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                if (styledAppCompatTextView6 != null) {
                                                    i = ViewIds.mobileAcquiringSub;
                                                    StyledAppCompatTextView styledAppCompatTextView7 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                    if (styledAppCompatTextView7 != null) {
                                                        i = ViewIds.mobileAcquiringTariff;
                                                        StyledAppCompatTextView styledAppCompatTextView8 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                        if (styledAppCompatTextView8 != null) {
                                                            i = ViewIds.onlineCashStatusCaption;
                                                            StyledAppCompatTextView styledAppCompatTextView9 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                            if (styledAppCompatTextView9 != null) {
                                                                i = ViewIds.onlineCashStatusIndicator;
                                                                ImageView imageView4 = (ImageView) ViewFinder.find(view, i);
                                                                if (imageView4 != null) {
                                                                    i = ViewIds.onlineCashStatusValue;
                                                                    StyledAppCompatTextView styledAppCompatTextView10 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                    if (styledAppCompatTextView10 != null) {
                                                                        i = ViewIds.onlineCashSub;
                                                                        StyledAppCompatTextView styledAppCompatTextView11 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                        if (styledAppCompatTextView11 != null) {
                                                                            i = ViewIds.onlineCashTariff;
                                                                            StyledAppCompatTextView styledAppCompatTextView12 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                            if (styledAppCompatTextView12 != null) {
                                                                                i = ViewIds.sbpStatusCaption;
                                                                                StyledAppCompatTextView styledAppCompatTextView13 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                                if (styledAppCompatTextView13 != null) {
                                                                                    i = ViewIds.sbpStatusIndicator;
                                                                                    ImageView imageView5 = (ImageView) ViewFinder.find(view, i);
                                                                                    if (imageView5 != null) {
                                                                                        i = ViewIds.sbpStatusValue;
                                                                                        StyledAppCompatTextView styledAppCompatTextView14 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                                        if (styledAppCompatTextView14 != null) {
                                                                                            i = ViewIds.sbpTariff;
                                                                                            StyledAppCompatTextView styledAppCompatTextView15 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                                            if (styledAppCompatTextView15 != null) {
                                                                                                i = ViewIds.title;
                                                                                                StyledAppCompatTextView styledAppCompatTextView16 = (StyledAppCompatTextView) ViewFinder.find(view, i);
                                                                                                if (styledAppCompatTextView16 != null) {
                                                                                                    // The argument order must match the CardBinding
                                                                                                    // constructor.
                                                                                                    this.binding = new CardBinding(cardView, linearLayout, styledImageView, iconView, imageView2, styledAppCompatTextView2, styledAppCompatTextView3, styledAppCompatTextView4, imageView3, styledAppCompatTextView6, styledAppCompatTextView7, styledAppCompatTextView8, imageView4, styledAppCompatTextView10, styledAppCompatTextView11, styledAppCompatTextView12, imageView5, styledAppCompatTextView14, styledAppCompatTextView15, styledAppCompatTextView16);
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
        // This is reached only when a lookup returned null. It fails fast with the resource name
        // of the missing view.
        String resourceName = view.getResources().getResourceName(i);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Missing required view with ID: ");
        stringBuilder.append(resourceName);
        throw new NullPointerException(stringBuilder.toString());
    }
}
