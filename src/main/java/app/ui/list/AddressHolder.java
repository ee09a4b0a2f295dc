/*
 * Binds an address row's view holder by finding the address text, image and tsp_name text children
 * in that order. It wraps them, with the root cast to ConstraintLayout, into a KeyScreenHost
 * together with the constant 22.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import views.ViewFinder;

public final class AddressHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public AddressHolder(View view) {
        super(view);
        int viewId = ViewIds.address;
        StyledAppCompatTextView address = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
        if (address != null) {
            viewId = ViewIds.image;
            StyledImageView image = (StyledImageView) ViewFinder.findChildViewById(view, viewId);
            if (image != null) {
                viewId = ViewIds.tsp_name;
                StyledAppCompatTextView tspName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                if (tspName != null) {
                    this.binding = new KeyScreenHost((ConstraintLayout) view, address, image, tspName, 22);
                    return;
                }
            }
        }
        // Any null lookup falls through to here; viewId still holds the last ID looked up, so the
        // exception names the first child that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
