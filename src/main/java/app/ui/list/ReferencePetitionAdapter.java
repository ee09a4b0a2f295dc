/*
 * Lists reference petitions and inserts one "archive" group header before the first petition whose
 * InArchive value is 1. archiveIndex is the adapter position of that header. getItemCount adds one
 * row for it, getItem shifts later positions back by one, and getItemViewType returns 2 at that
 * position. reset clears the index, so the next appendItems searches for it again.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.history.viewholder.ReferencePetitionViewHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.binding.TwoTextBinding;

import com.valritix.mbcphone.structures.ReferencePetition;

import java.util.ArrayList;
import java.util.List;

public final class ReferencePetitionAdapter extends SectionedListAdapter {
    /**
     * Null until an archived petition is found; once set it is kept across later appends until
     * reset.
     */
    public Integer archiveIndex;

    public ReferencePetitionAdapter(int resource) {
        super(resource);
    }

    @Override
    public final int getItemCount() {
        int count = super.getItemCount();

        // E.g. four petitions with the third one archived: archiveIndex is 2 and the count is one
        // more than super reports.
        return archiveIndex == null ? count : count + 1;
    }

    @Override
    public final void reset() {
        super.reset();
        archiveIndex = null;
    }

    @Override
    public final void appendItems(Object data) {
        // Creates the list on first use so that the first append has somewhere to go.
        if (items == null)
            items = new ArrayList<>();

        // A null data adds nothing but still runs the archive search and the refresh.
        if (data != null)
            items.addAll((List<ReferencePetition>) data);

        // the archive header goes before the first archived petition
        if (archiveIndex == null)
            for (int i = 0; i < items.size(); i++)
                if (((ReferencePetition) items.get(i)).getIntValue("InArchive") == 1) {
                    // i indexes items and is also the header's adapter position, because no header
                    // row comes before it.
                    archiveIndex = i;
                    break;
                }

        // Full refresh, because inserting the header can move every later position.
        notifyDataSetChanged();
    }

    @Override
    public final ReferencePetition getItem(int position) {
        // With archiveIndex 2, positions 0 and 1 map to items 0 and 1 and position 3 maps to item
        // 2; position 2 is the header, so items are requested only where the type is not 2.
        return (ReferencePetition) super.getItem(archiveIndex != null && position >= archiveIndex ? position-1 : position);
    }

    @Override
    public final int getItemViewType(int position) {
        // Position archiveIndex is always the header row; every other position takes the base
        // class's type.
        return archiveIndex != null && position == archiveIndex ?
                2 : super.getItemViewType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);

        // Rows of other types, such as load-more, get no binding.
        if (itemViewType == 0)
            ((ReferencePetitionViewHolder) holder).bind(getItem(position));
        else if (itemViewType == 2)
            ((DocumentsHeaderViewHolder) holder).binding.secondaryText
                    .setText(ResourceStrings.getString(holder.itemView.getContext(), ResourceIds.archive));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(view);
            }
            case 2:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.list_item_group_header, parent, false);
                final DocumentsHeaderViewHolder dh = new DocumentsHeaderViewHolder(v);
                // Set here because the DocumentsHeaderViewHolder constructor leaves binding null,
                // and onBindViewHolder dereferences it.
                dh.binding = TwoTextBinding.bind(v);
                return dh;
            default: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.reference_petition_list_item, parent, false);
                return new ReferencePetitionViewHolder(view, false);
            }
        }
    }
}
