/*
 * Keeps the KeyScreenHost.bindTurnoverRow binding for one row; CorpCardOperationAdapter uses it
 * for AmountTotals header rows.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;

public final class AmountViewHolder2 extends RecyclerView.ViewHolder {
    public final KeyScreenHost binding;

    public AmountViewHolder2(View view) {
        super(view);
        binding = KeyScreenHost.bindTurnoverRow(view);
    }
}
