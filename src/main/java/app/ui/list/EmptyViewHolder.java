package app.ui.list;

import android.view.View;

/**
 * Holder for rows with no bound content.
 */
public final class EmptyViewHolder extends androidx.recyclerview.widget.u1_2 {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
