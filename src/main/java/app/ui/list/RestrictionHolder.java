/*
 * Looks up the six child views a restriction row needs and wraps them, with the root
 * ConstraintLayout, in a HeaderRowBinding. The lookups are chained, so each runs only after the
 * previous one found its view, and i keeps the id being sought, so a missing view ends
 * construction with a NullPointerException naming that resource.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.resources.ViewIds;
import app.ui.binding.HeaderRowBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import views.ViewFinder;

public final class RestrictionHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final HeaderRowBinding binding;

    public RestrictionHolder(View view) {
        super(view);
        int i = ViewIds.amount;
        StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
        if (amountView != null) {
            i = ViewIds.dateNumber;
            StyledAppCompatTextView dateNumberView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
            if (dateNumberView != null) {
                // The guideline must be present for construction to succeed, yet it is not passed
                // to HeaderRowBinding.
                i = ViewIds.guideline;
                Guideline guideline = (Guideline) ViewFinder.findView(view, i);
                if (guideline != null) {
                    i = ViewIds.image;
                    StyledImageView imageView = (StyledImageView) ViewFinder.findView(view, i);
                    if (imageView != null) {
                        i = ViewIds.organizationName;
                        StyledAppCompatTextView organizationNameView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
                        if (organizationNameView != null) {
                            i = ViewIds.status;
                            StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
                            if (statusView != null) {
                                // Views are passed in the order amount, date and number, image,
                                // organization name, status; the trailing 0 is passed as it
                                // stands.
                                binding = new HeaderRowBinding((ConstraintLayout) view, amountView, dateNumberView, imageView, organizationNameView, statusView, 0);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a lookup returned null.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
