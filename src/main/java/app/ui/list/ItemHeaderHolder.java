/*
 * Wraps a header row: the constructor finds the required text view by id and builds a
 * TextItemBinding around it. It fails immediately when the view is missing.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TextItemBinding;
import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ItemHeaderHolder extends RecyclerView.ViewHolder {
    public final TextItemBinding binding;

    public ItemHeaderHolder(View itemView) {
        super(itemView);
		StyledAppCompatTextView textView = (StyledAppCompatTextView)ViewFinder.find(itemView, ViewIds.key_name);
		// A missing view throws a NullPointerException naming the missing id's resource name,
		// rather than failing later when the binding is used.
		if (textView == null) {
            String resourceName = itemView.getResources().getResourceName(ViewIds.key_name);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		binding = new TextItemBinding((ConstraintLayout)itemView, textView, 0);
    }
}
