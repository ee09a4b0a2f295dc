/*
 * Holds a RecyclerView row whose binding is built once, in the constructor, by
 * KeyScreenHost.bindTurnoverRow from the row's view.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;

public final class BoundViewHolder extends RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public BoundViewHolder(View view) {
        super(view);
        this.binding = KeyScreenHost.bindTurnoverRow(view);
    }
}
