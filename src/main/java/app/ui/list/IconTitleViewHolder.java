/*
 * Looks up an icon image and a title text view inside a row and wraps them, with the root layout,
 * in a KeyScreenHost. If either child is missing, construction fails with an exception naming that
 * view's resource.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;
import views.ViewFinder;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

public final class IconTitleViewHolder extends RecyclerView.ViewHolder {

    public final KeyScreenHost binding;

    public IconTitleViewHolder(View v) {
        super(v);
        int id = ViewIds.icon;
        StyledImageView icon = (StyledImageView) ViewFinder.findChildViewById(v, id);
        if (icon != null) {
            // The root is cast only after the icon was found, and it fills two binding slots.
            StyledLinearLayout layout = (StyledLinearLayout) v;
            id = ViewIds.title;
            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(v, id);
            if (title != null) {
                binding = new KeyScreenHost(layout, icon, layout, title, 19);
                return;
            }
        }
        // id holds the ID of the first lookup that returned null, so the message names that view.
        String resourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
