/*
 * Binds a message list row by looking up ten child views once, when the holder is created, and
 * keeping them in a single binding. The lookups run in a fixed order and stop at the first view
 * that is missing. A missing view throws a NullPointerException naming that view's resource ID.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ViewIds;
import app.ui.binding.ChartMatrixBinding;
import views.ViewFinder;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class MessageViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ChartMatrixBinding binding;
    public MessageViewHolder(View view) {
        super(view);
        // id is reassigned before each lookup, so when a check fails it still holds the ID that
        // was not found. For example, if read_indicator is absent, the exception names
        // read_indicator even when status or subject are missing too.
        int id = ViewIds.date;
        TextViewMasked date = (TextViewMasked) ViewFinder.findChildViewById(view, id);
        if (date != null) {
            id = ViewIds.fromToBranchName;
            StyledAppCompatTextView sender = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (sender != null) {
                id = ViewIds.icon_attachment;
                StyledImageView attachment = (StyledImageView) ViewFinder.findChildViewById(view, id);
                if (attachment != null) {
                    id = ViewIds.icon_conversation;
                    StyledImageView conversation = (StyledImageView) ViewFinder.findChildViewById(view, id);
                    if (conversation != null) {
                        id = ViewIds.message;
                        StyledAppCompatTextView content = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (content != null) {
                            id = ViewIds.pick_icon;
                            // pick_icon and status_indicator are looked up as plain ImageView. The
                            // other icons are cast to StyledImageView, so the layout must use
                            // matching view classes or the casts throw.
                            ImageView pick = (ImageView) ViewFinder.findChildViewById(view, id);
                            if (pick != null) {
                                id = ViewIds.read_indicator;
                                StyledImageView readIndicator = (StyledImageView) ViewFinder.findChildViewById(view, id);
                                if (readIndicator != null) {
                                    id = ViewIds.status;
                                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                    if (status != null) {
                                        id = ViewIds.status_indicator;
                                        ImageView indicate = (ImageView) ViewFinder.findChildViewById(view, id);
                                        if (indicate != null) {
                                            id = ViewIds.subject;
                                            StyledAppCompatTextView subject = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                            if (subject != null) {
                                                // The root is cast to ConstraintLayout, so the row
                                                // layout's top element must be one. The binding
                                                // receives the views in the same order as the
                                                // lookups above.
                                                binding = new ChartMatrixBinding((ConstraintLayout) view,
                                                        date, sender, attachment, conversation,
                                                        content, pick, readIndicator, status, indicate, subject);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric ID into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
