/*
 * One click handler serves several list rows; the kind fixed at construction picks the branch, and
 * holder and data carry the objects that branch casts to. Kind 0 opens the stories screen with one
 * Story per item of the adapter's controller. Kind 1 opens the image viewer for a Uri, and kinds 2
 * and 3 pop up the message menu. Kind 4 hides a floating button and scrolls a list to the top,
 * kind 5 requests a download, and any other kind forwards a DocAction. A caller that pairs a kind
 * with the wrong holder or data types gets a ClassCastException on click.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.StoriesActivity;
import com.valritix.mbcphone.chats.mellelor.MellelorImageActivity;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.Story;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import app.chat2.ImageMessageViewHolder;
import app.chat2.MessageViewHolder;
import chat.MessageMenuClickListener;
import app.model.DocAction;
import app.model.OptionItem;
import app.petition.view.DocumentActionListener;
import app.petition.view.DocumentPanel;
import app.resources.MenuIds;
import app.resources.ViewIds;
import app.ui.screens.ItemsListController;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * Values 0 to 5 have their own branches; every other value is treated as a document action on
     * a DocumentPanel.
     */
    public final int kind;
    /**
     * Owner of the clicked row, cast per kind: adapter, image or message holder, floating button,
     * download listener or panel.
     */
    public final Object holder;
    /**
     * Payload cast per kind: OptionItem, Uri, anchor View, RecyclerView, CreditOffer or DocAction.
     */
    public final Object data;

    public ItemClickListener(int kind, Object holder, Object data) {
        this.kind = kind;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        final Object data = this.data;
        final Object holder = this.holder;
        switch (kind) {
            case 0:
                StoryPreviewAdapter adapter = (StoryPreviewAdapter)holder;
                final OptionItem item=(OptionItem) data;
                ItemsListController listener = (ItemsListController) adapter.listener;
                //Сгенерировать список элементов
                final List storiesDocs = new ArrayList();
                // Each controller item becomes one Story in list order, with checkedState copied
                // as viewed; an empty item list sends an empty list.
                for (final Object optionItem : (List) listener.items) {
                    Story story = new Story();
                    story.bankRecordId = ((OptionItem) optionItem).key;
                    story.position = ((OptionItem) optionItem).position;
                    story.viewed = ((OptionItem) optionItem).checkedState;
                    storiesDocs.add(story);
                }

                // The tapped item is passed separately by its key as BankRecordID, next to the
                // full list under Stories. The result returns to the host under request code 146.
                Intent storiesIntent = new Intent(listener.host.getContext(),StoriesActivity.class);
                storiesIntent.putParcelableArrayListExtra("Stories", (ArrayList) storiesDocs);
                storiesIntent.putExtra("BankRecordID",item.key);
                listener.host.startActivityForResult(storiesIntent, 146);
                break;
            case 1:
                ImageMessageViewHolder imageMessageViewHolder = (ImageMessageViewHolder)holder;
                Uri uri = (Uri) data;
                Intent intent=new Intent(v.getContext(), MellelorImageActivity.class);
                intent.setData(uri);
                Context context = v.getContext();
                Activity activity = null;
                // A view's context can be a wrapper around the Activity, so the loop unwraps base
                // contexts until it finds one. If no Activity is found, nothing is started.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (activity != null)
                    activity.startActivity(intent);
                break;
            case 2:
                MessageViewHolder messageViewHolder = (MessageViewHolder)holder;
                View viewGroup = (View) data;
                // Mode 0 is passed to the menu listener here, while kind 3 passes 1. The reply
                // item is made visible only for messages that can be replied to.
                MessageMenuClickListener listener1 = new MessageMenuClickListener(messageViewHolder, v, 0);
                PopupMenu menu = new PopupMenu(v.getContext(), viewGroup, Gravity.END);
                menu.getMenuInflater().inflate(MenuIds.mellelor_message_menu, menu.getMenu());
                if (messageViewHolder.currentMessage.canBeReplied())
                    menu.getMenu().findItem(ViewIds.reply).setVisible(true);
                menu.setOnMenuItemClickListener(listener1);
                menu.show();
                break;
            case 3:
                MessageViewHolder messageViewHolder1 = (MessageViewHolder)holder;
                View viewGroup1 = (View) data;
                MessageMenuClickListener listener2 = new MessageMenuClickListener(messageViewHolder1, v, 1);
                PopupMenu menu1 = new PopupMenu(v.getContext(), viewGroup1, Gravity.END);
                menu1.getMenuInflater().inflate(MenuIds.mellelor_message_menu, menu1.getMenu());
                if (messageViewHolder1.currentMessage.canBeReplied())
                    menu1.getMenu().findItem(ViewIds.reply).setVisible(true);
                // Only editable messages get extra items: delete whenever editable, edit only when
                // the message also has no attachment.
                if (messageViewHolder1.currentMessage.canBeEdited()) {
                    if (messageViewHolder1.currentMessage.getAttachment() == null)
                        menu1.getMenu().findItem(ViewIds.edit).setVisible(true);
                    menu1.getMenu().findItem(ViewIds.delete).setVisible(true);
                }
                menu1.setOnMenuItemClickListener(listener2);
                menu1.show();
                break;
            case 4:
                FloatingActionButton floatingActionButton = (FloatingActionButton) holder;
                RecyclerView recycler = (RecyclerView) data;
                // The button is hidden before the smooth scroll to position 0 starts.
                floatingActionButton.setVisibility(View.GONE);
                recycler.smoothScrollToPosition(0);
                break;
            case 5:
                CreditOffer document = (CreditOffer) data;
                ((DocumentActionListener)holder).onDownloadClick(document.id);
                break;
            default:
                // Fallback for any kind not matched above, so a new kind added without its own
                // case lands here and fails the DocumentPanel cast.
                DocumentPanel panel = (DocumentPanel) holder;
                DocAction docAction = (DocAction) data;
                panel.actionHandler.onActionClick(docAction);
        }
    }
}
