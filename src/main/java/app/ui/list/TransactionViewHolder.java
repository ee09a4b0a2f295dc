/*
 * Holder built by PaymentsAdapter for transaction rows; ItemBinding.bindTransactionRow binds the
 * view once at construction.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TransactionViewHolder extends RecyclerView.ViewHolder {

    public final ItemBinding binding;

    public TransactionViewHolder(View v) {
        super(v);
        binding = ItemBinding.bindTransactionRow(v);
    }

}
