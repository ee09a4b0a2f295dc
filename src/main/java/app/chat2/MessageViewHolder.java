package app.chat2;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import ru.mellelor.android.sdk.Message;

/**
 * Base chat row holder; every view may be absent from a layout, so each one is null-checked before
 * use.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {

    public Message currentMessage;
    public final LinearLayout messageBodyLayout;
    public final TextView messageText;
    public final TextView dateText;
    public final TextView timeText;
    public final ImageView tickImage;
    public final RelativeLayout quoteLayout;
    public final TextView quoteSenderText;
    public final TextView quoteText;
    public final ChatAdapter adapter;

    public MessageViewHolder(ChatAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        
        this.messageText = view.findViewById(ViewIds.text_message_body);
        this.dateText = view.findViewById(ViewIds.text_message_date);
        this.timeText = view.findViewById(ViewIds.text_message_time);
        this.tickImage = view.findViewById(ViewIds.tick);
        this.quoteLayout = view.findViewById(ViewIds.quote_message);
        LinearLayout quoteBodyLayout = view.findViewById(ViewIds.quote_body);
        this.quoteSenderText = view.findViewById(ViewIds.quote_sender_name);
        this.quoteText = view.findViewById(ViewIds.quote_text);
        this.messageBodyLayout = view.findViewById(ViewIds.message_body);
    }

    /**
     * Called on every recycle, so each view must be given its visibility explicitly rather than
     * relying on the previous state.
     */
    public void bind(Message message, boolean isFirstMessageOfDay) {
        this.currentMessage = message;
        
        // Show message body layout
        if (this.messageBodyLayout != null) {
            this.messageBodyLayout.setVisibility(View.VISIBLE);
        }
        
        // Set message text if text view is available
        TextView textView = this.messageText;
        if (textView != null) {
            String messageText = message.getText();
            textView.setText((CharSequence) messageText);
            textView.setVisibility(View.VISIBLE);
        }
        
        // Handle date display
        TextView dateTextView = this.dateText;
        // Looked up only in the branches that need a context.
        Context context = null; // Will be set later
        
        if (dateTextView != null) {
            // The date header is shown only on the first message of each day.
            if (isFirstMessageOfDay) {
                context = this.adapter.fragment.getContext();
                java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
                long messageTime = message.getTime();
                String formattedDate = dateFormat.format(messageTime);
                
                dateTextView.setText((CharSequence) formattedDate);
                dateTextView.setVisibility(View.VISIBLE);
            } else {
                dateTextView.setVisibility(View.GONE);
            }
        }
        
        // Handle time display
        TextView timeTextView = this.timeText;
        if (timeTextView != null) {
            context = this.adapter.fragment.getContext();
            java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
            long messageTime = message.getTime();
            String formattedTime = timeFormat.format(messageTime);
            
            timeTextView.setText((CharSequence) formattedTime);
            TextView messageTextView = this.messageText;
            // Makes the time view visible.
            timeTextView.setVisibility(View.VISIBLE);
        }
    
        // Handle tick image (read status)
        ImageView tickImageView = this.tickImage;
        if (tickImageView != null) {
            boolean isReadByOperator = message.isReadByOperator();
            int drawableResId = isReadByOperator ? Drawables.ic_double_tick : Drawables.ic_tick;
            tickImageView.setImageResource(drawableResId);
            
            // Ticks are shown only for messages whose status is SENT; read-by-operator switches to
            // the double tick.
            boolean isMessageSent = message.getSendStatus() == Message.SendStatus.SENT;
            int visibility = isMessageSent ? View.VISIBLE : View.GONE;
            tickImageView.setVisibility(visibility);
        }
        
        // Handle quote display
        RelativeLayout quoteLayoutView = this.quoteLayout;
        if (quoteLayoutView != null) {
            Message.Quote quote = message.getQuote();
            TextView quoteTextView = this.quoteText;
            TextView quoteSenderView = this.quoteSenderText;
            
            if (quote != null) {
                quoteLayoutView.setVisibility(View.VISIBLE);
                quoteSenderView.setVisibility(View.VISIBLE);
                quoteTextView.setVisibility(View.VISIBLE);
                
                // Start empty so states not handled below leave both quote fields blank.
                String quoteTextContent = "";
                String quoteSenderName = "";
                
                Message.Quote messageQuote = message.getQuote();
                Message.Quote.State quoteState = messageQuote.getState();
                
                // For a pending quote, operator messages show a placeholder; for others, both text
                // and sender slot get the quoted text.
                if (quoteState == Message.Quote.State.PENDING) {
                    Message.Type messageType = message.getType();
                    if (messageType == Message.Type.OPERATOR) {
                        context = this.adapter.fragment.getContext();
                        quoteTextContent = ResourceStrings.getString(context, ResourceIds.quoteIsPending);
                    } else {
                        quoteTextContent = message.getQuote().getMessageText();
                    }
                    
                    Message.Type messageType2 = message.getType();
                    if (messageType2 != Message.Type.OPERATOR) {
                        quoteSenderName = message.getQuote().getMessageText();
                    }
                }
                
                if (messageQuote.getState() == Message.Quote.State.FILLED) {
                    // File quotes show the file name instead of the text.
                    if (message.getQuote().getMessageAttachment() != null 
                        && (message.getQuote().getMessageType() == Message.Type.FILE_FROM_OPERATOR 
                            || message.getQuote().getMessageType() == Message.Type.FILE_FROM_VISITOR)) {
                        Message.FileInfo messageAttachment = message.getQuote().getMessageAttachment();
                        quoteTextContent = messageAttachment.getFileName();
                    } else {
                        quoteTextContent = message.getQuote().getMessageText();
                    }
                    quoteSenderName = message.getQuote().getSenderName();
                }
                
                // A missing quote hides the sender and shows a fixed notice.
                if (messageQuote.getState() == Message.Quote.State.NOT_FOUND) {
                    quoteSenderView.setVisibility(View.GONE);
                    context = this.adapter.fragment.getContext();
                    quoteTextContent = ResourceStrings.getString(context, ResourceIds.quoteIsNotFound);
                }
                
                quoteSenderView.setText((CharSequence) quoteSenderName);
                quoteTextView.setText((CharSequence) quoteTextContent);
            } else {
                quoteLayoutView.setVisibility(View.GONE);
                quoteSenderView.setVisibility(View.GONE);
                quoteTextView.setVisibility(View.GONE);
            }
        }
    }
}
