/*
 * Looks up eight child views of a corporate card row, one after another. The lookup stops at the
 * first view that is missing and throws a NullPointerException naming that view's resource. When
 * all eight are found, it bundles them with the ConstraintLayout root into the
 * IssueInvestmentViews that CorpCardAdapter fills on each bind.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.IssueInvestmentViews;
import app.resources.ViewIds;
import views.ViewFinder;

public final class CorpCardViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final IssueInvestmentViews binding;

    public CorpCardViewHolder(View view) {
        super(view);

        // id holds the view currently looked up, so the error names the first missing one
        int id = ViewIds.balance;
        StyledAppCompatTextView balance = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (balance != null) {
            id = ViewIds.card_number_masked;
            StyledAppCompatTextView cardNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (cardNumber != null) {
                id = ViewIds.category;
                StyledAppCompatTextView category = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (category != null) {
                    id = ViewIds.guideline;
                    // The guideline is looked up and stored like the text views, so a row layout
                    // without it also fails construction.
                    Guideline guideline = (Guideline) ViewFinder.findChildViewById(view, id);
                    if (guideline != null) {
                        id = ViewIds.icon_card_type;
                        ImageView cardTypeIcon = (ImageView) ViewFinder.findChildViewById(view, id);
                        if (cardTypeIcon != null) {
                            id = ViewIds.owner_name;
                            StyledAppCompatTextView ownerName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (ownerName != null) {
                                id = ViewIds.status;
                                StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                if (status != null) {
                                    id = ViewIds.type;
                                    StyledAppCompatTextView type = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                    if (type != null) {
                                        // The root must be a ConstraintLayout, otherwise this cast
                                        // throws even when all eight children exist.
                                        binding = new IssueInvestmentViews((ConstraintLayout) view, balance, cardNumber,
                                                category, guideline, cardTypeIcon, ownerName, status, type);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null. id then still holds that lookup's ID,
        // so the exception names the first missing view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
