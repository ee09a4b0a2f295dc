/*
 * Binds a card row into a SessionService. The root must be a StyledMaterialCardView, the row must
 * have an image and a styled title, and the constants 16 and 0 are passed along.
 */
package app.ui.list;

import app.bank.SessionService;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

public final class ImageTitleViewHolder extends RecyclerView.ViewHolder {

    public final SessionService binding;

    public ImageTitleViewHolder(View view) {
        super(view);

        // image holds the ID being looked up, so the exception names whichever view is missing
        // first: the image if it is absent, otherwise the title. A root of the wrong type fails
        // with ClassCastException instead.
        int image = ViewIds.image;
        ImageView imageView = (ImageView) ViewFinder.findView(view, image);
        if (imageView != null) {
            image = ViewIds.title;
            StyledAppCompatTextView titleTextView = (StyledAppCompatTextView) ViewFinder.findView(view, image);
            if (titleTextView != null) {
                this.binding = new SessionService((StyledMaterialCardView) view, imageView, titleTextView, 16, 0);
                return;
            }
        }

        String resName = view.getResources().getResourceName(image);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

}
