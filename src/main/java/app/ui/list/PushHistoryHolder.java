/*
 * Binds a push history row by looking up the amount, document_type, image, push_text and push_type
 * children in that order. It wraps them, with the root cast to ConstraintLayout, into a
 * WorkerController along with the constant 11. The amount view must be a TextViewMasked and the
 * image an ImageView, or the casts fail.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ViewIds;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import views.ViewFinder;

public final class PushHistoryHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final app.worker.WorkerController binding;

    public PushHistoryHolder(View view) {
        super(view);
        int viewId = ViewIds.amount;
        TextViewMasked amount = (TextViewMasked) ViewFinder.findChildViewById(view, viewId);
        if (amount != null) {
            viewId = ViewIds.document_type;
            StyledAppCompatTextView documentType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (documentType != null) {
                viewId = ViewIds.image;
                ImageView image = (ImageView) ViewFinder.findChildViewById(view, viewId);
                if (image != null) {
                    viewId = ViewIds.push_text;
                    StyledAppCompatTextView pushText = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                    if (pushText != null) {
                        viewId = ViewIds.push_type;
                        StyledAppCompatTextView pushType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                        if (pushType != null) {
                            this.binding = new app.worker.WorkerController((ConstraintLayout) view, amount, documentType, image, pushText, pushType, 11);
                            return;
                        }
                    }
                }
            }
        }
        // Any null lookup falls through to here with viewId still set to that child's ID, so the
        // message names the first missing view; children after it are not looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
