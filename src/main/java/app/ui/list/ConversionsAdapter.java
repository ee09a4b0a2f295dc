/*
 * Lists currency conversion records in a RecyclerView on top of GroupMergingAdapter, reading its
 * items list and showFooter flag. getItemViewType picks a row kind for each position: a
 * category-count list at position 0 when there is more than one item, a load-more footer at the
 * last position when showFooter is set, a totals header for AmountTotals entries, and a conversion
 * row for anything else. onCreateViewHolder inflates a layout for each kind, and onBindViewHolder
 * fills it. sideMargin is filled in onAttachedToRecyclerView and read whenever a header or
 * category row is created.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.history.viewholder.CurConversionViewHolder;
import app.model.AmountTotals;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.ui.screens.ResultCallback;

import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.HashMap;

public final class ConversionsAdapter extends GroupMergingAdapter {
    public int sideMargin;
    /**
     * Copied into the category list binding when the type 3 row is created, so a later assignment
     * does not reach a holder that already exists.
     */
    public ResultCallback categoryListener;

    @Override
    public boolean isMergeable(String str) {
        // True only for the exact key "Items"; null and every other string give false.
        return "Items".equals(str);
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 becomes the category-counts row only when items holds at least two entries;
        // with a single entry, position 0 is classified like any other row.
        if (this.items.size() > 1 && i == 0) {
            return 3;
        }
        // Example: with showFooter true and 5 rows, position 4 gives 1 (footer), a position
        // holding AmountTotals gives 2, and the rest give 0.
        return (i != getItemCount() - 1 || !this.showFooter) ? getItem(i) instanceof AmountTotals ? 2 : 0 : 1;
    }

    public ConversionsAdapter(int i) {
        super(i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Cached pixel size, later used as both the left and right margin of header and category
        // rows.
        this.sideMargin = recyclerView.getResources().getDimensionPixelSize(DimenRes.page_side_margin);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // Types map to layouts: 1 is load-more, 2 is the totals header, 3 is the category counts,
        // and any other value is a conversion row.
        if (i != 1) {
            if (i == 2) {
                View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.documents_header_list_item, recyclerView, false);
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) inflate.getLayoutParams();
                // Margins are set on the inflated layout params, so these full-width rows get the
                // page side margin.
                layoutParams.rightMargin = layoutParams.leftMargin = this.sideMargin;
                return new BindingViewHolder3(inflate);
            } else if (i != 3) {
                return new CurConversionViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.cur_conversion_list_item, recyclerView, false));
            } else {
                View countsLayout = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.categories_docs_count_layout, recyclerView, false);
                ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) countsLayout.getLayoutParams();
                layoutParams.rightMargin = layoutParams.leftMargin = this.sideMargin;
                ResultCallback listener = this.categoryListener;
                SingleViewHolder singleViewHolder = new SingleViewHolder(countsLayout);
                (singleViewHolder.view = new app.ui.list.ListViewBinding((NonScrollableListView) countsLayout)).y = listener;
                return singleViewHolder;
            }
        } else {
            View loadMoreView = LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_load_more, recyclerView, false);
            return new LoadMoreViewHolder(loadMoreView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The type is computed again from the position rather than taken from the holder, so it
        // must match the type used at creation.
        int itemViewType = getItemViewType(i);
        if (itemViewType == 0) {
            ((CurConversionViewHolder) viewHolder).bindCurConversion((CurConversion) getItem(i));
        } else if (itemViewType == 2) {
            // The totals header shows only the currency; the other two text fields are hidden.
            AmountTotals amountTotals = (AmountTotals) getItem(i);
            BindingViewHolder3 totalsHolder = (BindingViewHolder3) viewHolder;
            ((StyledAppCompatTextView) totalsHolder.binding.third).setText(amountTotals.currency);
            ((TextViewMasked) totalsHolder.binding.fourth).setVisibility(View.GONE);
            ((TextViewMasked) totalsHolder.binding.second).setVisibility(View.GONE);
        } else if (itemViewType == 3) {
            ((SingleViewHolder) viewHolder).view.showCategories((HashMap) getItem(i));
        }
    }
}
