package app.ui.list;

import android.view.View;

/**
 * Holder for a button row, bound through y_2.e.
 */
public final class ButtonHolder extends androidx.recyclerview.widget.u1_2 {

    public final androidx.appcompat.widget.y_2 binding;

    public ButtonHolder(View view) {
        super(view);
        binding = androidx.appcompat.widget.y_2.e(view);
    }
}
