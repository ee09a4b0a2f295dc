/*
 * Row holder that binds no views itself; it only exposes a public BannerController field that
 * callers may set.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BannerController;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public BannerController listener;

    public ItemViewHolder(View _binding_root) {
        super(_binding_root);
    }

}
