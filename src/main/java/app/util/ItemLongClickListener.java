package app.util;

import android.view.View;

import m8.k_2;

/**
 * On a long press, hands the row at the fixed position to the list with the flag set.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final k_2 list;
    public final int position;

    public ItemLongClickListener(k_2 list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        list.j(list.g(position), true);
        // Returning true consumes the long press, so no normal click follows.
        return true;
    }
}
