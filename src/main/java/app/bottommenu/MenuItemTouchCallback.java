package app.bottommenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.b0_2;
import androidx.recyclerview.widget.u1_2;

import java.util.Collections;

/**
 * Allows dragging icons left and right to reorder them, with swiping turned off.
 */
public final class MenuItemTouchCallback extends b0_2 {

    public final MenuSettingsAdapter menuAdapter;

    public MenuItemTouchCallback(MenuSettingsAdapter menuAdapter) {
        this.menuAdapter = menuAdapter;
    }

    @Override
    public boolean j(u1_2 viewHolder, u1_2 target) {
        MenuSettingsAdapter adapter = this.menuAdapter;
        if (adapter != null) {
            final int fromPosition = viewHolder.f();
            final int toPosition = target.f();
            if (fromPosition < toPosition) {
                // Adjacent swaps move the item to the target and shift the ones in between by one.
                // Example: moving 0 to 3 gives [b, c, d, a].
                for (int i = fromPosition; i < toPosition; ++i) {
                    Collections.swap(adapter.items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; --i) {
                    Collections.swap(adapter.items, i, i - 1);
                }
            }
            adapter.w.c(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public int d(u1_2 viewHolder) {
        // Flags 48 allow horizontal drag only, and no swipe.
        return b0_2.h(48, 0);
    }

    @Override
    public void k(u1_2 viewHolder, int actionState) {
        // Any non-idle state dims the row; clearView restores the normal background.
        if (actionState != 0) {
            MenuSettingsAdapter adapter = this.menuAdapter;
            if (adapter != null) {
                viewHolder.w.setBackgroundColor(adapter.dimmedColor);
            }
        }
    }

    @Override
    public void a(RecyclerView recyclerView, u1_2 viewHolder) {
        super.a(recyclerView, viewHolder);
        MenuSettingsAdapter adapter = this.menuAdapter;
        if (adapter != null) {
            viewHolder.w.setBackgroundColor(adapter.backgroundColor);
        }
    }

    @Override
    public void l(u1_2 viewHolder, int direction) {
        // Do nothing
    }
}
