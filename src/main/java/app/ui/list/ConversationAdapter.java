/*
 * Fills a sectioned RecyclerView list with Conversation messages, creating a load-more row or a
 * conversation row according to the view type. For a conversation row, onBindViewHolder works out
 * from the message whether it came from the bank. From that and the message's own fields it
 * derives the status label, date, type caption, attachment icon and reply button, then writes them
 * into the holder's binding.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.StatusHelper;
import app.parse.FragmentStringUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class ConversationAdapter extends SectionedListAdapter {
    /**
     * Read only when a ConversationViewHolder is created, so each holder receives the value this
     * field had at that moment.
     */
    public ConversationListener listener;

    public ConversationAdapter(final int mode) {
        super(mode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // View type 1 gives a load-more row; every other value gives a conversation row with the
        // current listener.
        return viewType != 1
            ? new ConversationViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(LayoutIds.conversation_list_item, parent, false),
                this.listener
            )
            : new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Load-more rows need no data, so they are left as inflated.
        if (this.getItemViewType(position) != 1) {
            final ConversationViewHolder conversationHolder = (ConversationViewHolder) holder;
            final Conversation message = (Conversation) this.getItem(position);

            final String conversationType = message.messageConversationType;
            // A message counts as incoming only when its type is exactly "FreeDocFromBank"; a null
            // or any other type is handled as outgoing.
            final boolean isIncoming = "FreeDocFromBank".equals(conversationType);
            final int state = FragmentStringUtils.getIntSetting(
                Integer.MIN_VALUE,
                message.messageStatus
            );

            // Incoming messages get a null status label, and the view that holds it is hidden
            // below, so no lookup is done for them.
            final String statusLabel = isIncoming ? null : StatusHelper.getStatusLabel(state, conversationType);
            final Long messageDate = FormUtils.objectToLongOrDefault(message.messageDate, null);
            // The caption resource follows the same direction flag as the status label.
            final int conversationTypeId = isIncoming
                ? ResourceIds.conversationTypeFromBank
                : ResourceIds.conversationTypeToBank;

            // Only the exact string "1" marks attachments; null, "0" or "true" all hide the
            // attachment icon.
            final boolean hasAttachments = "1".equals(message.messageAttachments);
            // The reply button is hidden for every outgoing message and for incoming ones unless
            // messageCanReply is exactly "1". For example, an incoming message with "1" gives
            // false here and the button shows, while an outgoing one with "1" gives true and it
            // stays hidden.
            final boolean isSubscription = !isIncoming || !"1".equals(message.messageCanReply);

            final app.ui.list.RowBinding binding = conversationHolder.binding;

            ((StyledAppCompatTextView) binding.D).setText(statusLabel);
            ((StyledAppCompatTextView) binding.D).setVisibility(isIncoming ? View.GONE : View.VISIBLE);
            ((TextViewMasked) binding.y).setTextMasked(messageDate);
            ((StyledAppCompatTextView) binding.z).setText(
                ResourceStrings.getString(((StyledAppCompatTextView) binding.z).getContext(), conversationTypeId));
            ((StyledAppCompatTextView) binding.E).setText(message.messageTitle);
            ((StyledImageView) binding.A).setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
            ((StyledAppCompatTextView) binding.B).setText(message.messageText);
            ((StyledAppCompatButton) binding.C).setVisibility(isSubscription ? View.GONE : View.VISIBLE);
        }
    }
}
