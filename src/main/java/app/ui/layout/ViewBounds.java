/*
 * Keeps a mutable snapshot of a view holder's item-view edges, filled in by captureBounds.
 */
package app.ui.layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewBounds {
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Each call overwrites all four fields with the item view's positions relative to its parent
     * at that moment.
     */
    public final void captureBounds(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        left = view.getLeft();
        top = view.getTop();
        right = view.getRight();
        bottom = view.getBottom();
    }
}
