package app.ui.list;

import android.view.View;

import androidx.appcompat.widget.y_2;
import androidx.recyclerview.widget.u1_2;

/**
 * Holder whose binding is created once from the item view at construction.
 */
public final class InfoViewHolder2 extends u1_2 {

    public final y_2 binding;

    public InfoViewHolder2(View v) {
        super(v);
        binding = y_2.e(v);
    }

}
