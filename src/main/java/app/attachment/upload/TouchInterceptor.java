/*
 * Turns taps on RecyclerView rows into ItemClickListener calls by feeding each touch over a child
 * view to a GestureDetector whose kind-0 listener claims single tap ups.
 */
package app.attachment.upload;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TouchInterceptor implements RecyclerView.OnItemTouchListener {
    public final ItemClickListener listener;
    public final GestureDetector detector;

    public TouchInterceptor(Context context, ItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new TouchGestureListener(this));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (childView != null) {
            ItemClickListener listener = this.listener;
            // detector.onTouchEvent returns true on the up event of a single tap; the position
            // passed on can be NO_POSITION (-1) when RecyclerView cannot resolve it.
            if (listener != null && detector.onTouchEvent(event)) {
                listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
            }
        }
        // Never intercepts, so scrolling and the children's own touch handling carry on as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
