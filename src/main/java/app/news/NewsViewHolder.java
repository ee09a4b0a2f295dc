/*
 * ViewHolder for one news row. It looks up the attachment icon, the must-read icon, the date and
 * the title in that order and bundles them with the root into a PanelBinding, which NewsAdapter
 * reads as y, z, A and B. If any of these views is missing, it throws a NullPointerException
 * naming the resource of the first one not found.
 */
package app.news;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class NewsViewHolder extends RecyclerView.ViewHolder {
    public final app.ui.binding.PanelBinding binding;

    public NewsViewHolder(View view) {
        super(view);

        // id is updated before each lookup, so the exception message below names the view that
        // failed.
        int id = ViewIds.attachment_icon;
        StyledImageView icon = (StyledImageView) ViewFinder.findChildViewById(view, id);
        if (icon != null) {
            id = ViewIds.must_read_icon;
            StyledImageView mustRead = (StyledImageView) ViewFinder.findChildViewById(view, id);
            if (mustRead != null) {
                id = ViewIds.news_date;
                TextViewMasked date = (TextViewMasked) ViewFinder.findChildViewById(view, id);
                if (date != null) {

                    id = ViewIds.news_title;
                    StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (title != null) {
                        this.binding = new app.ui.binding.PanelBinding((ConstraintLayout) view, icon, mustRead, date,
                                title, 10, 0);

                        // Returning here skips the throw; the final binding field is assigned only
                        // on this path.
                        return;
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        StringBuilder sb = new StringBuilder();
        sb.append("Missing required view with ID: ");
        sb.append(resourceName);
        String str = sb.toString();
        NullPointerException nullPointerException = new NullPointerException(str);
        throw nullPointerException;
    }
}
