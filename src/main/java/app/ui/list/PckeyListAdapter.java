package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import deals.DealItemClickListener;
import app.migration.PcKeyInfo;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Lists PC keys with their label, id and expiry date.
 */
public final class PckeyListAdapter extends SelectableItemAdapter {
    public DealItemClickListener listener;

    public final androidx.appcompat.app.d_2 clickListener2 = new androidx.appcompat.app.d_2(7, this);

    @Override
    public final androidx.recyclerview.widget.u1_2 m(RecyclerView parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.pckey_list_item, parent, false);
        return new DeletableItemViewHolder(view);
    }

    @Override
    public final void k(androidx.recyclerview.widget.u1_2 holder, int position) {
        PcKeyInfo item = (PcKeyInfo) items.get(position);

        DeletableItemViewHolder viewHolder = (DeletableItemViewHolder) holder;
        androidx.appcompat.widget.j3_2 binding = viewHolder.binding;

        ((StyledAppCompatTextView) binding.C).setText(item.getKeyLabel());
        ((StyledAppCompatTextView) binding.B).setText(item.keyId);
        ((StyledAppCompatTextView) binding.D).setText(item.getValidUntil());

        // Rows become clickable only while a listener is set; the position tag tells the shared
        // click handler which row was tapped.
        if (listener != null) {
            ((LinearLayout) binding.A).setTag(ViewIds.ITEM_INDEX, Integer.valueOf(position));
            ((LinearLayout) binding.A).setOnClickListener(clickListener2);
        }

        // The base adapter binds last, after this row's own fields are set.
        super.k(holder, position);
    }
}
