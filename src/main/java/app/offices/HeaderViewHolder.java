/*
 * Holds a section header row: the constructor looks up the arrow image and the title text inside
 * the row and wraps them, with the root layout, in one binding object. A missing child stops
 * construction with a NullPointerException whose message names the missing resource.
 */
package app.offices;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import views.ViewFinder;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View view) {
        super(view);
        int id = ViewIds.arrow;
        View arrow = ViewFinder.findView(view, id);
        if (arrow != null) {
            StyledLinearLayout layout = (StyledLinearLayout) view;
            // id is reassigned before each lookup, so the message thrown after a failed lookup
            // names the ID that was actually missing.
            id = ViewIds.title;
            View title = ViewFinder.findView(view, id);
            if (title != null) {
                binding = new KeyScreenHost(layout, (ImageView)arrow, layout, (StyledAppCompatTextView)title, 17);
            } else {

                String resourceName = view.getResources().getResourceName(id);
                StringBuilder sb = new StringBuilder("Missing required view with ID: ");
                sb.append(resourceName);
                throw new NullPointerException(sb.toString());
            }
        } else {
            String resourceName = view.getResources().getResourceName(id);
            StringBuilder sb = new StringBuilder("Missing required view with ID: ");
            sb.append(resourceName);
            throw new NullPointerException(sb.toString());
        }
    }

    public final KeyScreenHost binding;
}
