/*
 * Wraps a RecyclerView row view; the constructor never sets the public binding field, so it starts
 * null.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ButtonViewHolder extends RecyclerView.ViewHolder {
    public app.ui.list.ListViewBinding binding;

    public ButtonViewHolder(View itemView) {
        super(itemView);
    }
}
