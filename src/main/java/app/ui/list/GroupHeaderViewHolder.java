/*
 * Holds a TwoTextBinding for a group header row; ExchangeAccountAdapter writes the header text
 * into its secondaryText view.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TwoTextBinding;

public final class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

    public final TwoTextBinding binding;

    public GroupHeaderViewHolder(View view) {
        super(view);

        this.binding = TwoTextBinding.bind(view);
    }

}
