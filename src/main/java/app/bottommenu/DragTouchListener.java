/*
 * Starts dragging a bottom-menu icon the moment it is touched down, through the settings
 * activity's ItemTouchHelper, so reordering needs no long press. It returns false, so the touch
 * still goes on to the view's other handling. Without a host on the adapter, touches start no
 * drag.
 */
package app.bottommenu;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;

public final class DragTouchListener implements View.OnTouchListener {

    public final MenuSettingsAdapter adapter;
    public final IconHolder holder;

    public DragTouchListener(MenuSettingsAdapter adapter, IconHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BottomMenuHost host = adapter.host;
        if (host != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Start dragging the item right on touch down
            ItemTouchHelper touchHelper = ((BottomMenuSettingsActivity) host).itemTouchHelper;
            touchHelper.startDrag(this.holder);
        }
        return false;
    }
}
