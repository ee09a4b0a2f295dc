/*
 * Holds a transaction row, binding its views once through ItemBinding.bindTransactionRow when the
 * holder is created.
 */
package app.ui.list;

import android.view.View;

public final class TransactionHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final app.ui.list.ItemBinding binding;

    public TransactionHolder(View view) {
        super(view);
        binding = app.ui.list.ItemBinding.bindTransactionRow(view);
    }
}
