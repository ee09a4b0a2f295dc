/*
 * Builds and fills one list row for an invoice. The constructor finds five child views, including
 * a Guideline, and stores them with the root in a WorkerController. bindInvoice then writes the
 * payer name, the amount and a date-and-number line into views read back from that object. Those
 * views are read through casts, so each cast in bindInvoice throws ClassCastException unless the
 * stored view has that type.
 */
package app.history.viewholder;

import android.view.View;

import app.worker.WorkerController;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import views.ViewFinder;

public final class InvoiceViewHolder extends RecyclerView.ViewHolder {

    public final WorkerController binding;

    public InvoiceViewHolder(View view) {
        super(view);
        int id = ViewIds.amount;
        TextViewMasked amount = (TextViewMasked) ViewFinder.findChildViewById(view, id);
        if (amount != null) {
            // As in the other holders, id tracks the view being looked up, so the error below
            // names the first one that is missing.
            id = ViewIds.dateNumber;
            StyledAppCompatTextView dateNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (dateNumber != null) {
                id = ViewIds.guideline;
                Guideline guideline = (Guideline) ViewFinder.findChildViewById(view, id);
                if (guideline != null) {
                    id = ViewIds.image;
                    StyledImageView image = (StyledImageView) ViewFinder.findChildViewById(view, id);
                    if (image != null) {
                        id = ViewIds.payer;
                        StyledAppCompatTextView payer = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (payer != null) {
                            // The trailing 7 is passed to WorkerController's constructor as given.
                            this.binding = new WorkerController((ConstraintLayout) view, amount, dateNumber, guideline, image,
                                    payer, 7);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id holds the missing view's ID.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * All three texts are set on every bind, so a recycled row keeps nothing from its previous
     * invoice.
     */
    public final void bindInvoice(Invoice invoice) {
        ((StyledAppCompatTextView) this.binding.C).setText(invoice.getStringValue("PayerName"));
        // The amount comes from getDocSum("DocSum") and is always labelled with Currency.RUR; no
        // currency is read from the invoice.
        CurrencyUtils.setCurrencyAmount((TextViewMasked) this.binding.y, invoice.getDocSum("DocSum"), null, Currency.RUR);
        // The template takes the document number first and the formatted DocumentDate second. The
        // context comes from the view cast from binding.C.
        String dateNumber = ResourceStrings.format(((StyledAppCompatTextView) this.binding.C).getContext(), ResourceIds.documentDateNumberTmpl, invoice.getStringValue("DocumentNumber"), DateUtils.formatDate(invoice.getLongValue("DocumentDate")));
        ((StyledAppCompatTextView) this.binding.z).setText(dateNumber);
    }
}
