/*
 * Snaps a horizontally scrolling RecyclerView so that the chosen item's start edge lines up with
 * the list's padded start. Fling handling and choosing the target are inherited from
 * PagerSnapHelper.
 */
package app.attachment.upload;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Помощник привязки элемента к началу списка
 */
public final class CenterSnapHelper extends PagerSnapHelper {

    public OrientationHelper orientationHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        OrientationHelper helper = this.orientationHelper;
        // The horizontal helper is cached and rebuilt only when a different layout manager is
        // passed, because its measurements belong to one layout manager.
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            this.orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        int[] out = new int[2];
        OrientationHelper horizontalHelper = this.orientationHelper;
        // Example: an item whose decorated start is 120 px, with a start padding of 16 px, scrolls
        // by 104 px. A negative value scrolls back, and the vertical distance stays 0.
        out[0] = horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
        out[1] = 0;

        return out;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }
}
