package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ViewIds;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import views.ViewFinder;

/**
 * Binds the push history row; each required child is checked in order before the binding is
 * created.
 */
public final class PushHistoryHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final app.worker.WorkerController binding;

    public PushHistoryHolder(View view) {
        super(view);
        // viewId tracks the last searched id so the thrown message names the missing view.
        int viewId = ViewIds.amount;
        TextViewMasked textViewMasked = (TextViewMasked) ViewFinder.findChildViewById(view, viewId);
        if (textViewMasked != null) {
            viewId = ViewIds.document_type;
            StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (styledAppCompatTextView != null) {
                viewId = ViewIds.image;
                ImageView imageView = (ImageView) ViewFinder.findChildViewById(view, viewId);
                if (imageView != null) {
                    viewId = ViewIds.push_text;
                    StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                    if (styledAppCompatTextView2 != null) {
                        viewId = ViewIds.push_type;
                        StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                        if (styledAppCompatTextView3 != null) {
                            this.binding = new app.worker.WorkerController((ConstraintLayout) view, textViewMasked, styledAppCompatTextView, imageView, styledAppCompatTextView2, styledAppCompatTextView3, 11);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the holder never exists with a partial
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
