package app.ui.list;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.resources.ViewIds;
import app.ui.binding.PushMessageBinding;
import views.ViewFinder;

/**
 * Holder that binds every child of the product card once, at creation.
 */
public final class ProductCardViewHolder extends RecyclerView.ViewHolder {
    public final PushMessageBinding binding;

    public ProductCardViewHolder(View view) {
        super(view);
        View viewFindView;
        View viewFindView2;
        View viewFindView3;
        View viewFindView4;
        View viewFindView5;
        View viewFindView6;
        View viewFindView7;
        View viewFindView8;
        View viewFindView9;
        View viewFindView10;
        View viewFindView11;
        View viewFindView12;
        View viewFindView13;
        View viewFindView14;
        // id always holds the most recent id tried, so the exception below names the missing view.
        int id = ViewIds.background;
        if ((viewFindView = ViewFinder.findView(view, id)) != null) {
            {
                id = ViewIds.captionFlow;
                if ((viewFindView2 = ViewFinder.findView(view, id)) != null) {
                    {
                        id = ViewIds.captionPrimary;
                        if ((viewFindView3 = ViewFinder.findView(view, id)) != null) {
                            {
                                id = ViewIds.captionSecondary;
                                if ((viewFindView4 = ViewFinder.findView(view, id)) != null) {
                                    {
                                        id = ViewIds.costValue;
                                        if ((viewFindView5 = ViewFinder.findView(view, id)) != null) {
                                            {
                                                id = ViewIds.guidelineLeft;
                                                if ((viewFindView6 = ViewFinder.findView(view, id)) != null) {
                                                    id = ViewIds.guidelineRight;
                                                    if ((viewFindView7 = ViewFinder.findView(view, id)) != null) {
                                                        id = ViewIds.icon;
                                                        if ((viewFindView8 = ViewFinder.findView(view, id)) != null) {
                                                            id = ViewIds.iconText;
                                                            if ((viewFindView9 = ViewFinder.findView(view, id)) != null) {
                                                                {
                                                                    // The root is cast to CardView only after the first
                                                                    // nine children are found, and it is passed as both
                                                                    // root and card.
                                                                    CardView card = (CardView) view;
                                                                    id = ViewIds.limitsRecyclerView;
                                                                    if ((viewFindView10 = ViewFinder.findView(view, id)) != null) {
                                                                        id = ViewIds.linkText;
                                                                        if ((viewFindView11 = ViewFinder.findView(view, id)) != null) {
                                                                            id = ViewIds.subtitle;
                                                                            if ((viewFindView12 = ViewFinder.findView(view, id)) != null) {
                                                                                id = ViewIds.title;
                                                                                if ((viewFindView13 = ViewFinder.findView(view, id)) != null) {
                                                                                    id = ViewIds.titleImage;
                                                                                    if ((viewFindView14 = ViewFinder.findView(view, id)) != null) {
                                                                                        // The argument order must match the binding
                                                                                        // constructor; the background is passed as a plain
                                                                                        // View.
                                                                                        PushMessageBinding pushMessageBinding = new PushMessageBinding(card, viewFindView, (Flow) viewFindView2, (StyledAppCompatTextView) viewFindView3,
                                                                                                (StyledAppCompatTextView) viewFindView4,

                                                                                                (StyledAppCompatTextView) viewFindView5, (Guideline) viewFindView6,

                                                                                                (Guideline) viewFindView7, (StyledImageView) viewFindView8,
                                                                                                (StyledAppCompatTextView) viewFindView9, card, (RecyclerView) viewFindView10, (StyledAppCompatTextView) viewFindView11,
                                                                                                (StyledAppCompatTextView) viewFindView12,

                                                                                                (StyledAppCompatTextView) viewFindView13, (StyledImageView) viewFindView14);

                                                                                        this.binding = pushMessageBinding;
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

        // Any absent child ends up here, so the layout must contain all fourteen ids.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
