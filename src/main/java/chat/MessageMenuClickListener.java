package chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.chat2.MessageViewHolder;
import app.resources.ViewIds;

/**
 * Handles the chat message menu of a received (mode 0) or sent (mode 1) message: "copy" puts the
 * message text on the clipboard. The chat screen has no reply, edit or delete actions, so those
 * items (shown only when the chat allows them) are left to the menu's default handling.
 */
public final class MessageMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    private final MessageViewHolder holder;
    private final View anchor;

    public MessageMenuClickListener(MessageViewHolder holder, View anchor, int mode) {
        this.holder = holder;
        this.anchor = anchor;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != ViewIds.copy || holder.currentMessage == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) anchor.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("message", holder.currentMessage.getText()));
        return true;
    }
}
