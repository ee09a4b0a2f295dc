/*
 * Lists PcKeyInfo items in deletable rows and writes each key's label, ID and creation date. When
 * a listener is set, the row's content view is tagged with its position and given the shared click
 * handler. SelectableItemAdapter's own binding then runs last.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.callbacks.DealItemClickListener;
import app.migration.PcKeyInfo;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class PckeyListAdapter extends SelectableItemAdapter {
    public DealItemClickListener listener;

    /**
     * A single handler is shared by every row. Built with this adapter, it can tell rows apart
     * only through the position tag set during binding.
     */
    public final app.ui.list.ItemClickHandler clickListener2 = new app.ui.list.ItemClickHandler(7, this);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.pckey_list_item, parent, false);
        return new DeletableItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items comes from SelectableItemAdapter and must contain PcKeyInfo objects, or this cast
        // throws.
        PcKeyInfo item = (PcKeyInfo) items.get(position);

        DeletableItemViewHolder viewHolder = (DeletableItemViewHolder) holder;
        app.ui.list.ItemBinding binding = viewHolder.binding;

        ((StyledAppCompatTextView) binding.C).setText(item.getKeyLabel());
        ((StyledAppCompatTextView) binding.B).setText(item.keyId);
        ((StyledAppCompatTextView) binding.D).setText(item.getCreationDate());

        // The tag and the click handler are set only when a listener exists. Rows bound while
        // listener is null get neither.
        if (listener != null) {
            ((LinearLayout) binding.A).setTag(ViewIds.ITEM_INDEX, Integer.valueOf(position));
            ((LinearLayout) binding.A).setOnClickListener(clickListener2);
        }

        // The superclass bind runs after the text is set, so its changes are applied last.
        super.onBindViewHolder(holder, position);
    }
}
