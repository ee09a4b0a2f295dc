package app.ui.list;

import android.view.View;

/**
 * Holder whose view field is left for the caller to assign.
 */
public final class SingleViewHolder extends androidx.recyclerview.widget.u1_2 {
    public androidx.appcompat.widget.c_2 view;

    public SingleViewHolder(View view) {
        super(view);
    }
}
