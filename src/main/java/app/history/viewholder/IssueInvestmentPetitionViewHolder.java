/*
 * Builds and fills one list row for an investment-issue petition. The constructor finds seven
 * child views and stores them with the root in a RowBinding, failing with the first missing view's
 * resource name. bindIssueInvestmentPetition reads the amount, ISO currency, product name and
 * document number, and derives a title and status from the petition's own document type. It then
 * writes these into views cast back from the binding. Because the document type comes from each
 * petition, one holder can show different titles and status wordings over time.
 */
package app.history.viewholder;

import app.ui.list.RowBinding;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import app.graphics.DrawableTint;
import views.ViewFinder;

public final class IssueInvestmentPetitionViewHolder extends RecyclerView.ViewHolder {

    public final RowBinding binding;

    public IssueInvestmentPetitionViewHolder(View view) {
        super(view);
        // id is updated before every lookup so the failure path can report which view was missing.
        int id = ViewIds.amount;
        StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (amount != null) {
            id = ViewIds.document_type_label;
            StyledAppCompatTextView documentType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (documentType != null) {
                id = ViewIds.image;
                StyledImageView image = (StyledImageView) ViewFinder.findChildViewById(view, id);
                if (image != null) {
                    id = ViewIds.number;
                    StyledAppCompatTextView number = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (number != null) {
                        id = ViewIds.productName;
                        StyledAppCompatTextView productName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (productName != null) {
                            id = ViewIds.status;
                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (status != null) {
                                id = ViewIds.status_indicator;
                                ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                                if (statusIndicator != null) {
                                    // The final 7 is passed through to RowBinding's constructor as given.
                                    this.binding = new RowBinding((ConstraintLayout) view, amount, documentType, image,
                                            number, productName, status, statusIndicator, 7);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * All values are read before the views are written. Every text and the tint are set on each
     * call, so nothing from a previously bound petition remains.
     */
    public final void bindIssueInvestmentPetition(IssueInvestmentPetition issueInvestmentPetition) {
        double amount = issueInvestmentPetition.getDouble("Amount");
        // The currency is taken from CurrCodeISO alone; no CurrencyDictionary lookup happens here,
        // unlike in the currency-transfer row.
        String currency = issueInvestmentPetition.getStringValue("CurrCodeISO");

        // The view from binding.B is cast once and reused both as the source of a context and as
        // the target of the number text.
        StyledAppCompatTextView numberView = (StyledAppCompatTextView) this.binding.B;
        // getDocumentType() supplies the key for the title and, below, for the status wording.
        String shortDescription = DocumentUtils2.getDocumentFullTitle(numberView.getContext(), issueInvestmentPetition.getDocumentType());
        String productName = issueInvestmentPetition.getStringValue("ProductName");

        String status = StatusHelper.getStatusText(issueInvestmentPetition.status, issueInvestmentPetition.getDocumentType());
        int statusColor = StatusHelper.getStatusColor(itemView.getContext(), issueInvestmentPetition.status);

        // documentNumber is read from the petition's field rather than through getStringValue, and
        // it is the sole argument of numberTmpl.
        numberView.setText(ResourceStrings.format(numberView.getContext(), ResourceIds.numberTmpl, issueInvestmentPetition.documentNumber));
        // setAmountText receives a StyledAppCompatTextView here, with null as its third argument
        // as in the conversion row.
        CurrencyUtils.setAmountText((StyledAppCompatTextView) this.binding.y, amount, null, currency);
        ((StyledAppCompatTextView) this.binding.z).setText(shortDescription);
        ((StyledAppCompatTextView) this.binding.C).setText(productName);
        ((StyledAppCompatTextView) this.binding.D).setText(status);
        // The status color is applied to the drawable of the ImageView cast from binding.E.
        DrawableTint.setTint(((ImageView) this.binding.E).getDrawable(), statusColor);

    }
}
