package app.chat2;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import ru.mellelor.android.sdk.Message;
import ru.mellelor.android.sdk.MessageListener;

/**
 * Rows of the chat screen: the messages in the order they arrive, the visitor's on the sent side
 * and all others on the received side. A tap on a file link opens the file.
 */
public final class ChatAdapter extends RecyclerView.Adapter<MessageViewHolder> implements MessageListener, View.OnClickListener {

    public final Fragment fragment;
    public final List<Message> messages = new ArrayList<>();

    public ChatAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void messageAdded(Message message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    @Override
    public final int getItemViewType(int position) {
        switch (MellelorMessageTypeSwitchMap.$SwitchMap$ru$mellelor$android$sdk$Message$Type[messages.get(position).getType().ordinal()]) {
            case 3:
                return MessageViewType.VISITOR.ordinal();
            case 5:
                return MessageViewType.FILE_FROM_VISITOR.ordinal();
            case 6:
                return MessageViewType.FILE_FROM_OPERATOR.ordinal();
            default:
                return MessageViewType.OPERATOR.ordinal();
        }
    }

    @Override
    public final MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean sent = viewType == MessageViewType.VISITOR.ordinal() || viewType == MessageViewType.FILE_FROM_VISITOR.ordinal();
        View view = LayoutInflater.from(parent.getContext()).inflate(
                sent ? LayoutIds.mellelor_item_message_sent : LayoutIds.mellelor_item_message_received, parent, false);
        // Files and pictures go in the image holder, which shows the picture or a link to the file.
        boolean file = viewType == MessageViewType.FILE_FROM_VISITOR.ordinal() || viewType == MessageViewType.FILE_FROM_OPERATOR.ordinal();
        return file ? new ImageMessageViewHolder(this, view) { } : new MessageViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = messages.get(position);
        // The date heads the first message of each day.
        DateFormat day = DateFormat.getDateInstance();
        boolean newDay = position == 0
                || !day.format(messages.get(position - 1).getTime()).equals(day.format(message.getTime()));
        holder.bind(message, newDay);
    }

    /** The clicked view's tag holds the message's attachment. */
    @Override
    public final void onClick(View view) {
        Message.Attachment attachment = (Message.Attachment) view.getTag();
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.getFileInfo().getUrl())));
    }
}
