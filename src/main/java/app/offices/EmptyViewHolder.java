package app.offices;

import android.view.View;

import androidx.recyclerview.widget.u1_2;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;

import views.ViewFinder;

/**
 * Holds the empty-state row. The row must contain a view with ID android.R.id.empty, or
 * construction throws naming that ID.
 */
public final class EmptyViewHolder extends u1_2 {

    public EmptyViewHolder(View view) {
        super(view);
        View foundView = ViewFinder.findView(view, android.R.id.empty);
        if (foundView != null) {
            binding = new android.support.v4.media.session.k_2(18, (StyledRelativeLayout)view, (StyledAppCompatTextView)foundView);
        } else {
            String resourceName = ((View) view).getResources().getResourceName(android.R.id.empty);
            StringBuilder sb = new StringBuilder("Missing required view with ID: ");
            sb.append(resourceName);
            throw new NullPointerException(sb.toString());
        }
    }

    public final android.support.v4.media.session.k_2 binding;
}
