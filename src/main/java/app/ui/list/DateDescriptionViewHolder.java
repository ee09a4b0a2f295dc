/*
 * Binds a row holding a date text and a description text into a TextPairBinding, checking each
 * required child view in turn and throwing a NullPointerException that names the first one
 * missing.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.TextPairBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class DateDescriptionViewHolder extends RecyclerView.ViewHolder {
    public final TextPairBinding binding;

    public DateDescriptionViewHolder(View view) {
        super(view);
        int id = ViewIds.date;
        StyledAppCompatTextView dateTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (dateTextView != null) {
            id = ViewIds.description;
            StyledAppCompatTextView descriptionTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (descriptionTextView != null) {
                // The row's root view must be a ConstraintLayout for this cast to succeed.
                this.binding = new TextPairBinding((ConstraintLayout) view, dateTextView, descriptionTextView, 5);
                return;
            }

        }
        // id is the lookup that failed: description when the date was found, otherwise date.
        String string = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(string));

    }
}
