/*
 * Looks up six child views of a row whose root must be a ConstraintLayout and holds them in an
 * ImageDetailBinding. The holder has no bind method of its own, so code outside it fills the
 * views. Lookups run in a fixed order and stop at the first missing view, whose resource name goes
 * into the thrown NullPointerException.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.ImageDetailBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import views.ViewFinder;

public final class DocumentViewHolder2 extends RecyclerView.ViewHolder {

    public final ImageDetailBinding binding;

    public DocumentViewHolder2(View view) {
        super(view);
        // id always holds the ID currently being looked up, so after a failed lookup it still
        // refers to the missing view.
        int id = ViewIds.document_name_label;
        StyledAppCompatTextView documentName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (documentName != null) {
            id = ViewIds.image;
            StyledImageView image = (StyledImageView) ViewFinder.findChildViewById(view, id);
            if (image != null) {
                id = ViewIds.relevant_date_label;
                StyledAppCompatTextView relevantDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (relevantDate != null) {
                    id = ViewIds.short_description_label;
                    StyledAppCompatTextView shortDescription = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (shortDescription != null) {
                        id = ViewIds.status;
                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (status != null) {
                            id = ViewIds.status_indicator;
                            ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                            if (statusIndicator != null) {
                                // The views are passed in lookup order with the root first. The
                                // cast throws ClassCastException if the root is not a
                                // ConstraintLayout.
                                this.binding = new ImageDetailBinding((ConstraintLayout) view, documentName, image,
                                        relevantDate, shortDescription, status, statusIndicator);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; the message ends with the resource name resolved from
        // id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
