/*
 * Wraps one list row by looking up five required child views and bundling them, with the root
 * view, into a WorkerController kept in binding. The lookups run one after another, and the first
 * one that finds nothing ends the chain. In that case the constructor throws instead of leaving
 * binding unset.
 */
package app.ui.list;

import android.view.View;

import app.worker.WorkerController;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class AmountCardViewHolder extends RecyclerView.ViewHolder {
    public final WorkerController binding;

    public AmountCardViewHolder(View view) {
        super(view);

        // id holds the view that is looked up, so a missing one can be reported
        int id = ViewIds.amount_card;
        TextViewMasked amountCard = (TextViewMasked) ViewFinder.findChildViewById(view, id);
        if (amountCard != null) {
            id = ViewIds.change_off_date;
            StyledAppCompatTextView changeOffDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (changeOffDate != null) {
                id = ViewIds.image;
                StyledImageView image = (StyledImageView) ViewFinder.findChildViewById(view, id);
                if (image != null) {
                    id = ViewIds.operation_desc;
                    StyledAppCompatTextView operationDesc = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (operationDesc != null) {
                        id = ViewIds.reserv;
                        StyledAppCompatTextView reserv = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (reserv != null) {
                            // Reached only when all five lookups succeed, and the return skips the
                            // error path below. The root view must be a ConstraintLayout, or this
                            // cast throws ClassCastException.
                            this.binding = new WorkerController((ConstraintLayout) view, amountCard, changeOffDate, image, operationDesc, reserv, 4);
                            return;
                        }
                    }
                }
            }
        }

        // id still holds the lookup that failed, so the message names that view; for example it
        // names reserv when only the last lookup returned null.
        String string = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(string));

    }
}
