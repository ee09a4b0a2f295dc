/*
 * Holds one list row and, as soon as it is built, looks up the row's amount, description, image
 * and title views in that order. It wraps them, together with the root view cast to
 * ConstraintLayout, in a StatusRowBinding, or throws if any of them is absent.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.StatusRowBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class AmountViewHolder3 extends RecyclerView.ViewHolder {
    public final StatusRowBinding binding;

    public AmountViewHolder3(final View view) {
        super(view);
        // viewId is reassigned before each lookup, so when a lookup returns null the exception
        // below names that missing view and not an earlier one that was found.
        int viewId = ViewIds.amount;
        StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findView(view, viewId);
        if (amountView != null) {
            viewId = ViewIds.description;
            StyledAppCompatTextView descriptionView = (StyledAppCompatTextView) ViewFinder.findView(view, viewId);
            if (descriptionView != null) {
                viewId = ViewIds.image;
                StyledImageView imageView = (StyledImageView) ViewFinder.findView(view, viewId);
                if (imageView != null) {
                    viewId = ViewIds.title;
                    StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findView(view, viewId);
                    if (titleView != null) {
                        // The root view must itself be a ConstraintLayout; any other root type
                        // fails here with a ClassCastException.
                        this.binding = new StatusRowBinding(
                            (ConstraintLayout) view,
                            amountView,
                            descriptionView,
                            imageView,
                            titleView
                        );
                        return;
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null, because the success path
        // returns early.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(viewId));
    }
}
