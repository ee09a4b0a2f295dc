/*
 * Looks up the seven child views a document row needs and packs them, with the root
 * ConstraintLayout, into a RowBinding. Each lookup runs only after the previous one found its
 * view, and i always holds the id being sought, so when a lookup returns null the constructor
 * stops with a NullPointerException naming that resource. The root view must be a
 * ConstraintLayout, or the cast fails.
 */
package app.ui.list;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.resources.ViewIds;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import views.ViewFinder;

public final class DocumentRowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final app.ui.list.RowBinding binding;

    public DocumentRowHolder(View view) {
        super(view);
        // i is reassigned before each lookup so that, on failure, it still names the view that was
        // missing.
        int i = ViewIds.amount;
        StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
        if (amountView != null) {
            i = ViewIds.dateFrom;
            StyledAppCompatTextView dateFromView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
            if (dateFromView != null) {
                i = ViewIds.documentTypeNumber;
                StyledAppCompatTextView documentTypeNumberView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
                if (documentTypeNumberView != null) {
                    i = ViewIds.guideline;
                    Guideline guideline = (Guideline) ViewFinder.findView(view, i);
                    if (guideline != null) {
                        i = ViewIds.image;
                        StyledImageView imageView = (StyledImageView) ViewFinder.findView(view, i);
                        if (imageView != null) {
                            i = ViewIds.receiver;
                            StyledAppCompatTextView receiverView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
                            if (receiverView != null) {
                                i = ViewIds.remainingAmount;
                                StyledAppCompatTextView remainingAmountView = (StyledAppCompatTextView) ViewFinder.findView(view, i);
                                if (remainingAmountView != null) {
                                    // Views are passed in the order amount, date, type and number,
                                    // guideline, image, receiver, remaining amount; the trailing 6
                                    // is passed as it stands.
                                    binding = new app.ui.list.RowBinding((ConstraintLayout) view, amountView, dateFromView, documentTypeNumberView, guideline, imageView, receiverView, remainingAmountView, 6);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a lookup returned null; getResourceName turns the stored id into a
        // readable name for the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
