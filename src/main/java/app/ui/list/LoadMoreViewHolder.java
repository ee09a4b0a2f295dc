package app.ui.list;

import android.view.View;

/**
 * The "loading more" row at the end of a paged list; it shows its layout and binds nothing.
 */
public final class LoadMoreViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public LoadMoreViewHolder(View view) {
        super(view);
    }
}
