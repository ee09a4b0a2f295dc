/*
 * Holds a row whose KeyScreenHost binding is built entirely by KeyScreenHost.bindTurnoverRow from
 * the inflated view.
 */
package app.ui.list;

import android.view.View;

import app.keys.KeyScreenHost;

public final class BindingHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public BindingHolder(View view) {
        super(view);
        this.binding = KeyScreenHost.bindTurnoverRow(view);
    }
}
