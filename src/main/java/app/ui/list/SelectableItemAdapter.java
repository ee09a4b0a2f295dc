/*
 * Extends the sectioned list adapter with a selection list, where only rows of view type 0 are
 * selectable. Binding such a row widens or narrows its second view and shows or hides its first
 * view, depending on whether the item is in selectedItems. selectItem adds an item and rebinds its
 * row, and reset empties the selection before the base reset.
 */
package app.ui.list;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listeners.ItemActionListener;
import app.resources.ViewIds;

public abstract class SelectableItemAdapter extends SectionedListAdapter {

    /**
     * Список выбранных объектов
     */
    public ArrayList selectedItems;
    /**
     * Слушатель выбора объекта
     */
    public ItemActionListener selectionListener;
    public final app.ui.list.ItemClickHandler clickListener = new app.ui.list.ItemClickHandler(9, this);

    public SelectableItemAdapter() {
        super(1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            Object item = getItem(position);
            // Type-0 holders must implement HasTwoViews, and the second view must sit in a
            // LinearLayout, since its params are cast to LinearLayout.LayoutParams.
            HasTwoViews twoViewsHolder = (HasTwoViews) holder;
            View primaryView = twoViewsHolder.getFirstView();
            View secondaryView = twoViewsHolder.getSecondView();
            // Selected rows drop the second view's weight to 0.7 so the now-visible first view can
            // share the row; unselected rows give it the full weight of 1.0.
            if (selectedItems != null && selectedItems.indexOf(item) >= 0) {
                ((LinearLayout.LayoutParams) secondaryView.getLayoutParams()).weight = 0.7f;
                primaryView.setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout.LayoutParams) secondaryView.getLayoutParams()).weight = 1.0f;
                primaryView.setVisibility(View.GONE);
            }
            if (selectionListener != null) {
                // The position tag lets clickListener find the item when the first view is tapped.
                primaryView.setTag(ViewIds.ITEM_INDEX, Integer.valueOf(position));
                primaryView.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public void reset() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
        super.reset();
    }

    public void selectItem(int position) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        // indexOf compares by equals, so an item that is already selected is not added twice.
        if (selectedItems.indexOf(getItem(position)) < 0) {
            selectedItems.add(getItem(position));
        }
        // Rebinding the row applies the selected layout to it.
        notifyItemChanged(position);
    }

    public boolean isSelectable(int position) {
        switch (getItemViewType(position)) {
            case 0:
                return true;

            default:
                return false;
        }
    }
}
