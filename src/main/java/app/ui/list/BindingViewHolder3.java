/*
 * Holds one row view together with the KeyScreenHost binding that bindTurnoverRow builds from it,
 * made once per holder.
 */
package app.ui.list;

import android.view.View;

import app.keys.KeyScreenHost;

public final class BindingViewHolder3 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public BindingViewHolder3(View view) {
        super(view);
        this.binding = KeyScreenHost.bindTurnoverRow(view);
    }
}
