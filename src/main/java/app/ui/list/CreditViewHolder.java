/*
 * Holds the views of a row whose children are named for credit, debit and incoming and outgoing
 * rests, each paired with a *_nat view, together with their labels, two dividers and a guideline.
 * The constructor resolves fifteen children of the row's ConstraintLayout root one at a time. Once
 * all are found, it stores them with the root in a PushMessageBinding that binders read through
 * the binding field. Lookups stop at the first missing child, whose resource name goes into the
 * thrown NullPointerException, so a layout lacking any of these views fails when the holder is
 * created rather than later when it is bound.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.PushMessageBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;
import views.ViewFinder;

public final class CreditViewHolder extends RecyclerView.ViewHolder {
    /**
     * Assigned only on the success path; since the constructor otherwise throws, every constructed
     * holder has a binding with all fifteen views found.
     */
    public final PushMessageBinding binding;

    public CreditViewHolder(View itemView) {
        super(itemView);
        // id is updated before each lookup so that at the throw it still names the child that was
        // not found. For example, if debit is missing, id holds ViewIds.debit and the message ends
        // with that view's resource name.
        int id = ViewIds.credit;
        // The lookup result is checked only for null; a child of the wrong class fails at the cast
        // with ClassCastException instead of reaching the null check.
        StyledAppCompatTextView credit = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.credit);
        if (credit != null) {
            id = ViewIds.creditNat;
            StyledAppCompatTextView creditNat = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.creditNat);
            if (creditNat != null) {
                id = ViewIds.debit;
                StyledAppCompatTextView debit = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.debit);
                if (debit != null) {
                    id = ViewIds.debitNat;
                    StyledAppCompatTextView debitNat = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.debitNat);
                    if (debitNat != null) {
                        id = ViewIds.divider;
                        // The dividers are cast to StyledView and the guideline to Guideline,
                        // unlike the text children, so changing an element's type in the layout
                        // requires changing its cast here.
                        StyledView divider = (StyledView) ViewFinder.findChildViewById(itemView, ViewIds.divider);
                        if (divider != null) {
                            id = ViewIds.divider2;
                            StyledView divider2 = (StyledView) ViewFinder.findChildViewById(itemView, ViewIds.divider2);
                            if (divider2 != null) {
                                id = ViewIds.guideline5;
                                Guideline guideline5 = (Guideline) ViewFinder.findChildViewById(itemView, ViewIds.guideline5);
                                if (guideline5 != null) {
                                    id = ViewIds.incoming_rest;
                                    // The rest values are cast to plain TextView, unlike the
                                    // StyledAppCompatTextView labels, and PushMessageBinding's
                                    // parameters must accept these types.
                                    TextView incomingRest = (TextView) ViewFinder.findChildViewById(itemView, ViewIds.incoming_rest);
                                    if (incomingRest != null) {
                                        id = ViewIds.incoming_rest_nat;
                                        TextView incomingRestNat = (TextView) ViewFinder.findChildViewById(itemView, ViewIds.incoming_rest_nat);
                                        if (incomingRestNat != null) {
                                            id = ViewIds.label_credit;
                                            StyledAppCompatTextView labelCredit = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.label_credit);
                                            if (labelCredit != null) {
                                                id = ViewIds.label_debit;
                                                StyledAppCompatTextView labelDebit = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.label_debit);
                                                if (labelDebit != null) {
                                                    id = ViewIds.label_incoming_rest;
                                                    StyledAppCompatTextView labelIncomingRest = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.label_incoming_rest);
                                                    if (labelIncomingRest != null) {
                                                        id = ViewIds.label_outgoing_rest;
                                                        StyledAppCompatTextView labelOutgoingRest = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.label_outgoing_rest);
                                                        if (labelOutgoingRest != null) {
                                                            id = ViewIds.outgoing_rest;
                                                            TextView outgoingRest = (TextView) ViewFinder.findChildViewById(itemView, ViewIds.outgoing_rest);
                                                            if (outgoingRest != null) {
                                                                id = ViewIds.outgoing_rest_nat;
                                                                TextView outgoingRestNat = (TextView) ViewFinder.findChildViewById(itemView, ViewIds.outgoing_rest_nat);
                                                                if (outgoingRestNat != null) {
                                                                    // Arguments are positional: the root first, then the
                                                                    // fifteen children in lookup order. Swapping two
                                                                    // children of the same type would still compile but
                                                                    // bind the wrong views.
                                                                    binding = new PushMessageBinding((ConstraintLayout) itemView, credit, creditNat, debit, debitNat, divider, divider2, guideline5, incomingRest, incomingRestNat, labelCredit, labelDebit, labelIncomingRest, labelOutgoingRest, outgoingRest, outgoingRestNat);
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
        // Reached from any failed check; getResourceName throws Resources.NotFoundException
        // instead if id has no resource name.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(id)));
        throw nullPointerException;
    }
}
