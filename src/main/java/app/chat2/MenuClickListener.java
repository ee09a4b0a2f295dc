/*
 * Handles taps on chat menu items. Mode 0 only closes the menu; any other mode closes it and then
 * opens a system file chooser.
 */
package app.chat2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;

public final class MenuClickListener implements View.OnClickListener {

    public final int mode;
    public final ChatFragment chatFragment;
    public final View view;

    public MenuClickListener(ChatFragment chatFragment, View view, int mode) {
        this.mode = mode;
        this.chatFragment = chatFragment;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        switch (mode) {
            case 0: {
                int i = ChatFragment.REQUEST_CODE;
                chatFragment.hideMenu(view);
                break;
            }
            default: {
                int i2 = ChatFragment.REQUEST_CODE;
                // The menu is closed before the chooser launches, so it stays closed even if no
                // chooser can be found.
                chatFragment.hideMenu(view);
                Intent action = new Intent(Intent.ACTION_GET_CONTENT);
                action.setType("*/*");
                action.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    // A null context means nothing is launched and no message is shown.
                    if (chatFragment.getContext() != null) {
                        chatFragment.startActivityForResult(Intent.createChooser(action, ResourceStrings.getString(chatFragment.getContext(), ResourceIds.fileChooserTitle)), 0);
                    }
                } catch (ActivityNotFoundException e) {
                    if (chatFragment.getContext() != null) {
                        Toast.makeText(chatFragment.getContext(), ResourceStrings.getString(chatFragment.getContext(), ResourceIds.fileChooserNotFound), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }
}
