package app.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens the touch area of a small view (an info or "more" icon) once it is laid out: posted on the
 * view, it moves the edges of the view's hit rectangle by the given pixel offsets and hands the
 * result to the parent as its touch delegate. Negative left and top offsets and a positive right
 * offset grow the area; the bottom edge grows by as much as the top one.
 */
public final class ViewScrollTask implements Runnable {
    public final View view;
    public final int left;
    public final int top;
    public final int right;

    public ViewScrollTask(View view, int left, int top, int right) {
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
    }

    @Override
    public final void run() {
        // A view that was detached before the task ran has no parent to delegate to.
        if (!(view.getParent() instanceof View)) {
            return;
        }
        Rect area = new Rect();
        view.getHitRect(area);
        area.left += left;
        area.top += top;
        area.right += right;
        area.bottom -= top;
        ((View) view.getParent()).setTouchDelegate(new TouchDelegate(area, view));
    }
}
