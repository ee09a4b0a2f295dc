/*
 * Inflates the corporate card blocking petition layout and exposes it as an AcquiringDetailsView.
 * The constructor resolves each required child view by id in a fixed sequence. The main action
 * button is resolved through CompatWrapper.fromView, and all views are packed into a
 * RegistrationBinding. If any lookup returns null, control falls out of the nested checks and a
 * NullPointerException names the first missing id. The accessors return the action container and
 * the unwrapped main button from that binding, so they work only after a successful constructor.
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
import app.ui.binding.RegistrationBinding;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import views.ViewFinder;

public final class BlockCorpCardPetitionHolder implements AcquiringDetailsView {

    public final RegistrationBinding binding;

    /**
     * The view is inflated without attaching it to root. root provides the context and layout
     * parameters, and attaching the result is left to the caller.
     */
    public BlockCorpCardPetitionHolder(ViewGroup root) {
        View view = LayoutInflater.from(root.getContext()).inflate(LayoutIds.block_corp_card_petition_view_layout, root, false);

        // id is overwritten before each lookup and left unchanged on failure. After the nested ifs
        // it therefore holds the id of the view that was not found. For example, if blockingType
        // is missing, id equals ViewIds.blockingType when the exception is built.
        int id;
        id = ViewIds.actions_container;
        LinearLayout actionsContainer = ViewFinder.find(view, id);
        if (actionsContainer != null) {
            id = ViewIds.block_details_header;
            StyledAppCompatTextView blockDetailsHeader = ViewFinder.find(view, id);
            if (blockDetailsHeader != null) {
                id = ViewIds.blocking_details;
                LinearLayout blockingDetails = ViewFinder.find(view, id);
                if (blockingDetails != null) {
                    id = ViewIds.blockingReason;
                    StyledAppCompatTextView blockingReason = ViewFinder.find(view, id);
                    if (blockingReason != null) {
                        id = ViewIds.blockingType;
                        StyledAppCompatTextView blockingType = ViewFinder.find(view, id);
                        if (blockingType != null) {
                            id = ViewIds.cardAccount;
                            StyledAppCompatTextView cardAccount = ViewFinder.find(view, id);
                            if (cardAccount != null) {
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
                                                id = ViewIds.mainActionBtn;
                                                View buttonRootView = ViewFinder.find(view, id);
                                                if (buttonRootView != null) {
                                                    // The raw view found under mainActionBtn is wrapped
                                                    // through CompatWrapper.fromView, not cast directly.
                                                    // Its type is checked only later, when
                                                    // getMainActionButton casts the wrapper's target.
                                                    CompatWrapper mainActionBtn = CompatWrapper.fromView(buttonRootView);
                                                    id = ViewIds.period;
                                                    StyledAppCompatTextView period = ViewFinder.find(view, id);
                                                    if (period != null) {
                                                        id = ViewIds.periodLabel;
                                                        StyledAppCompatTextView periodLabel = ViewFinder.find(view, id);
                                                        if (periodLabel != null) {
                                                            id = ViewIds.reasonDescription;
                                                            StyledAppCompatTextView reasonDescription = ViewFinder.find(view, id);
                                                            if (reasonDescription != null) {
                                                                id = ViewIds.reasonDescriptionLabel;
                                                                StyledAppCompatTextView reasonDescriptionLabel = ViewFinder.find(view, id);
                                                                if (reasonDescriptionLabel != null) {
                                                                    id = ViewIds.status;
                                                                    StyledAppCompatTextView status = ViewFinder.find(view, id);
                                                                    if (status != null) {
                                                                        id = ViewIds.title;
                                                                        StyledAppCompatTextView title = ViewFinder.find(view, id);
                                                                        if (title != null) {
                                                                            // The inflated root is cast to ConstraintLayout. The
                                                                            // block-card layout must keep a ConstraintLayout
                                                                            // root or this throws ClassCastException.
                                                                            binding = new RegistrationBinding((ConstraintLayout) view, actionsContainer, blockDetailsHeader,
                                                                                    blockingDetails, blockingReason, blockingType, cardAccount, cardType, dateAndNumber, divider,
                                                                                    embossedName, mainActionBtn, period, periodLabel, reasonDescription, reasonDescriptionLabel,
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
                    }
                }
            }
        }
        // Reached only when some lookup failed. The resource name of the remembered id becomes
        // part of the exception message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @Override
    public LinearLayout getActionsContainer() {
        // Returns the binding's linearLayout field as the actions container, without a cast.
        return binding.linearLayout;
    }

    @Override
    public Button getMainActionButton() {
        // The binding's compatWrapper field is cast to CompatWrapper, and its target is cast to
        // StyledGradientButton. If the mainActionBtn view in the layout is a different type, this
        // accessor, not the constructor, throws ClassCastException.
        return (StyledGradientButton) ((CompatWrapper) binding.compatWrapper).target;
    }

}
