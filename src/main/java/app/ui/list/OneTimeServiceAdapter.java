/*
 * Lists one-time services and inserts a single archive header row just before the first archived
 * service. appendItems stores that service's position in archiveIndex the first time one appears.
 * getItemCount, getItemViewType and getItem then shift positions around the header, and reset
 * clears it for the next load. Binding fills service rows (type 0) and the header (type 2);
 * load-more rows (type 1) get no binding.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.history.viewholder.OneTimeServiceViewHolder;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.ui.binding.TwoTextBinding;

import com.valritix.mbcphone.structures.OneTimeService;

import java.util.ArrayList;
import java.util.List;

public final class OneTimeServiceAdapter extends SectionedListAdapter {
    // position of the "archive" header row, null while there are no archived services
    public Integer archiveIndex;

    public OneTimeServiceAdapter(int resId) {
        super(resId);
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // The header adds one row to the base count.
        if (archiveIndex != null) count++;
        return count;
    }

    @Override public int getItemViewType(final int position) {
        // archiveIndex is unboxed for the comparison; while it is null, every position falls
        // through to the base type.
        if (archiveIndex != null && position == archiveIndex) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final int viewType = getItemViewType(position);
        if (viewType == 0) {
            final OneTimeServiceViewHolder viewHolder = (OneTimeServiceViewHolder) holder;
            viewHolder.bindOneTimeService(getItem(position));
        } else if (viewType == 2) {
            final AddButtonViewHolder viewHolder = (AddButtonViewHolder) holder;
            // The header shows the archive string from resources.
            viewHolder.binding.primaryText.setText(
                    ResourceStrings.getString(holder.itemView.getContext(), ResourceIds.archive)
            );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            // Type 1 is the load-more row; onBindViewHolder has no branch for it.
            case 1:
                return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.list_item_load_more, parent, false));

            case 2:
                View groupView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_group_header, parent, false);
                AddButtonViewHolder addButtonViewHolder = new AddButtonViewHolder(groupView);
                addButtonViewHolder.binding = TwoTextBinding.bind(groupView);
                return addButtonViewHolder;

            default:
                return new OneTimeServiceViewHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(LayoutIds.one_time_service_list_item, parent, false));
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Cleared so that the next appended batch searches for the archive boundary afresh.
        archiveIndex = null;
    }

    @Override
    public void appendItems(final Object aItems) {
        // Appending to a null list first creates it, and a null batch only rechecks the boundary
        // and refreshes the list.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (aItems != null) {
            List list = (List) aItems;
            items.addAll(list);
        }
        // Once set, archiveIndex is kept for later batches; otherwise the search takes the first
        // item whose InArchive value is 1.
        if (archiveIndex == null) {
            for (int i = 0; i < items.size(); i++) {
                if (((OneTimeService) items.get(i)).getIntValue("InArchive") == 1) {
                    archiveIndex = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public OneTimeService getItem(final int position) {
        // Maps a row to its item: with archiveIndex 3, position 3 is the header and yields null,
        // position 4 returns item 3, and positions 0 to 2 map unchanged.
        int index = position;
        if (archiveIndex != null) {
            if (archiveIndex == position) return null;
            else if (position >= archiveIndex) index--;
        }
        return (OneTimeService) super.getItem(index);
    }

}
