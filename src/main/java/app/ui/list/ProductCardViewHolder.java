/*
 * Builds the view binding for a product card row. It looks up fourteen required child views by id,
 * in a fixed order, and hands them with the root card to a PushMessageBinding. Each lookup is
 * nested inside the previous one, so construction either ends with a complete binding or stops at
 * the first missing view. The id variable holds the id of the lookup in progress, which is how the
 * thrown message names the view that was absent.
 */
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
 * Holder for one product card; all child references live in binding, so binding code needs no
 * further lookups.
 */
public final class ProductCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set exactly once, and only when every required view was found; otherwise the constructor
     * throws and no holder is created.
     */
    public final PushMessageBinding binding;

    public ProductCardViewHolder(View view) {
        super(view);
        View background;
        View captionFlow;
        View captionPrimary;
        View captionSecondary;
        View costValue;
        View guidelineLeft;
        View guidelineRight;
        View icon;
        View iconText;
        View limitsRecyclerView;
        View linkText;
        View subtitle;
        View title;
        View titleImage;
        // Reassigned before each lookup so that, on failure, it identifies the view that was not
        // found.
        int id = ViewIds.background;
        // A null result from ViewFinder.findView counts as missing and skips straight to the
        // exception at the end.
        if ((background = ViewFinder.findView(view, id)) != null) {
            {
                // The order of these checks decides which id is reported when several views are
                // missing: the first one in this order wins.
                id = ViewIds.captionFlow;
                if ((captionFlow = ViewFinder.findView(view, id)) != null) {
                    {
                        id = ViewIds.captionPrimary;
                        if ((captionPrimary = ViewFinder.findView(view, id)) != null) {
                            {
                                id = ViewIds.captionSecondary;
                                if ((captionSecondary = ViewFinder.findView(view, id)) != null) {
                                    {
                                        id = ViewIds.costValue;
                                        if ((costValue = ViewFinder.findView(view, id)) != null) {
                                            {
                                                id = ViewIds.guidelineLeft;
                                                // The guidelines are required like any visible
                                                // child, so a layout without them fails too.
                                                if ((guidelineLeft = ViewFinder.findView(view, id)) != null) {
                                                    id = ViewIds.guidelineRight;
                                                    if ((guidelineRight = ViewFinder.findView(view, id)) != null) {
                                                        id = ViewIds.icon;
                                                        if ((icon = ViewFinder.findView(view, id)) != null) {
                                                            id = ViewIds.iconText;
                                                            if ((iconText = ViewFinder.findView(view, id)) != null) {
                                                                {
                                                                    // The root view itself must be a CardView; any other
                                                                    // root class fails here with a ClassCastException
                                                                    // once the first nine lookups have succeeded.
                                                                    CardView card = (CardView) view;
                                                                    id = ViewIds.limitsRecyclerView;
                                                                    // The nested list of limits is also required and is
                                                                    // later cast to RecyclerView.
                                                                    if ((limitsRecyclerView = ViewFinder.findView(view, id)) != null) {
                                                                        id = ViewIds.linkText;
                                                                        if ((linkText = ViewFinder.findView(view, id)) != null) {
                                                                            id = ViewIds.subtitle;
                                                                            if ((subtitle = ViewFinder.findView(view, id)) != null) {
                                                                                id = ViewIds.title;
                                                                                if ((title = ViewFinder.findView(view, id)) != null) {
                                                                                    id = ViewIds.titleImage;
                                                                                    if ((titleImage = ViewFinder.findView(view, id)) != null) {
                                                                                        // The found views are cast to their widget classes
                                                                                        // here, so a view with the right id but the wrong
                                                                                        // class fails with a ClassCastException instead of
                                                                                        // the missing-view error. The card is passed as both
                                                                                        // the first and the eleventh argument.
                                                                                        PushMessageBinding pushMessageBinding = new PushMessageBinding(card, background, (Flow) captionFlow, (StyledAppCompatTextView) captionPrimary,
                                                                                                (StyledAppCompatTextView) captionSecondary,

                                                                                                (StyledAppCompatTextView) costValue, (Guideline) guidelineLeft,

                                                                                                (Guideline) guidelineRight, (StyledImageView) icon,
                                                                                                (StyledAppCompatTextView) iconText, card, (RecyclerView) limitsRecyclerView, (StyledAppCompatTextView) linkText,
                                                                                                (StyledAppCompatTextView) subtitle,

                                                                                                (StyledAppCompatTextView) title, (StyledImageView) titleImage);

                                                                                        // Returning skips the throw; leaving any of the
                                                                                        // nested checks falls through to it.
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

        // Reports the first missing view by its resource entry name; if icon is absent, the
        // message ends with the name of ViewIds.icon. getResourceName throws
        // Resources.NotFoundException for an id with no resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
