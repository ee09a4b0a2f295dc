/*
 * Holds one list row for a customer entry. The constructor resolves the customer text, a
 * traffic-light icon, an image and a second text view, and stores them with the root in a
 * PanelBinding. No bind method is declared here, so any filling of the row has to go through the
 * public binding.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.resources.ViewIds;
import views.ViewFinder;

public final class CustomerViewHolder extends RecyclerView.ViewHolder {

	public final app.ui.binding.PanelBinding binding;
	
	/**
	 * The view ids are checked one after another; the first null lookup ends the chain, and the
	 * exception reports that view's resource name.
	 */
	public CustomerViewHolder(View view) {
		super(view);

		int viewId = ViewIds.customer;
        View resultView = ViewFinder.findChildViewById(view, viewId);
        if (resultView != null) {
            StyledAppCompatTextView customerText = (StyledAppCompatTextView)resultView;
            viewId = ViewIds.ico_traffic_light;
            resultView = ViewFinder.findChildViewById(view, viewId);
            if (resultView != null) {
                ImageView ico_traffic_light = (ImageView)resultView;
                viewId = ViewIds.image;
                resultView = ViewFinder.findChildViewById(view, viewId);
                if (resultView != null) {
                    StyledImageView image = (StyledImageView)resultView;
                    viewId = ViewIds.inn;

                    resultView = ViewFinder.findChildViewById(view, viewId);
                    if (resultView != null) {
                        // The last lookup result is cast directly in the argument list, so the
                        // ViewIds.inn view must be a StyledAppCompatTextView or construction fails
                        // with ClassCastException.
                        this.binding = new app.ui.binding.PanelBinding(
                                (ConstraintLayout)view,
                                customerText,
                                ico_traffic_light,
                                image,
                                (StyledAppCompatTextView)resultView,
                                4,
                                0);
                        return;
                    }
                }
            }
        }

        // viewId here is the id of the lookup that returned null, because it is reassigned before
        // every lookup.
        String viewIdName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(viewIdName));
    }

}
