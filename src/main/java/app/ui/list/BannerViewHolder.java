/*
 * Builds the holder for a banner card by looking up three child views of the item view: a
 * close-button image, an image, and an image container. It wraps them in a PanelBinding. The
 * lookups are nested, so the first view that is not found stops the chain. That view's resource
 * name is then reported in a NullPointerException.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import views.ViewFinder;

/** Banner card holder. */
public final class BannerViewHolder extends RecyclerView.ViewHolder {
    public final app.ui.binding.PanelBinding binding;

    public BannerViewHolder(View itemView) {
        super(itemView);
        // The item view must itself be a RelativeLayout, or this cast throws; it fills both root
        // arguments of the binding.
        RelativeLayout rootView = (RelativeLayout) itemView;
        // id holds the last looked-up view id for the error message
        int id = ViewIds.bannerCloseButton;
        final ImageView context = (ImageView) ViewFinder.findChildView(itemView, id);
        if (context != null) {
            id = ViewIds.bannerImage;
            final ImageView handler = (ImageView) ViewFinder.findChildView(itemView, id);
            if (handler != null) {
                id = ViewIds.bannerImageView;
                final RelativeLayout navController = (RelativeLayout) ViewFinder.findChildView(itemView, id);
                if (navController != null) {
                    binding = new app.ui.binding.PanelBinding(rootView, rootView, context, handler, navController, 2,0);
                    return;
                }
            }
        }
        // id still holds the view that failed, because each successful lookup reassigns it before
        // the next one.
        String missingId = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
