/*
 * Binds an empty-state row whose root is a ConstraintLayout holding a divider, a text view and an
 * info icon. It looks the three views up once, when the holder is created.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

public final class EmptyViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final KeyScreenHost binding;
    public EmptyViewHolder2(View view) {
        super(view);
        // id always holds the ID of the last lookup tried. The checks stop at the first missing
        // view, so the exception below names that view even if later ones are also absent.
        int id = ViewIds.divider;
        StyledView divider = (StyledView) ViewFinder.findChildViewById(view, id);
        if (divider != null) {
            id = ViewIds.empty_text;
            StyledAppCompatTextView emptyText = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (emptyText != null) {
                id = ViewIds.icon_info;
                StyledImageView icon = (StyledImageView) ViewFinder.findChildViewById(view, id);
                if (icon != null) {
                    this.binding = new KeyScreenHost((ConstraintLayout) view, divider, emptyText, icon, 20);
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
