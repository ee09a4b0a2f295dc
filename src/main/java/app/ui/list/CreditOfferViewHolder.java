/*
 * Binds one credit offer card. Twelve child views are looked up by ID in a fixed order and, when
 * all are found, handed with the root card to a MultiLayoutBinding that CreditOffersAdapter fills.
 * Each lookup first stores its ID in id. The first lookup that returns null therefore falls
 * through to the exception at the end, whose message names that view's resource.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.MultiLayoutBinding;
import views.ViewFinder;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

public final class CreditOfferViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned only on the success path, and every other path throws, so a constructed holder
     * never has a null binding.
     */
    public final MultiLayoutBinding binding;

    public CreditOfferViewHolder(View v) {
        super(v);
        // id is updated before each lookup rather than after, so when the chain breaks it still
        // points at the view that was being searched for.
        int id = ViewIds.actionButton;
        StyledGradientButton actionButton = (StyledGradientButton) ViewFinder.findChildViewById(v, id);
        if (actionButton != null) {
            id = ViewIds.description;
            StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
            if (description != null) {
                id = ViewIds.divider;
                // The divider is kept as a plain View, so any view type is accepted there. Every
                // other child is cast, and a child of the wrong type throws ClassCastException
                // instead of the missing-view exception.
                View divider = ViewFinder.findChildViewById(v, id);
                if (divider != null) {
                    id = ViewIds.firstOption;
                    StyledAppCompatTextView firstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
                    if (firstOption != null) {
                        id = ViewIds.info_text;
                        StyledAppCompatTextView infoText = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
                        if (infoText != null) {
                            id = ViewIds.labelFirstOption;
                            StyledAppCompatTextView labelFirstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
                            if (labelFirstOption != null) {
                                id = ViewIds.labelSecondOption;
                                StyledAppCompatTextView labelSecondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
                                if (labelSecondOption != null) {
                                    id = ViewIds.labelThirdOption;
                                    StyledAppCompatTextView labelThirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
                                    if (labelThirdOption != null) {
                                        id = ViewIds.moreButton;
                                        StyledMaterialButton moreButton = (StyledMaterialButton) ViewFinder.findChildViewById(v, id);
                                        if (moreButton != null) {
                                            id = ViewIds.productName;
                                            StyledAppCompatTextView productName = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
                                            if (productName != null) {
                                                id = ViewIds.secondOption;
                                                StyledAppCompatTextView secondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
                                                if (secondOption != null) {
                                                    id = ViewIds.thirdOption;
                                                    StyledAppCompatTextView thirdOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
                                                    if (thirdOption != null) {
                                                        // The root must be a StyledMaterialCardView. The
                                                        // argument order must follow MultiLayoutBinding's
                                                        // constructor, because CreditOffersAdapter casts
                                                        // binding.header to StyledGradientButton and
                                                        // binding.iconView to StyledMaterialButton, and
                                                        // those casts hold only while the arguments line up.
                                                        binding = new MultiLayoutBinding((StyledMaterialCardView) v, actionButton, description,
                                                                divider, firstOption, infoText, labelFirstOption, labelSecondOption,
                                                                labelThirdOption, moreButton, productName, secondOption, thirdOption);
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
        // Reached only when a lookup returned null. For example, if the description view is
        // absent, id equals ViewIds.description and the message ends with that resource's full
        // name.
        String resourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
