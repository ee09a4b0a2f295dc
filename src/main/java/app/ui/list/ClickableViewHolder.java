/*
 * Holder that, when clicked, asks its callback to remove the card at the holder's current adapter
 * position. A click does nothing while callback is null.
 */
package app.ui.list;

import android.view.View;

import app.ui.screens.MainPageAdapter;
import app.ui.screens.SeizureBlockHolder;

public final class ClickableViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {
    public SeizureBlockHolder binding;

    public ItemClickCallback callback;

    public ClickableViewHolder(View view) {
        super(view);
    }

    @Override
    public final void onClick(View view) {
        ItemClickCallback callback = this.callback;
        if (callback != null) {
            // The callback is cast to MainPageAdapter, so any other ItemClickCallback throws a
            // ClassCastException on click.
            int position = getBindingAdapterPosition();
            ((MainPageAdapter) callback).removeCard(position);
        }
    }
}
