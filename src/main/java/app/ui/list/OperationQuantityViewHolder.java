/*
 * Builds the holder for an operation row by looking up five child views in a fixed order: a
 * divider, an info icon, the operation id text, the operation text and the quantity text. They are
 * wrapped in an ItemBinding. The first view that is not found ends the chain, and a
 * NullPointerException names its resource. The root is cast to ConstraintLayout only after the
 * first two lookups succeed. A root of another type therefore fails with ClassCastException only
 * at that point.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.resources.ViewIds;
import views.ViewFinder;

/** Binds an operation row with an info icon and a quantity. */
public final class OperationQuantityViewHolder extends RecyclerView.ViewHolder {
    public final ItemBinding binding;

    public OperationQuantityViewHolder(View itemView) {
        super(itemView);
        // id holds the last looked-up view id for the error message
        int id = ViewIds.divider;
        // id is reassigned before each lookup so the error below names the view that was missing.
        final StyledView divider = (StyledView) ViewFinder.findChildView(itemView, id);
        if (divider != null) {
            id = ViewIds.icon_info;
            final StyledImageView infoListener = (StyledImageView) ViewFinder.findChildView(itemView, id);
            if (infoListener != null) {
                ConstraintLayout rootView = (ConstraintLayout) itemView;
                id = ViewIds.operation_id;
                final StyledAppCompatTextView context = (StyledAppCompatTextView) ViewFinder.findChildView(itemView, id);
                if (context != null) {
                    id = ViewIds.operation_text;
                    final StyledAppCompatTextView handler = (StyledAppCompatTextView) ViewFinder.findChildView(itemView, id);
                    if (handler != null) {
                        id = ViewIds.quantity_text;
                        final StyledAppCompatTextView quantityText = (StyledAppCompatTextView) ViewFinder.findChildView(itemView, id);
                        if (quantityText != null) {
                            // The root view fills two argument slots of the binding, and the
                            // trailing constant is passed through unchanged.
                            binding=new ItemBinding( rootView, divider, infoListener,  rootView, context, handler, quantityText,6);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returns null; id then holds that view's
        // resource id.
        String missingId = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
