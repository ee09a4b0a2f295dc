package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.u1_2;

import app.model2.BannerController;

/**
 * Holder with no bound views; it only carries a banner listener.
 */
public final class ItemViewHolder extends u1_2 {
    public BannerController listener;

    public ItemViewHolder(View _binding_root) {
        super(_binding_root);
    }

}
