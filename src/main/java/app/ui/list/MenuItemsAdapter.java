/*
 * Shows menu entries as labelled icons. BottomMenuHelper turns each CheckableItem in items into a
 * title and an icon, the icon varying with the item's checked state. Both are set on the single
 * label view that each holder keeps.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BottomMenuHelper;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import java.util.List;

public final class MenuItemsAdapter extends RecyclerView.Adapter {
    public List items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.menu_item_layout, parent, false);
        TextViewHolder5 holder = new TextViewHolder5(item);
        // The label is looked up once per holder and reused by every later bind.
        holder.textView = (TextView) item.findViewById(ViewIds.label);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Drawable icon;
        String title;
        // The list must hold CheckableItem objects; getItemCount() fails if items is null.
        CheckableItem item = (CheckableItem) items.get(position);
        View v = holder.itemView;
        icon = BottomMenuHelper.getItemIcon(v.getContext(), item.title, item.checked);
        title = BottomMenuHelper.getItemTitle(v.getContext(), item.title);

        TextView label = ((TextViewHolder5) holder).textView;
        label.setText(title);
        // The icon goes on the left at its intrinsic size. Enabling is reapplied on each bind, so
        // a reused label always ends up enabled.
        label.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        label.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
