/*
 * Inflates the act-of-acceptance details layout and exposes it through the AcquiringDetailsView
 * contract. The constructor looks up each required child view by id in a fixed order. Only when
 * every lookup succeeds does it build a MultiLayoutBinding holding them. The first missing id
 * aborts construction with an exception naming that resource. Both accessor methods read from the
 * binding, so they only work on an instance whose constructor returned normally.
 */
package app.petition.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import details.AcquiringDetailsView;
import app.ui.binding.MultiLayoutBinding;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import views.ViewFinder;

public final class ActOfAcceptanceHolder implements AcquiringDetailsView {

    public final MultiLayoutBinding binding;

    /**
     * Inflating with attachToRoot set to false means root only supplies the context and layout
     * parameters. The inflated view is not added to root here, so the owner of this holder must
     * attach it.
     */
    public ActOfAcceptanceHolder(ViewGroup root) {
        View view = LayoutInflater.from(root.getContext()).inflate(LayoutIds.act_of_acceptance_view_layout, root, false);

        // id always holds the most recently requested id. When a lookup returns null, the nested
        // ifs fall through with id still naming the missing view. For example, if comment is
        // absent, amount was already found and id equals ViewIds.comment when the exception
        // message is built.
        int id;
        id = ViewIds.actions_container;
        LinearLayout actionsContainer = ViewFinder.find(view, id);
        if (actionsContainer != null) {
            id = ViewIds.amount;
            StyledAppCompatTextView amount = ViewFinder.find(view, id);
            if (amount != null) {
                id = ViewIds.comment;
                StyledAppCompatTextView comment = ViewFinder.find(view, id);
                if (comment != null) {
                    id = ViewIds.date_and_number;
                    StyledAppCompatTextView dateAndNumber = ViewFinder.find(view, id);
                    if (dateAndNumber != null) {
                        id = ViewIds.divider;
                        StyledView divider = ViewFinder.find(view, id);
                        if (divider != null) {
                            id = ViewIds.goodsLayout;
                            FrameLayout goodsLayout = ViewFinder.find(view, id);
                            if (goodsLayout != null) {
                                id = ViewIds.labelPayerLegalAddress;
                                StyledAppCompatTextView labelPayerLegalAddress = ViewFinder.find(view, id);
                                if (labelPayerLegalAddress != null) {
                                    id = ViewIds.ndsLayout;
                                    LinearLayout ndsLayout = ViewFinder.find(view, id);
                                    if (ndsLayout != null) {
                                        id = ViewIds.payer;
                                        StyledAppCompatTextView payer = ViewFinder.find(view, id);
                                        if (payer != null) {
                                            id = ViewIds.payerINN;
                                            StyledAppCompatTextView payerINN = ViewFinder.find(view, id);
                                            if (payerINN != null) {
                                                id = ViewIds.payerKPP;
                                                StyledAppCompatTextView payerKPP = ViewFinder.find(view, id);
                                                if (payerKPP != null) {
                                                    id = ViewIds.payerLegalAddress;
                                                    StyledAppCompatTextView payerLegalAddress = ViewFinder.find(view, id);
                                                    if (payerLegalAddress != null) {
                                                        // The inflated root is cast to LinearLayout. If the
                                                        // layout's root element were a different type, this
                                                        // would throw ClassCastException even with every
                                                        // child present.
                                                        binding = new MultiLayoutBinding((LinearLayout) view, actionsContainer, amount, comment,
                                                                dateAndNumber, divider, goodsLayout, labelPayerLegalAddress, ndsLayout, payer, payerINN,
                                                                payerKPP, payerLegalAddress);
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
        // This is reached only after a failed lookup. getResourceName turns the numeric id of the
        // first missing view into its resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @Override
    public LinearLayout getActionsContainer() {
        // Returns the binding's header field cast to LinearLayout. If anything else is stored
        // there, this throws ClassCastException rather than returning null.
        return (LinearLayout) binding.header;
    }

    @Override
    public Button getMainActionButton() {
        // No mainActionBtn is looked up for this layout, so callers receive null and must cope
        // with having no main action button.
        return null;
    }

}
