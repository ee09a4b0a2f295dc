package app.ui.list;

import android.view.View;

public final class ToolbarViewHolder extends androidx.recyclerview.widget.u1_2 {
    public final androidx.appcompat.widget.y_2 binding;
    public ToolbarViewHolder(View view) {
        super(view);
        // The binding is built straight from the row view.
        binding = androidx.appcompat.widget.y_2.h(view);
    }
}
