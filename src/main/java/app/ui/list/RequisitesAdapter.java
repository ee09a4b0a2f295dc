/*
 * Adapter over RequisitesItem entries, each carrying its own view type. Type 1 becomes a group
 * header row. Type 2 becomes a thin divider view built in code with sizes and margins from
 * dimension resources. Any other type becomes a label and value row that gets the long-click
 * listener. Binding writes the label into headers and the label and value into type 3 rows.
 * Dividers and rows of other types get no data.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.keys.KeyScreenHost;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

import java.util.List;

public final class RequisitesAdapter extends RecyclerView.Adapter {
    public final View.OnLongClickListener longClickListener;

    /**
     * items must be set before the RecyclerView asks for data, because getItemCount and
     * getItemViewType read it without a null check.
     */
    public List<RequisitesItem> items;
    public int width;
    public int height;

    public RequisitesAdapter(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return ((RequisitesItem) items.get(position)).viewType;
    }

    /**
     * The RecyclerView's size is recorded once, at attach time; if it has not been laid out yet,
     * both values are 0.
     */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.width = recyclerView.getWidth();
        this.height = recyclerView.getHeight();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_group_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 2) {
            Context context = parent.getContext();
            int color = ThemeUtils.resolveColor(context, ResourceIds.key_dividerColor, ColorRes.separator);
            View view = new View(context);
            view.setBackgroundColor(color);
            // The attach-time width and height are only starting values; the lines below replace
            // both before the view uses them.
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(width, height);

            Resources rs = context.getResources();
            int margins = rs.getDimensionPixelSize(DimenRes.page_side_margin);
            int verticalMargin = rs.getDimensionPixelSize(DimenRes.medium_vertical_margin);
            // The divider's thickness comes from margin_str_small and it spans the full row width.
            params.height = rs.getDimensionPixelSize(DimenRes.margin_str_small);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // page_side_margin sets the inset on both sides, and medium_vertical_margin sets the
            // space above and below.
            params.leftMargin = margins;
            params.rightMargin = margins;
            params.topMargin = verticalMargin;
            params.bottomMargin = verticalMargin;

            view.setLayoutParams(params);
            // The divider is wrapped in a LoadMoreViewHolder; binding leaves type 2 rows
            // untouched.
            return new LoadMoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.requisites_list_item, parent, false);
            // Each label and value row gets the same long-click listener that was passed to the
            // constructor.
            return new LabelValueViewHolder(view, longClickListener);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RequisitesItem item = (RequisitesItem) items.get(position);
        int viewType = getItemViewType(position);

        // A type other than 1, 2 or 3 is created as a label and value row, but it is left without
        // text here.
        if (viewType == 1) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.binding.primaryText.setText(item.label);
        } else if (viewType == 3) {
            LabelValueViewHolder viewHolder = (LabelValueViewHolder) holder;
            KeyScreenHost binding = viewHolder.binding;
            ((StyledAppCompatTextView) binding.second).setText(item.label);
            ((StyledAppCompatTextView) binding.fourth).setText(item.value);
        }
    }
}
