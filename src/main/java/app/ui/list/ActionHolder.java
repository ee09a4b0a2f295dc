package app.ui.list;

import android.view.View;

/**
 * Holder for an action row, bound through y_2.h.
 */
public final class ActionHolder extends androidx.recyclerview.widget.u1_2 {

    public final androidx.appcompat.widget.y_2 binding;

    public ActionHolder(View view) {
        super(view);
        binding = androidx.appcompat.widget.y_2.h(view);
    }
}
