package app.attachment.upload;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h1_2;

/**
 * Item touch listener for a RecyclerView that turns single taps on a child into item clicks.
 */
public final class TouchInterceptor implements h1_2 {
    public final ItemClickListener listener;
    public final GestureDetector detector;

    public TouchInterceptor(Context context, ItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new TouchGestureListener(this));
    }

    @Override
    public boolean b(RecyclerView recyclerView, MotionEvent event) {
        // Touches outside any child are not passed to the detector.
        View childView = recyclerView.C(event.getX(), event.getY());
        if (childView != null) {
            ItemClickListener listener = this.listener;
            if (listener != null && detector.onTouchEvent(event)) {
                listener.onItemClick(childView, RecyclerView.L(childView));
            }
        }
        // Always returns false, so touches are never intercepted and scrolling still works.
        return false;
    }

    @Override
    public void a(MotionEvent e) {
    }

    @Override
    public void c(boolean disallowIntercept) {
    }
}
