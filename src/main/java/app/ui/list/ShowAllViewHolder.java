/*
 * Builds a row that has a show-all text button and a title, finding both by ID and throwing a
 * NullPointerException that names the first one missing. Both views go into an
 * app.bank.SessionService instance together with the root view, which must be a
 * StyledConstraintLayout.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledConstraintLayout;

public final class ShowAllViewHolder extends RecyclerView.ViewHolder {
    public final app.bank.SessionService binding;

    public ShowAllViewHolder(View itemView) {
        super(itemView);
        // id follows the lookups, so the error reports the view that was not found.
        int id = ViewIds.show_all_btn;
        StyledAppCompatTextView showAllButton = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, id);
        if (showAllButton != null) {
            id = ViewIds.title;
            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, id);
            if (title != null) {
                binding = new app.bank.SessionService((StyledConstraintLayout) itemView, showAllButton,
                        title, 14, 0);
                return;
            }
        }
        // Reached only after a failed lookup; getResourceName gives the full package, type and
        // entry name of that ID.
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
