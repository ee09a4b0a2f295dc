/*
 * Holds one list row for a generic document. The constructor requires seven child views to exist
 * and keeps the root, the date-and-number text, the document name text, the status text and the
 * status indicator in a TextCardBinding. No bind method is declared, so callers fill the row
 * through the public binding.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.resources.ViewIds;
import app.ui.binding.TextCardBinding;
import views.ViewFinder;

public final class DocumentViewHolder extends RecyclerView.ViewHolder {

    public final TextCardBinding binding;

	/**
	 * The document type label, image and pick icon are only checked for presence and cast; none of
	 * them is stored.
	 */
	public DocumentViewHolder(View view) {
        super(view);

        int viewId = ViewIds.date_and_number;
        View resultView = ViewFinder.findChildViewById(view, viewId);
        if (resultView != null) {
            StyledAppCompatTextView dateAndNumberText = (StyledAppCompatTextView)resultView;
            viewId = ViewIds.document_name_label;
            resultView = ViewFinder.findChildViewById(view, viewId);
            if (resultView != null) {
                StyledAppCompatTextView documentNameText = (StyledAppCompatTextView)resultView;
                viewId = ViewIds.document_type_label;
                resultView = ViewFinder.findChildViewById(view, viewId);
                // The cast is only a type check here: a view of another type throws
                // ClassCastException, and null passes the cast and then fails the test.
                if ((StyledAppCompatTextView)resultView != null) {
                    viewId = ViewIds.image;
                    resultView = ViewFinder.findChildViewById(view, viewId);
                    if ((StyledImageView)resultView != null) {
                        ConstraintLayout root = (ConstraintLayout)view;
                        viewId = ViewIds.pick_icon;
                        resultView = ViewFinder.findChildViewById(view, viewId);

                        if ((ImageView)resultView != null) {
                            viewId = ViewIds.status;

                            resultView = ViewFinder.findChildViewById(view, viewId);
                            if (resultView != null) {
                                StyledAppCompatTextView statusText = (StyledAppCompatTextView)resultView;
                                viewId = ViewIds.status_indicator;
                                resultView = ViewFinder.findChildViewById(view, viewId);
                                if (resultView != null) {
                                    ImageView statusIndicator = (ImageView)resultView;

                                    // The trailing 0 is passed through to TextCardBinding as it
                                    // is.
                                    this.binding = new TextCardBinding(
                                            root,
                                            dateAndNumberText,
                                            documentNameText,
                                            statusText,
                                            statusIndicator,
                                            0);

                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only reached when one of the seven lookups found nothing; viewId still holds that
        // lookup's id.
        String viewIdName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(viewIdName));
    }
	
}
