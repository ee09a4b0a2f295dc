/*
 * Holds one device row. The constructor looks up four child views of the inflated row and wraps
 * them in the StatusRowBinding that DeviceListAdapter fills. The lookups run in a fixed order and
 * stop at the first view that is missing. viewId still holds that view's id at that point, so the
 * exception names the missing resource.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.StatusRowBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import views.ViewFinder;

public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public final StatusRowBinding binding;

    public DeviceViewHolder(final View itemView) {
        super(itemView);

        int viewId = ViewIds.btn_unbind;
        StyledAppCompatTextView valueText = (StyledAppCompatTextView) ViewFinder.findChildView(itemView, viewId);
        if (valueText != null) {
            viewId = ViewIds.created;
            StyledAppCompatTextView titleText = (StyledAppCompatTextView) ViewFinder.findChildView(itemView, viewId);
            if (titleText != null) {
                viewId = ViewIds.device_name;
                StyledAppCompatTextView subtitleText = (StyledAppCompatTextView) ViewFinder.findChildView(itemView, viewId);
                if (subtitleText != null) {
                    viewId = ViewIds.image;
                    StyledImageView iconImage = (StyledImageView) ViewFinder.findChildView(itemView, viewId);
                    if (iconImage != null) {
                        // The row's root view is cast to ConstraintLayout, so the row layout must
                        // have one at its root.
                        binding = new StatusRowBinding((ConstraintLayout) itemView, valueText, titleText,
                                subtitleText, iconImage);
                        return;
                    }
                }
            }
        }

        String resName = itemView.getResources().getResourceName(viewId);
        // Failing in the constructor means a layout without any of the four views breaks when the
        // first holder is created, not later when a row is bound.
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
