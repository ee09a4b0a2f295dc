/*
 * Holds a service row and, at construction, binds its three required child views into a
 * KeyScreenHost. The views are looked up in order, and the first missing one aborts construction
 * with a NullPointerException naming its resource. The root view must be a ConstraintLayout.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;
import views.ViewFinder;

public final class ServiceViewHolder extends RecyclerView.ViewHolder {

    public final KeyScreenHost binding;

    public ServiceViewHolder(View itemView) {
        super(itemView);
        // идентификатор последнего искомого элемента, для сообщения об ошибке
        int viewId = ViewIds.enabledServiceIcon;
        StyledImageView enabledServiceIcon = (StyledImageView) ViewFinder.findChildView(itemView, viewId);
        if (enabledServiceIcon != null) {
            viewId = ViewIds.serviceImage;
            ImageView serviceImage = (ImageView) ViewFinder.findChildView(itemView, viewId);
            if (serviceImage != null) {
                viewId = ViewIds.title;
                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildView(itemView, viewId);
                if (title != null) {
                    this.binding = new KeyScreenHost((ConstraintLayout) itemView, enabledServiceIcon, serviceImage, title, 24);
                    return;
                }
            }
        }
        // viewId still holds the ID of the lookup that failed, so the message names that view.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
