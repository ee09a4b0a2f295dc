/*
 * Inflates the bill details layout and exposes it as an AcquiringDetailsView. The constructor
 * looks up each required child view by id in a fixed order and stops at the first that is missing.
 * It then reports that view's resource name in a NullPointerException. When all are found, it
 * builds a PaymentDetailsBinding that the accessors read from. This holder only resolves and
 * stores views; it does not fill them with data.
 */
package app.petition.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import details.AcquiringDetailsView;
import app.ui.binding.PaymentDetailsBinding;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import views.ViewFinder;

public final class BillHolder implements AcquiringDetailsView {

    public final PaymentDetailsBinding binding;

    /**
     * Inflation uses root for context and layout parameters only. The view is not attached to
     * root, so the caller must place it.
     */
    public BillHolder(ViewGroup root) {
        View view = LayoutInflater.from(root.getContext()).inflate(LayoutIds.bill_view_layout, root, false);

        // The lookup order fixes which id is reported when several views are missing. Only the
        // first missing one in this sequence appears in the exception, since id is left pointing
        // at it.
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
                        // divider must exist for construction to succeed, yet it is not among the
                        // arguments passed to PaymentDetailsBinding below. Removing it from the
                        // layout would still make construction throw.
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
                                        id = ViewIds.payUntil;
                                        // payUntil and receiverAccount are looked up as
                                        // TextViewMasked, unlike the other text fields. The layout
                                        // must declare these ids with that type or assignment
                                        // fails with ClassCastException.
                                        TextViewMasked payUntil = ViewFinder.find(view, id);
                                        if (payUntil != null) {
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
                                                            id = ViewIds.receiverAccount;
                                                            TextViewMasked receiverAccount = ViewFinder.find(view, id);
                                                            if (receiverAccount != null) {
                                                                // The inflated root is cast to LinearLayout, so the
                                                                // bill layout's root element must remain a
                                                                // LinearLayout.
                                                                binding = new PaymentDetailsBinding((LinearLayout) view, actionsContainer, amount, comment, dateAndNumber,
                                                                        goodsLayout, labelPayerLegalAddress, ndsLayout, payUntil, payer, payerINN, payerKPP,
                                                                        payerLegalAddress, receiverAccount);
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
        // Only reached after a null lookup. getResourceName converts the id of the missing view
        // into a readable name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @Override
    public LinearLayout getActionsContainer() {
        // Returns the binding's bottomRow field directly, without a cast.
        return binding.bottomRow;
    }

    @Override
    public Button getMainActionButton() {
        // The bill layout has no mainActionBtn lookup, so callers get null and must not assume a
        // main action button exists.
        return null;
    }
}
