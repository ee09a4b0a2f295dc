package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.u1_2;

import app.keys.KeyScreenHost;

public final class AmountViewHolder2 extends u1_2 {
    public final KeyScreenHost binding;

    public AmountViewHolder2(View view) {
        super(view);
        // Binding is resolved once per holder so rebinding does not repeat view lookups.
        binding = KeyScreenHost.bindAmountRow(view);
    }
}
