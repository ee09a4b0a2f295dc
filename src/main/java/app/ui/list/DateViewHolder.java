/*
 * Wraps a row whose root is a ConstraintLayout holding a date text view, and builds a
 * TextItemBinding once in the constructor.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TextItemBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import app.resources.ViewIds;
import views.ViewFinder;

public final class DateViewHolder extends RecyclerView.ViewHolder {
    public final TextItemBinding binding;

    public DateViewHolder(View view) {
        super(view);
        int dateId = ViewIds.date;
        StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView)ViewFinder.findView(view, dateId);
        // A layout without the date view fails at once with that view's resource name in the
        // message. The cast below also throws if the root is not a ConstraintLayout.
        if(styledAppCompatTextView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(dateId));
        }

        this.binding = new TextItemBinding(((ConstraintLayout)view), styledAppCompatTextView, 1);
    }
}
