package app.ui.list;

import android.view.View;

/**
 * View holder for a transaction row, bound from the inflated view.
 */
public final class TransactionHolder extends androidx.recyclerview.widget.u1_2 {

    public final androidx.appcompat.widget.j3_2 binding;

    public TransactionHolder(View view) {
        super(view);
        binding = androidx.appcompat.widget.j3_2.i(view);
    }
}
