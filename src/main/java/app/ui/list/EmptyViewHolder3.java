/*
 * Holds a row view without any lookup; binding stays null until something assigns it.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyViewHolder3 extends RecyclerView.ViewHolder {

    public ListViewBinding binding;

    public EmptyViewHolder3(View v) {
        super(v);
    }

}
