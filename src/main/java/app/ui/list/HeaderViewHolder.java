/*
 * Holds a list row whose child views are bound once, at construction, through TwoTextBinding.bind.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TwoTextBinding;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TwoTextBinding binding;

    public HeaderViewHolder(final View view) {
        super(view);
        this.binding = TwoTextBinding.bind(view);
    }
}
