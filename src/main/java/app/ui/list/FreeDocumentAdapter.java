/*
 * Binds free-form documents to message rows, with a load-more row for view type 1. A row marks an
 * incoming document (type FreeDocFromBank) with a "from" branch line and an unread dot. Other
 * documents get a "to" branch line and a status tinted by status colour. The selection markers use
 * icons prepared once in onAttachedToRecyclerView and state read from an optional
 * DocumentSelectionState. When a select-all is in progress, appendItems extends the selection to
 * unread documents and reports the new count. reset clears the list state and then the selection.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import java.util.List;

import app.attachment.upload.ResourceStrings;
import app.document.actions.StatusHelper;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ColorRes;
import app.selection.DocumentSelectionState;
import app.selection.SelectionController;
import app.ui.binding.ChartMatrixBinding;
import app.lifecycle.DrawableLoader;
import app.graphics.DrawableTint;
import app.util.ThemeUtils;
import app.util.FormUtils;

public final class FreeDocumentAdapter extends SectionedListAdapter {

    /**
     * Checked selection marker, tinted with the control colour when the adapter is attached and
     * shared by every selected row.
     */
    public Drawable checkIcon;
    /**
     * Unchecked selection marker, tinted with the disabled control colour and shared by every
     * unselected row.
     */
    public Drawable ringIcon;
    /**
     * Public and possibly null; every use checks it first, and without it no selection markers are
     * shown.
     */
    public DocumentSelectionState selectionManager;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // RecyclerView calls this when the adapter is set, before any row is bound, so both icons
        // are ready for onBindViewHolder.
        checkIcon = DrawableLoader.load(recyclerView.getContext(), Drawables.ic_item_check);
        ringIcon = DrawableLoader.load(recyclerView.getContext(), Drawables.ic_ring);
        int checkedColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_controlButtonFirstColor, ColorRes.radio_button_checked_bg_color);
        int disabledColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_controlButtonColorDisabled, ColorRes.radio_button_unchecked_bg_color);
        DrawableTint.setTint(checkIcon, checkedColor);
        DrawableTint.setTint(ringIcon, disabledColor);
    }
	

    @Override
    public void reset() {
        super.reset();
        // Clearing the selection along with the list keeps selectedIds from referring to documents
        // no longer loaded.
        if (selectionManager != null) {
            selectionManager.reset();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any type other than 1 is treated as a document row.
        if (getItemViewType(position) != 1) {
            BaseDocument doc = (BaseDocument) getItem(position);
            // Only incoming documents are cast to FreeDocumentFromBank to read the flag; other
            // documents always count as unread-free, with isRead left false.
            boolean isInbox = doc.getDocumentType().equals("FreeDocFromBank");
            boolean isRead = false;
            if (isInbox && ((FreeDocumentFromBank) doc).isRead()) {
                isRead = true;
            }

            // The Title, Attachments, ConversationID and Message fields, plus the branch field,
            // must exist, because each .value is read without a null check. Missing text values
            // become "" and a missing conversation id becomes null.
            BaseMetaField metaField = doc.getMetaField("Title");
            String title = FormUtils.toStringOrDefault(metaField.value, "");
            metaField = doc.getMetaField("Attachments");
			List attachments = (List)metaField.value;
            // A null or empty attachment list hides the attachment icon.
            boolean hasAttachments = attachments != null && attachments.size() > 0;
			metaField = doc.getMetaField("ConversationID");
			String conversationId = FormUtils.toStringOrDefault(metaField.value, null);
            boolean hasConversationId = !TextUtils.isEmpty(conversationId);
            String branchName;

            // In a remote session the branch is looked up by record id in the push controller's
            // bank data, giving "" when none matches. Otherwise the BranchName stored on the
            // document is used.
            if (DocumentUtils2.isSessionRemote()) {
				metaField = doc.getMetaField("BranchBankRecordID");
                String bankRecordId = FormUtils.toStringOrDefault(metaField.value, null);
                Branch branch = ((BankData) MBSClient.instance.pushController.bankData).findBranch(bankRecordId);
                if (branch != null) {
                    branchName = branch.nameShort;
                } else {
                    branchName = "";
                }
            } else {
                metaField = doc.getMetaField("BranchName");
                branchName = FormUtils.toStringOrDefault(metaField.value, "");
            }
            Context context = holder.itemView.getContext();
            String branch;
            // Incoming documents use the "from" template and outgoing ones the "to" template, each
            // with the branch name filled in.
            if (isInbox) {
                int fromTmpl = ResourceIds.freeDocumentFromTmpl;
                branch = ResourceStrings.formatString(context, fromTmpl, branchName);
            } else {
                int toTmpl = ResourceIds.freeDocumentToTmpl;
                branch = ResourceStrings.formatString(context, toTmpl, branchName);
            }
            metaField = doc.getMetaField("Message");
            String message = FormUtils.toStringOrDefault(metaField.value, "");
            ChartMatrixBinding binding = ((MessageViewHolder)holder).binding;
            ((TextViewMasked)binding.scratch3).setTextMasked(doc.documentDate);
			((StyledImageView)binding.matrixA).setVisibility((isInbox && !isRead) ? View.VISIBLE : View.GONE);
			((StyledAppCompatTextView)binding.scratch2).setText(title);
			((StyledImageView)binding.scratch4).setVisibility(hasAttachments ? View.VISIBLE : View.GONE);
			((StyledImageView)binding.tmpMatrix).setVisibility(hasConversationId? View.VISIBLE : View.GONE);
			((StyledAppCompatTextView)binding.inverseMatrix).setText(branch);
			((StyledAppCompatTextView)binding.bounds).setText(message);

            // Only outgoing documents show a status; incoming rows hide both the status text and
            // its icon below.
            if (!isInbox) {
                int docStatus = doc.status;
                String status = StatusHelper.getStatusLabel(docStatus, doc.getDocumentType());
                int color = StatusHelper.getDocStatusTextColor(holder.itemView.getContext(), doc.status);
                ((StyledAppCompatTextView)binding.scratch1).setText(status);
                // Tints the status icon's own copy of its drawable by status colour, so other rows
                // sharing the drawable state keep theirs.
                Drawable drawable = ((ImageView)binding.matrixB).getDrawable().mutate();
                DrawableTint.setTint(drawable, color);
            }
			((StyledAppCompatTextView)binding.scratch1).setVisibility(isInbox ? View.GONE : View.VISIBLE);
            ((ImageView)binding.matrixB).setVisibility(isInbox ? View.GONE : View.VISIBLE);

			ImageView imageView = (ImageView)binding.points;
            // A marker shows only when selection is available and highlighted and the document
            // counts as unread. During a select-all in progress every such row shows the check.
            // Otherwise a row shows the check only if its id is in selectedIds, and the ring if
            // not.
            boolean isSelectionVisible = selectionManager != null && selectionManager.actionAvailable && selectionManager.highlighted && selectionManager.isFreeDocUnread(doc);
            if (isSelectionVisible) {
                Drawable selectionIcon = !selectionManager.inProgress && !selectionManager.selectedIds.contains(doc.documentId) ? ringIcon : checkIcon;
                imageView.setImageDrawable(selectionIcon);
            }
			imageView.setVisibility(isSelectionVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.free_documents_list_item, parent, false);
            return new MessageViewHolder(inflate);
        } else {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
			return new LoadMoreViewHolder(inflate);
        }
    }

    @Override
    public void appendItems(Object items) {
        super.appendItems(items);
        // The loop walks the whole item list after the append, not just the new items. Each unread
        // document's id is added and the counter is told the new size after every addition, so a
        // select-all also covers rows loaded later.
        if (selectionManager != null && selectionManager.inProgress && this.items != null) {
            for (BaseDocument document : (List<BaseDocument>) this.items) {
                if (selectionManager.isFreeDocUnread(document)) {
                    selectionManager.selectedIds.add(document.documentId);
                    SelectionController counterListener = selectionManager.counterListener;
                    if (counterListener != null) {
                        counterListener.updateSelection(selectionManager.selectedIds.size(), true);
                    }
                }
            }
        }

    }

    /**
     * The count is passed straight to the superclass.
     */
    public FreeDocumentAdapter(int itemCount) {
        super(itemCount);
    }

}
