/*
 * Drives drag reordering of the bottom-menu icon row. onMove shifts the item in the adapter's list
 * and reports the move, the picked-up row is dimmed until clearView restores its background, and
 * swiping does nothing.
 */
package app.bottommenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.Collections;

public final class MenuItemTouchCallback extends ItemTouchHelper.Callback {

    public final MenuSettingsAdapter menuAdapter;

    public MenuItemTouchCallback(MenuSettingsAdapter menuAdapter) {
        this.menuAdapter = menuAdapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        MenuSettingsAdapter adapter = this.menuAdapter;
        if (adapter != null) {
            final int fromPosition = viewHolder.getBindingAdapterPosition();
            final int toPosition = target.getBindingAdapterPosition();
            // Adjacent swaps carry the item one slot at a time, so the items in between keep their
            // order: moving index 1 to 3 in A, B, C, D gives A, C, B, D, then A, C, D, B.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; ++i) {
                    Collections.swap(adapter.items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; --i) {
                    Collections.swap(adapter.items, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
        // Returns true even without an adapter, so the helper treats the move as accepted.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags 48 are ItemTouchHelper.START (16) plus END (32), allowing drags along the
        // horizontal row; swipe flags 0 turn swiping off.
        return ItemTouchHelper.Callback.makeMovementFlags(48, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state (idle is 0) dims the picked row. The idle call that ends a drag is
        // left to clearView.
        if (actionState != 0) {
            MenuSettingsAdapter adapter = this.menuAdapter;
            if (adapter != null) {
                viewHolder.itemView.setBackgroundColor(adapter.dimmedColor);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        MenuSettingsAdapter adapter = this.menuAdapter;
        if (adapter != null) {
            // Puts back the normal background once the drag ends.
            viewHolder.itemView.setBackgroundColor(adapter.backgroundColor);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Do nothing
    }
}
