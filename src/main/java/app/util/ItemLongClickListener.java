/*
 * Selects the tab at a fixed position in a TabLayout when the view is long-pressed, and consumes
 * the event by returning true.
 */
package app.util;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final TabLayout list;
    public final int position;

    public ItemLongClickListener(TabLayout list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        list.selectTab(list.getTabAt(position), true);
        return true;
    }
}
