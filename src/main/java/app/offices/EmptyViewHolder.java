/*
 * Holds the row shown for an empty list: the constructor finds the child with the platform empty
 * ID and wraps it, with the root layout, in a binding object.
 */
package app.offices;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;

import views.ViewFinder;

public final class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View view) {
        super(view);
        View foundView = ViewFinder.findView(view, android.R.id.empty);
        if (foundView != null) {
            binding = new app.keys.KeyTask(18, (StyledRelativeLayout)view, (StyledAppCompatTextView)foundView);
        } else {
            String resourceName = view.getResources().getResourceName(android.R.id.empty);
            StringBuilder sb = new StringBuilder("Missing required view with ID: ");
            sb.append(resourceName);
            // A layout without that child cannot produce a holder, so the failure shows at
            // construction.
            throw new NullPointerException(sb.toString());
        }
    }

    public final app.keys.KeyTask binding;
}
