/*
 * Looks up six required child views of a history row and packs all of them into an
 * ImageDetailBinding. No bind method is defined here, so filling the views is left to code that
 * reads the public binding field.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.ImageDetailBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class KeyNameViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set only when every lookup succeeds; otherwise the constructor throws, so a built holder
     * never has a null binding.
     */
    public final ImageDetailBinding binding;

    public KeyNameViewHolder(final View view) {
        super(view);
        // id tracks the lookup in progress, so if any view in this chain is missing, the error
        // message names that view.
        int id = ViewIds.dateNumber;
        StyledAppCompatTextView dateNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (dateNumber != null) {
            id = ViewIds.document_type_label;
            StyledAppCompatTextView documentTypeLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (documentTypeLabel != null) {
                id = ViewIds.image;
                StyledImageView image = (StyledImageView) ViewFinder.findChildViewById(view, id);
                if (image != null) {
                    id = ViewIds.key_name;
                    StyledAppCompatTextView keyName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (keyName != null) {
                        id = ViewIds.status;
                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (status != null) {
                            id = ViewIds.status_indicator;
                            ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                            if (statusIndicator != null) {
                                // Unlike several other holders here, every looked-up view is kept.
                                // The root is cast to ConstraintLayout, and the binding gets 4 as
                                // its last argument.
                                binding = new ImageDetailBinding((ConstraintLayout) view, dateNumber,
                                        documentTypeLabel, image, keyName, status, statusIndicator, 4);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // a required child view is missing from the layout
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
