/*
 * Builds a conversation row by looking up seven required child views in a fixed order, and stops
 * with a NullPointerException naming the first ID not found. The row and its reply button both use
 * this holder as their click listener, and onClick tells them apart by view ID. A reply click
 * copies the presenter's reference number into the Conversation taken from the adapter and sends
 * that object with ActionID REPLY. Any other click sends only the conversation type and bank
 * record ID with ActionID VIEW. Both branches cast the owner to ConversationFragment, so the owner
 * must be of that type.
 */
package app.ui.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.screens.BaseListPresenter;
import app.ui.screens.ConversationFragment;
import views.ViewFinder;

import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Receives this row's clicks; onClick casts it to ConversationFragment and ignores clicks
     * while it is null.
     */
    public final ConversationListener owner;
    public final app.ui.list.RowBinding binding;

    public ConversationViewHolder(View itemView, ConversationListener owner) {
        super(itemView);
        // id is reassigned before each lookup, so when one returns null the code after the nested
        // checks still holds that missing view's ID for the error.
        int id = ViewIds.date;
        TextViewMasked date = (TextViewMasked) ViewFinder.findChildViewById(itemView, id);
        if (date != null) {
            id = ViewIds.document_type_label;
            StyledAppCompatTextView documentTypeLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, id);
            if (documentTypeLabel != null) {
                id = ViewIds.icon_attachment;
                StyledImageView attachmentIcon = (StyledImageView) ViewFinder.findChildViewById(itemView, id);
                if (attachmentIcon != null) {
                    id = ViewIds.message;
                    StyledAppCompatTextView message = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, id);
                    if (message != null) {
                        id = ViewIds.reply_btn;
                        StyledAppCompatButton replyButton = (StyledAppCompatButton) ViewFinder.findChildViewById(itemView, id);
                        if (replyButton != null) {
                            id = ViewIds.status;
                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, id);
                            if (status != null) {
                                id = ViewIds.subject;
                                StyledAppCompatTextView subject = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, id);
                                if (subject != null) {
                                    // The root view is cast to ConstraintLayout, so the row
                                    // layout's root must be one or a ClassCastException follows.
                                    binding = new app.ui.list.RowBinding((ConstraintLayout) itemView, date,
                                            documentTypeLabel, attachmentIcon, message, replyButton, status, subject, 3);
                                    this.owner = owner;

                                    // Both the row and binding.C send clicks to onClick, which
                                    // branches on the ID of the clicked view.
                                    itemView.setOnClickListener(this);
                                    ((StyledAppCompatButton) binding.C).setOnClickListener(this);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the ID still held in id into a
        // readable name for the message.
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onClick(View v) {
        // Without an owner there is no fragment to start the form from, so the click is dropped.
        if (owner == null)
            return;

        // Index into the presenter's adapter for the Conversation behind this row.
        int position = getBindingAdapterPosition();

        // Clicks from reply_btn start a reply; every other click, including one on the row itself,
        // opens the conversation for viewing.
        if (v.getId() == ViewIds.reply_btn) {
            ConversationFragment presenter = (ConversationFragment) owner;
            Context context = ((Fragment) presenter.fragment).getContext();
            // getContext returns null once the fragment is detached, and then no activity is
            // started.
            if (context != null) {
                Conversation conversation = (Conversation) ((ConversationAdapter) presenter.adapter).getItem(position);
                // Changes the adapter's own item, so the reply form receives the presenter's
                // reference number in messageSignForMessageType.
                conversation.messageSignForMessageType = presenter.referenceNumber;
                Intent intent = new Intent(context, FreeDocumentFormActivity.class);
                intent.putExtra("ActionID", "REPLY");
                intent.putExtra("DocumentType", "");
                intent.putExtra("Document", conversation);
                context.startActivity(intent);
            }
        } else {
            BaseListPresenter presenter = (ConversationFragment) owner;
            Context context = ((Fragment) presenter.fragment).getContext();
            if (context != null) {
                Conversation conversation = (Conversation) ((ConversationAdapter) presenter.adapter).getItem(position);
                Intent intent = new Intent(context, FreeDocumentFormActivity.class);
                // Unlike a reply, the view intent carries only identifying fields and not the
                // Conversation object.
                intent.putExtra("FreeDocType", conversation.messageConversationType);
                intent.putExtra("ActionID", "VIEW");
                intent.putExtra("BankRecordID", conversation.bankRecordId);
                context.startActivity(intent);
            }
        }
    }
}
