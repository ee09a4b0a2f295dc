/*
 * Wraps a row view; its view field stays null until the creating code assigns it.
 */
package app.ui.list;

import android.view.View;

public final class SingleViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public app.ui.list.ListViewBinding view;

    public SingleViewHolder(View view) {
        super(view);
    }
}
