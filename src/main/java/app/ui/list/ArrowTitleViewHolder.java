/*
 * Binds a row with an arrow image and a styled title into a SessionService, with the root view
 * cast to ConstraintLayout and the constants 15 and 0 passed along.
 */
package app.ui.list;

import app.bank.SessionService;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ArrowTitleViewHolder extends RecyclerView.ViewHolder {
    public final SessionService binding;

    public ArrowTitleViewHolder(View view) {
        super(view);

        // arrow holds the ID currently being looked up, so after a failed lookup it names the
        // missing view. If the arrow is found but the title is not, the exception message names
        // the title's resource.
        int arrow = ViewIds.arrow;
        ImageView arrowIcon = (ImageView) ViewFinder.findView(view, arrow);
        if (arrowIcon != null) {
            arrow = ViewIds.title;
            StyledAppCompatTextView titleTextView = (StyledAppCompatTextView) ViewFinder.findView(view, arrow);
            if (titleTextView != null) {
                this.binding = new SessionService((ConstraintLayout) view, arrowIcon, titleTextView, 15, 0);
                return;
            }
        }

        String resName = view.getResources().getResourceName(arrow);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
