/*
 * Row holder that finds the account and balance text views inside an inflated row and wraps them
 * with the root in a TextPairBinding. If either view is missing, it throws a NullPointerException
 * that names the resource of the view it could not find.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.TextPairBinding;
import app.resources.ViewIds;
import views.ViewFinder;

public final class AccountViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextPairBinding binding;

    public AccountViewHolder(View view) {
        super(view);

        // id is reassigned before each lookup, so the error message below names the view that was
        // not found.
        int id = ViewIds.account;
        StyledAppCompatTextView account = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (account != null) {
            id = ViewIds.balance;
            StyledAppCompatTextView balance = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (balance != null) {
                // The root is cast to ConstraintLayout, so a row layout with any other root type
                // fails here with a ClassCastException.
                binding = new TextPairBinding((ConstraintLayout) view, account, balance, 1);
                return;
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
