/*
 * Looks up a caption text view and a value text view inside a row and wraps them, together with
 * the root layout, in a KeyScreenHost. If either child is missing, construction fails with an
 * exception that names that view's resource.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;
import views.ViewFinder;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

public final class CaptionViewHolder extends RecyclerView.ViewHolder {

    public final KeyScreenHost binding;

    public CaptionViewHolder(View v) {
        super(v);
        int id = ViewIds.caption;
        StyledAppCompatTextView caption = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
        if (caption != null) {
            // The root itself is cast here and passed twice to the binding. A root of another type
            // throws ClassCastException, but only after the caption was found.
            StyledLinearLayout layout = (StyledLinearLayout) v;
            id = ViewIds.value;
            StyledAppCompatTextView value = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
            if (value != null) {
                binding = new KeyScreenHost(layout, caption, layout, value, 11);
                return;
            }
        }
        // id still holds the ID of the lookup that returned null, so the message names the first
        // missing child.
        String resourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
