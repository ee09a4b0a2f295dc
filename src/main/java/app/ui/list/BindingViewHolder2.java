/*
 * Keeps the binding that KeyScreenHost.bindContractorRow builds from the item view, so bind code
 * reaches the row's views without further lookups.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;

/** Row holder with its view binding. */
public final class BindingViewHolder2 extends RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public BindingViewHolder2(View itemView) {
        super(itemView);
        this.binding = KeyScreenHost.bindContractorRow(itemView);
    }
}
