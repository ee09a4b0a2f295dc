/*
 * Builds and fills one list row for a petition to issue an additional account. The constructor
 * finds six child views and stores them in a RowBinding, with the root given twice.
 * bindIssueAdditionalAccountPetition computes a date-and-number line, a document title, a product
 * line and a status text and color. It then writes them into views read back from the binding by
 * cast. The key "AdditionalAcc" is used for both the title and the status wording.
 */
package app.history.viewholder;

import app.ui.list.RowBinding;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import views.ViewFinder;

public final class IssueAdditionalAccountPetitionViewHolder extends RecyclerView.ViewHolder {

    public final RowBinding binding;

    public IssueAdditionalAccountPetitionViewHolder(View view) {
        super(view);
        // id is set before each lookup so the failure path names the first missing view.
        int id = ViewIds.documentType;
        StyledAppCompatTextView documentType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (documentType != null) {
            id = ViewIds.image;
            StyledImageView image = (StyledImageView) ViewFinder.findChildViewById(view, id);
            if (image != null) {
                // The root must be a ConstraintLayout. The cast happens before productName,
                // status, status_indicator and title are looked up.
                ConstraintLayout layout = (ConstraintLayout) view;
                id = ViewIds.productName;
                StyledAppCompatTextView productName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (productName != null) {
                    id = ViewIds.status;
                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (status != null) {
                        id = ViewIds.status_indicator;
                        ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                        if (statusIndicator != null) {
                            id = ViewIds.title;
                            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (title != null) {
                                // layout is passed twice, once as the root and once as a child
                                // slot; the trailing 2 goes to RowBinding as given.
                                this.binding = new RowBinding(layout, documentType, image, layout, productName, status,
                                        statusIndicator, title, 2);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only if a lookup returned null; the message carries the resource name for id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Computes every value before touching the views, then sets all four texts and the tint, so a
     * recycled row is fully overwritten.
     */
    public final void bindIssueAdditionalAccountPetition(IssueAdditionalAccountPetition petition) {
        // The number and the formatted DocumentDate fill documentDateNumberTmpl in that order.
        String documentDate = ResourceStrings.format(this.itemView.getContext(),
                ResourceIds.documentDateNumberTmpl,
                petition.getStringValue("DocumentNumber"),
                DateUtils.formatDate(petition.getLongValue("DocumentDate")));

        // The context here comes from the view cast from binding.y, so that view has to be a
        // StyledAppCompatTextView or the cast throws.
        String shortDescription = DocumentUtils2.getDocumentFullTitle(((StyledAppCompatTextView) this.binding.y).getContext(), "AdditionalAcc");
        // TypeAcc is inserted into accountTmpl as its only argument.
        String productName = ResourceStrings.format(this.itemView.getContext(), ResourceIds.accountTmpl, petition.getStringValue("TypeAcc"));

        String status = StatusHelper.getStatusText(petition.status, "AdditionalAcc");
        // The color is later applied with Drawable.setTint directly on the drawable of the
        // ImageView cast from binding.D, where the other holders call DrawableTint.setTint.
        int statusColor = StatusHelper.getStatusColor(this.itemView.getContext(), petition.status);

        ((StyledAppCompatTextView) this.binding.E).setText(documentDate);
        ((StyledAppCompatTextView) this.binding.y).setText(shortDescription);
        ((StyledAppCompatTextView) this.binding.B).setText(productName);
        ((StyledAppCompatTextView) this.binding.C).setText(status);
        ((ImageView) this.binding.D).getDrawable().setTint(statusColor);

    }
}
