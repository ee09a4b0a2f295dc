/*
 * Looks up a shaped image and a text label inside a framed row and wraps them, with the root, in a
 * KeyScreenHost. If either child is missing, construction fails with an exception naming that
 * view's resource.
 */
package app.ui.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;
import views.ViewFinder;

public final class ImageLabelViewHolder extends RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public ImageLabelViewHolder(View v) {
        super(v);
        // The cast happens before any lookup, so a root that is not a FrameLayout fails with
        // ClassCastException even if both children exist.
        FrameLayout layout = (FrameLayout) v;
        int id = ViewIds.image;
        ShapeableImageView image = (ShapeableImageView) ViewFinder.findChildViewById(v, id);
        if (image != null) {
            id = ViewIds.label;
            TextView label = (TextView) ViewFinder.findChildViewById(v, id);
            if (label != null) {
                binding = new KeyScreenHost(layout, layout, image, label, 25);
                return;
            }
        }
        // Names the first view whose lookup returned null.
        String resourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
