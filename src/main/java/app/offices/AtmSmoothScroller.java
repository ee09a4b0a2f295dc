package app.offices;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller of the ATM/office list: the selected point is scrolled to the top of the list.
 */
public final class AtmSmoothScroller extends LinearSmoothScroller {
    public final int kind;

    public AtmSmoothScroller(AtmListFragment fragment, Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
