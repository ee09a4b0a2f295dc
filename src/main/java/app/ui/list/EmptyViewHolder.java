/*
 * Row holder that wraps an item view and holds no fields.
 */
package app.ui.list;

import android.view.View;

public final class EmptyViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
