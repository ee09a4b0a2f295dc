/*
 * Keeps the bottom-menu selection in step with a toggled checkbox. The button's tag gives the row
 * position, and the item at that position in the adapter gets the new checked state. When a host
 * is present, the presenter's selected list is updated. Checking an item while five are selected
 * first removes the first non-fixed selected item, unchecks it and redraws its row. The resulting
 * selection is then handed to the activity's applyBottomItems.
 */
package app.bottommenu;

import android.widget.CompoundButton;

import app.presenter.BottomMenuSettingsPresenter;
import app.ui.list.MultiTypeAdapter;

import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;

import java.util.Iterator;
import java.util.List;

public final class BottomMenuCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final MultiTypeAdapter adapter;
    public final BottomMenuListener host;

    public BottomMenuCheckListener(MultiTypeAdapter adapter, BottomMenuListener host) {
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's tag must carry the row position as an Integer, or this cast fails.
        int position = (Integer) buttonView.getTag();
        MenuItem2 item = (MenuItem2) adapter.items.get(position);
        item.checked = isChecked;

        BottomMenuListener host = this.host;
        // Without a host only the item's own flag changes, and the selection and the bottom bar
        // stay as they were.
        if (host != null) {
            BottomMenuSettingsPresenter presenter = ((BottomMenuSettingsActivity) host).settingsPresenter;
            List selected = (List) presenter.selectedItems;
            if (item.checked) {
                // The bottom menu holds at most five items: the first one that is not fixed gives way
                if (selected.size() == 5) {
                    Iterator iterator = selected.iterator();
                    while (iterator.hasNext()) {
                        MenuItem2 other = (MenuItem2) iterator.next();
                        if (!other.fixed) {
                            iterator.remove();
                            other.checked = false;
                            // The removed item's place in the full list is the row whose checkbox
                            // must be redrawn as unchecked.
                            int index = ((List) presenter.allItems).indexOf(other);
                            presenter.view.allItemsAdapter.notifyItemChanged(index);
                            // Only one item gives way per check, so five selected items plus the
                            // new one end at five again. If every selected item is fixed, nothing
                            // is removed.
                            break;
                        }
                    }
                }
                selected.add(item);
            } else {
                // Removal is by equality, so unchecking an item that is not in the selection
                // leaves the list unchanged.
                selected.remove(item);
            }
            BottomMenuCallbacks view = (BottomMenuCallbacks) presenter.view;
            ((BottomMenuSettingsActivity) view).applyBottomItems(selected);
        }
    }
}
