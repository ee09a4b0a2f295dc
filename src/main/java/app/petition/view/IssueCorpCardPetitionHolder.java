/*
 * Inflates the corporate card issue petition layout and exposes it as an AcquiringDetailsView. The
 * constructor finds each required child view by id in sequence and wraps the main action button
 * through CompatWrapper.fromView. It stores everything in a MainMenuBinding. The first lookup that
 * returns null ends construction with an exception naming that view's resource. The two accessors
 * read the action container and main button back out of the binding.
 */
package app.petition.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import app.ui.action.CompatWrapper;
import details.AcquiringDetailsView;
import app.ui.binding.MainMenuBinding;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import views.ViewFinder;

public final class IssueCorpCardPetitionHolder implements AcquiringDetailsView {

    public final MainMenuBinding binding;

    /**
     * The layout is inflated with attachToRoot set to false. The resulting view is not yet in the
     * hierarchy, and the caller must add it.
     */
    public IssueCorpCardPetitionHolder(ViewGroup root) {
        View view = LayoutInflater.from(root.getContext()).inflate(
                LayoutIds.issue_corp_card_petition_view_layout, root, false);

        // Each lookup first stores its id here. When a lookup fails, the value identifies the
        // missing view for the message built after the chain.
        int id;
        id = ViewIds.actions_container;
        LinearLayout actionsContainer = ViewFinder.find(view, id);
        if (actionsContainer != null) {
            id = ViewIds.cardAccount;
            StyledAppCompatTextView cardAccount = ViewFinder.find(view, id);
            if (cardAccount != null) {
                id = ViewIds.cardCurrency;
                StyledAppCompatTextView cardCurrency = ViewFinder.find(view, id);
                if (cardCurrency != null) {
                    id = ViewIds.cardType;
                    StyledAppCompatTextView cardType = ViewFinder.find(view, id);
                    if (cardType != null) {
                        id = ViewIds.date_and_number;
                        StyledAppCompatTextView dateAndNumber = ViewFinder.find(view, id);
                        if (dateAndNumber != null) {
                            id = ViewIds.divider;
                            StyledView divider = ViewFinder.find(view, id);
                            if (divider != null) {
                                id = ViewIds.embossedName;
                                StyledAppCompatTextView embossedName = ViewFinder.find(view, id);
                                if (embossedName != null) {
                                    id = ViewIds.issue_details;
                                    LinearLayout issueDetails = ViewFinder.find(view, id);
                                    if (issueDetails != null) {
                                        id = ViewIds.issue_details_header;
                                        StyledAppCompatTextView issueDetailsHeader = ViewFinder.find(view, id);
                                        if (issueDetailsHeader != null) {
                                            id = ViewIds.mainActionBtn;
                                            View buttonRootView = ViewFinder.find(view, id);
                                            if (buttonRootView != null) {
                                                // The found view is wrapped rather than cast, so its
                                                // actual type is only checked when
                                                // getMainActionButton unwraps it.
                                                CompatWrapper mainActionBtn = CompatWrapper.fromView(buttonRootView);
                                                id = ViewIds.ownerName;
                                                StyledAppCompatTextView ownerName = ViewFinder.find(view, id);
                                                if (ownerName != null) {
                                                    id = ViewIds.status;
                                                    StyledAppCompatTextView status = ViewFinder.find(view, id);
                                                    if (status != null) {
                                                        id = ViewIds.title;
                                                        StyledAppCompatTextView title = ViewFinder.find(view, id);
                                                        if (title != null) {
                                                            // The root view is cast to ConstraintLayout.
                                                            // Changing the layout's root element type would
                                                            // break construction here even when every child is
                                                            // present.
                                                            binding = new MainMenuBinding((ConstraintLayout) view, actionsContainer, cardAccount, cardCurrency, cardType,
                                                                    dateAndNumber, divider, embossedName, issueDetails, issueDetailsHeader, mainActionBtn, ownerName,
                                                                    status, title);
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
        // Only runs after a null lookup. It converts the remembered id into its resource name for
        // the exception text.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @Override
    public LinearLayout getActionsContainer() {
        // The binding's contentLayout field is cast to LinearLayout. Anything else stored there
        // throws ClassCastException.
        return (LinearLayout) binding.contentLayout;
    }

    @Override
    public Button getMainActionButton() {
        // The binding's mapButton field is cast to CompatWrapper, and its target is cast to
        // StyledGradientButton. A different mainActionBtn type in the layout fails at this point.
        return (StyledGradientButton) ((CompatWrapper) binding.mapButton).target;
    }

}
