package app.ui.list;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.TextPairBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/** Holder of one document history entry: its date and description. */
public final class DocumentHistoryViewHolder extends RecyclerView.ViewHolder {
    public final TextPairBinding binding;

    public DocumentHistoryViewHolder(View view) {
        super(view);
        // id always names the view being looked up, so the exception names the missing one.
        int id = ViewIds.date;
        StyledAppCompatTextView date = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (date != null) {
            id = ViewIds.description;
            StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (description != null) {
                binding = new TextPairBinding((LinearLayout) view, date, description, 0);
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
