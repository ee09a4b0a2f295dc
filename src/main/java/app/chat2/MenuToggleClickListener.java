/*
 * Set on the rate container by ChatStateListener, where expanded carries whether an operator is
 * present. When true, a tap closes the menu and resets its state; when false, a tap does nothing.
 */
package app.chat2;

import android.view.View;

public final class MenuToggleClickListener implements View.OnClickListener {

    public final ChatFragment chatFragment;
    public final boolean expanded;
    public final View view;

    public MenuToggleClickListener(ChatFragment chatFragment, boolean expanded, View view) {
        this.chatFragment = chatFragment;
        this.expanded = expanded;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        int i = ChatFragment.REQUEST_CODE;
        ChatFragment chatFragment = this.chatFragment;
        if (expanded) {
            chatFragment.hideMenu(view);
            chatFragment.resetMenuState();
        } else {
            chatFragment.getClass();
        }
    }
}
