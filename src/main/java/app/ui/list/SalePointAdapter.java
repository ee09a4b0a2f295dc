/*
 * Shows sale points as address rows, and uses a load-more row for view type 1. Each address row
 * shows the point's custom name if one is set, otherwise its name, together with its address.
 */
package app.ui.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

import com.valritix.mbcphone.structures.SalePoint;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class SalePointAdapter extends SectionedListAdapter {
    public SalePointAdapter(int layout) {
        super(layout);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only type 0 rows hold a SalePoint; the load-more row keeps its inflated content.
        if (getItemViewType(position) == 0) {
            AddressHolder h = (AddressHolder) holder;
            SalePoint sp = (SalePoint) getItem(position);
            // TextUtils.isEmpty treats null and "" alike, so in either case the row falls back to
            // name.
            String title = TextUtils.isEmpty(sp.customName) ? sp.name : sp.customName;
            ((StyledAppCompatTextView) h.binding.fourth).setText(title);
            ((StyledAppCompatTextView) h.binding.second).setText(sp.address);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than 1 gets an address row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.list_item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.sbp_sale_point_list_item, parent, false);
        return new AddressHolder(view);
    }
}
