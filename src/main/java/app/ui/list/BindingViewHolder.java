/*
 * Row holder whose CurrencyChipHolder binding starts null; callers assign it after building the
 * holder.
 */
package app.ui.list;

import android.view.View;

import app.ui.screens.CurrencyChipHolder;

public final class BindingViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public CurrencyChipHolder binding;

    public BindingViewHolder(View itemView) {
        super(itemView);
    }
}
