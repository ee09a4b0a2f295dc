/*
 * Wraps a card row. The constructor looks up the description text, image and title children of the
 * card and packs them with the root into a KeyScreenHost binding, and throws as soon as any child
 * is absent.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import views.ViewFinder;

public final class ContractorViewHolder extends RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public ContractorViewHolder(View itemView) {
        super(itemView);
        // id is updated before each lookup so the exception names the first missing child; checks
        // run description, image, title.
        int id = ViewIds.description;
        StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.description);
        if (description != null) {
            id = ViewIds.image;
            ImageView image = (ImageView) ViewFinder.findChildViewById(itemView, ViewIds.image);
            if (image != null) {
                id = ViewIds.title;
                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, ViewIds.title);
                if (title != null) {
                    // itemView must be the StyledMaterialCardView root or this cast throws; 23 is
                    // passed through to KeyScreenHost as is.
                    binding = new KeyScreenHost((StyledMaterialCardView) itemView, description, image, title, 23);
                    return;
                }
            }
        }
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(id)));
        throw nullPointerException;
    }
}
