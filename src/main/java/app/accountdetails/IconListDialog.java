/*
 * Builds one row per entry of items. Each row shows the item's text and a drawable loaded from its
 * theme attribute or icon resource, with this dialog as the click listener.
 */
package app.accountdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

/**
 * Simple bottom-sheet dialog that renders a list of icon+text items.
 */
public class IconListDialog<T extends MarketActionItem> extends SimpleListDialogFragment<T> {

    @Override
    public final void addItemViews(LayoutInflater inflater, LinearLayout listLayout) {
        // A null list leaves the layout empty.
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            T item = (T) items.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_icon_list_item, listLayout, false);
            TextView itemText = itemView.findViewById(ViewIds.itemText);
            ImageView itemIcon = itemView.findViewById(ViewIds.itemIcon);
            itemText.setText(item.text);
            itemIcon.setImageDrawable(ThemeUtils.loadDrawable(getContext(), item.iconAttr, item.iconRes, false, false));
            // The tag is the item's index in items, the same index the row is inserted at below.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            listLayout.addView(itemView, i);
        }
    }
}
