/*
 * Looks up the fixed set of views in a limit row once, when the holder is created, and keeps them
 * in a RowBinding. Each required view is checked as soon as it is found, and the first one absent
 * stops construction with a NullPointerException naming its resource. A layout missing any of
 * these ids therefore fails when the holder is created rather than later at bind time. The row's
 * root view must be a LinearLayout.
 */
package app.ui.list;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.resources.ViewIds;
import views.ViewFinder;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class LimitViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final app.ui.list.RowBinding limitBinding;

    public LimitViewHolder(View itemView) {
        super(itemView);
        final StyledAppCompatTextView label_out_of = (StyledAppCompatTextView) ViewFinder.findView(itemView, ViewIds.label_out_of);
        if (label_out_of == null) {
            String resourceName = itemView.getResources().getResourceName(ViewIds.label_out_of);
            // getResourceName gives the id's full package:type/entry name, which is appended to
            // the message so the missing view can be found in the layout.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        final TextViewMasked limit_amount = (TextViewMasked) ViewFinder.findView(itemView, ViewIds.limit_amount);
        if (limit_amount == null) {
            String resourceName = itemView.getResources().getResourceName(ViewIds.limit_amount);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        final ProgressBar limit_amount_range_progress = (ProgressBar) ViewFinder.findView(itemView, ViewIds.limit_amount_range_progress);
        if (limit_amount_range_progress == null) {
            String resourceName = itemView.getResources().getResourceName(ViewIds.limit_amount_range_progress);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast runs after the first three lookups succeed, so a root that is not a
        // LinearLayout fails here with a ClassCastException.
        final LinearLayout rootView = (LinearLayout) itemView;
        final StyledAppCompatTextView limit_name = (StyledAppCompatTextView) ViewFinder.findView(itemView, ViewIds.limit_name);
        if (limit_name == null) {
            String resourceName = itemView.getResources().getResourceName(ViewIds.limit_name);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        final TextViewMasked limitRestAmount = (TextViewMasked) ViewFinder.findView(itemView, ViewIds.limit_rest_amount);
        if (limitRestAmount == null) {
            String resourceName = itemView.getResources().getResourceName(ViewIds.limit_rest_amount);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        final StyledAppCompatTextView warningView = (StyledAppCompatTextView) ViewFinder.findView(itemView, ViewIds.pending_changes_warning_text);
        if (warningView == null) {
            String resourceName = itemView.getResources().getResourceName(ViewIds.pending_changes_warning_text);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root layout fills two of RowBinding's parameters, and the views follow in the order
        // they were looked up.
        limitBinding = new app.ui.list.RowBinding(rootView, label_out_of,
                limit_amount, limit_amount_range_progress, rootView, limit_name, limitRestAmount, warningView, 4);
    }
}
