/*
 * Holds a header row's views, resolved once at construction through KeyScreenHost.bindTurnoverRow
 * so that binding does not repeat the lookup.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;

public final class CurTransferHeaderViewHolder extends RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public CurTransferHeaderViewHolder(View view) {
        super(view);
        binding = KeyScreenHost.bindTurnoverRow(view);
    }
}
