package app.ui.list;

import android.view.View;

import androidx.appcompat.widget.j3_2;
import androidx.recyclerview.widget.u1_2;

/**
 * Holder for a transaction row. Its binding is created once from the item view.
 */
public final class TransactionViewHolder extends u1_2 {

    public final j3_2 binding;

    public TransactionViewHolder(View v) {
        super(v);
        binding = j3_2.i(v);
    }

}
