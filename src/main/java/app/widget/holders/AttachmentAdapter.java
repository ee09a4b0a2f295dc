package app.widget.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.ui.binding.IssueInvestmentViews;
import app.ui.list.SelectableItemAdapter;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseStructure;

/**
 * Attachments of a document, one swipe-deletable row each showing the file name. The row's comment
 * input and error text are not used here and stay hidden. A tap on a row goes to onClickListener,
 * which finds the row's position itself.
 */
public final class AttachmentAdapter extends SelectableItemAdapter {
    public View.OnClickListener onClickListener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentEditViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.list_item_attachment_with_edit_text, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            IssueInvestmentViews binding = ((AttachmentEditViewHolder) holder).binding;
            BaseStructure attachment = (BaseStructure) getItem(position);
            binding.attachmentName.setText(FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, ""));
            binding.comment.setVisibility(View.GONE);
            binding.inputLayout.setVisibility(View.GONE);
            binding.fieldError.setVisibility(View.GONE);
            binding.attachmentLayout.setOnClickListener(onClickListener);
        }
        // The base adapter applies the selection state (the delete button) last.
        super.onBindViewHolder(holder, position);
    }
}
