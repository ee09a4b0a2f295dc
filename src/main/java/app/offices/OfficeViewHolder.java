/*
 * Holds one point row: the constructor finds the address and name text views in the row and wraps
 * them, with the root layout, in a SessionService binding. If either child is missing,
 * construction fails with a NullPointerException naming that resource.
 */
package app.offices;

import app.bank.SessionService;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;

import views.ViewFinder;

public final class OfficeViewHolder extends RecyclerView.ViewHolder {

    public final SessionService binding;

    public OfficeViewHolder(View view) {
        super(view);

        // i tracks the ID being looked up, so each error message names the lookup that failed;
        // address is checked before name.
        int i = ViewIds.address;
        StyledAppCompatTextView address = (StyledAppCompatTextView) ViewFinder.findView(view, i);
        if (address != null) {
            i = ViewIds.name;
            StyledAppCompatTextView name = (StyledAppCompatTextView) ViewFinder.findView(view, i);
            if (name != null) {

                binding = new SessionService((StyledRelativeLayout)view, address, name, 12, 0);
            } else {

                String resourceName = view.getResources().getResourceName(i);
                StringBuilder sb = new StringBuilder("Missing required view with ID: ");
                sb.append(resourceName);
                throw new NullPointerException(sb.toString());
            }
        } else {

            String resourceName = view.getResources().getResourceName(i);
            StringBuilder sb = new StringBuilder("Missing required view with ID: ");
            sb.append(resourceName);
            throw new NullPointerException(sb.toString());
        }
    }
}
