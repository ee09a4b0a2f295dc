package app.widget.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.list.HasTwoViews;
import views.ViewFinder;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

/**
 * Row of a card limit list that can be swiped to delete: the delete button is the first view, the
 * limit's name and amount the second.
 */
public final class LimitViewHolder2 extends RecyclerView.ViewHolder implements HasTwoViews {
    public final LinearLayout content;
    public final StyledAppCompatTextView name;
    public final TextViewMasked amount;
    public final StyledLinearLayout deleteButton;

    public LimitViewHolder2(View view) {
        super(view);
        // id always names the view being looked up, so the exception names the missing one.
        int id = ViewIds.limit_layout;
        content = ViewFinder.findChildViewById(view, id);
        if (content != null) {
            id = ViewIds.limit_name;
            name = ViewFinder.findChildViewById(view, id);
            if (name != null) {
                id = ViewIds.limit_amount;
                amount = ViewFinder.findChildViewById(view, id);
                if (amount != null) {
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
