package app.widget.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.list.HasTwoViews;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

/**
 * Row of a cashier list that can be swiped to delete: the delete button is the first view, the
 * cashier's name and contacts the second.
 */
public final class CashierViewHolder extends RecyclerView.ViewHolder implements HasTwoViews {
    public final LinearLayout content;
    public final StyledAppCompatTextView name;
    public final StyledAppCompatTextView contacts;
    public final StyledLinearLayout deleteButton;

    public CashierViewHolder(View view) {
        super(view);
        // id always names the view being looked up, so the exception names the missing one.
        int id = ViewIds.cashier_layout;
        content = ViewFinder.findChildViewById(view, id);
        if (content != null) {
            id = ViewIds.cashier_name;
            name = ViewFinder.findChildViewById(view, id);
            if (name != null) {
                id = ViewIds.cashier_contacts;
                contacts = ViewFinder.findChildViewById(view, id);
                if (contacts != null) {
                    id = ViewIds.delete_btn_container;
                    deleteButton = ViewFinder.findChildViewById(view, id);
                    if (deleteButton != null) {
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final View getFirstView() {
        return deleteButton;
    }

    @Override
    public final View getSecondView() {
        return content;
    }
}
