/*
 * Binds statement distribution records into a selectable list, showing each record's export email,
 * period and format, with view type 1 reserved for a load-more row. Period and format codes are
 * turned into string resources through ExportCodeResources. Row clicks are wired only when
 * selectionController is set: the z view of the row gets its position as a tag and clickListener3
 * as its listener. Each bound distribution row then passes on to
 * SelectableItemAdapter.onBindViewHolder.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.FormUtils;
import common.ExportCodeResources;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.StatementDistribution;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import app.callbacks.DealItemClickListener;

import java.util.List;

public final class StatementDistributionsAdapter extends SelectableItemAdapter {

    /**
     * Only checked for null here; while it is null, rows get no click listener.
     */
    public DealItemClickListener selectionController;

    public app.ui.list.ItemClickHandler clickListener3;

    @Override
    public final int getItemCount() {
        List list = items;
        int count;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }

        return count;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 1) {
            StatementDistributionHolder distributionHolder = (StatementDistributionHolder) holder;
            BaseStructure distribution = (StatementDistribution) items.get(position);
            app.ui.list.RowBinding binding = distributionHolder.binding;
            ((StyledAppCompatTextView) binding.A).setText(FormUtils.toStringOrDefault(distribution.getMetaField("ExportEmail").value, ""));
            // Each meta field value goes through FormUtils.toStringOrDefault with an empty string
            // as the fallback before it is shown or looked up.
            String periodCode = FormUtils.toStringOrDefault(distribution.getMetaField("ExportPeriodCode").value, "");
            // binding.C holds the period text, binding.B the format and binding.A the email.
            TextView periodView = (StyledAppCompatTextView) binding.C;
            View itemView = holder.itemView;
            periodView.setText(ResourceStrings.getString(itemView.getContext(), ExportCodeResources.getPeriodResId(periodCode)));
            String formatCode = FormUtils.toStringOrDefault(distribution.getMetaField("ExportFormatCode").value, "");
            ((StyledAppCompatTextView) binding.B).setText(ResourceStrings.getString(itemView.getContext(), ExportCodeResources.getFormatResId(formatCode)));
            if (selectionController != null) {
                ((LinearLayout) binding.z).setTag(ViewIds.ITEM_INDEX, Integer.valueOf(position));
                ((LinearLayout) binding.z).setOnClickListener(clickListener3);
            }

            // Only distribution rows reach the superclass bind; load-more rows skip it.
            super.onBindViewHolder(holder, position);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_distributions_list_item, parent, false);
            return new StatementDistributionHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }
    }

    @Override
    public final Object getItem(int position) {
        // Each element is cast to StatementDistribution, so items must hold only that type.
        return (StatementDistribution) items.get(position);
    }
}
