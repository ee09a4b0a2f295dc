/*
 * Holder for a row with a delete button, a delete icon, a content area and three text views. It
 * checks for six child views in a fixed order and throws a NullPointerException naming the first
 * missing one. Otherwise it wraps them with the LinearLayout root in an ItemBinding. Two of the
 * binding's views are exposed through the HasTwoViews getters, so code that sees only that
 * interface can reach them.
 */
package app.ui.list;

import android.view.View;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import app.resources.ViewIds;
import views.ViewFinder;

public final class DeletableItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements HasTwoViews {
    public final app.ui.list.ItemBinding binding;

    public DeletableItemViewHolder(View view) {
        super(view);

        // Each successful lookup nests the next one, so later views are looked up only after
        // earlier ones are found.
        int id = ViewIds.delete_item_btn;
        StyledLinearLayout deleteButton = (StyledLinearLayout) ViewFinder.findChildViewById(view, id);
        if (deleteButton != null) {
            id = ViewIds.icon_delete;
            StyledImageView deleteIcon = (StyledImageView) ViewFinder.findChildViewById(view, id);
            if (deleteIcon != null) {
                id = ViewIds.item_content;
                LinearLayout itemContent = (LinearLayout) ViewFinder.findChildViewById(view, id);
                if (itemContent != null) {
                    id = ViewIds.key_id;
                    StyledAppCompatTextView keyId = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (keyId != null) {
                        id = ViewIds.key_name;
                        StyledAppCompatTextView keyName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (keyName != null) {
                            id = ViewIds.valid_until;
                            StyledAppCompatTextView validUntil = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (validUntil != null) {
                                // The root is cast to LinearLayout, so a row whose root is another
                                // type fails here.
                                binding = new app.ui.list.ItemBinding((LinearLayout) view, deleteButton, deleteIcon,
                                        itemContent, keyId, keyName, validUntil, 5);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then names that missing view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final View getFirstView() {
        // Returns the binding's y field cast to StyledLinearLayout; the cast throws if that field
        // holds a view of another type.
        return (StyledLinearLayout) binding.y;
    }

    @Override
    public final View getSecondView() {
        // Returns the binding's A field cast to LinearLayout; PckeyListAdapter attaches its click
        // handler to this same field.
        return (LinearLayout) binding.A;
    }
}
