package app.bottommenu;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.b0_2;
import androidx.recyclerview.widget.f0_2;
import androidx.recyclerview.widget.u1_2;

import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;

import k0.n0_2;

/**
 * Starts a drag as soon as the icon row is touched, without waiting for a long press.
 */
public final class DragTouchListener implements View.OnTouchListener {

    public final MenuSettingsAdapter adapter;
    public final IconHolder holder;

    public DragTouchListener(MenuSettingsAdapter adapter, IconHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LocationInfo host = adapter.host;
        if (host != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Start dragging the item right on touch down
            f0_2 touchHelper = ((BottomMenuSettingsActivity) host).itemTouchHelper;
            b0_2 callback = touchHelper.m;
            RecyclerView recyclerView = touchHelper.r;
            u1_2 holder = this.holder;
            int movementFlags = callback.d(holder);
            // Drags only if the callback allows a drag direction for this holder and the row is
            // still attached to the helper's list.
            if ((b0_2.b(movementFlags, n0_2.d(recyclerView)) & 0xff0000) != 0
                    && holder.w.getParent() == touchHelper.r) {
                VelocityTracker tracker = touchHelper.t;
                if (tracker != null) {
                    tracker.recycle();
                }
                // A fresh tracker and zeroed offsets keep speed and distance from an earlier
                // gesture out of the new drag.
                touchHelper.t = VelocityTracker.obtain();
                touchHelper.i = 0.0F;
                touchHelper.h = 0.0F;
                touchHelper.q(holder, 2);
            }
        }
        // Returning false leaves the touch to the normal event handling.
        return false;
    }
}
