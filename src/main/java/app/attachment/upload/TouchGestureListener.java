/*
 * Shares one gesture listener between two owners chosen by the constructor: kind 0 for a
 * TouchInterceptor and kind 1 for a TouchImageView. For kind 0, only a single tap up is claimed,
 * returning true so GestureDetector reports the tap to TouchInterceptor; every other gesture falls
 * to the SimpleOnGestureListener default. For kind 1, confirmed taps go to the view's double-tap
 * listener or its click handling, flings replace any running fling animation, long presses trigger
 * a long click, and double taps toggle the zoom.
 */
package app.attachment.upload;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import com.ortiz.touchview.TouchImageView;

import com.ortiz.touchview.TouchImageView.DoubleTapZoom;
import com.ortiz.touchview.TouchImageView.Fling;
import com.ortiz.touchview.TouchImageView.State;

public final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Either 0 or 1, fixed by the constructor; every override switches on it.
     */
    public final int kind;
    /**
     * Either the TouchInterceptor or the TouchImageView, cast back according to kind.
     */
    public final Object owner;

    public TouchGestureListener(TouchInterceptor interceptor) {
        kind = 0;
        owner = interceptor;
    }

    public TouchGestureListener(TouchImageView view) {
        kind = 1;
        owner = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        switch (kind) {
            case 0:
                return true;
            default:
                return super.onSingleTapUp(event);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        switch (kind) {
            case 1: {
                TouchImageView view = (TouchImageView) owner;
                GestureDetector.OnDoubleTapListener listener = view.doubleTapListener;
                Boolean result;
                // Without a double-tap listener the result stays null, and the tap becomes a view
                // click. A listener's true or false is returned as is.
                if (listener == null) {
                    result = null;
                } else {
                    result = listener.onSingleTapConfirmed(event);
                }
                return result == null ? view.performClick() : result.booleanValue();
            }
            default:
                return super.onSingleTapConfirmed(event);
        }
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        switch (kind) {
            case 1: {
                TouchImageView view = (TouchImageView) owner;
                Fling flingActionPrevious = view.fling;
                // A fling still running is stopped first: its view state is reset to NONE and its
                // scroller is forced to finish, so the new fling does not run alongside it.
                if (flingActionPrevious != null) {
                    flingActionPrevious.view.state = State.NONE;
                    ((OverScroller) flingActionPrevious.scroller).forceFinished(true);
                }
                Fling flingAction = new Fling(view, (int) velocityX, (int) velocityY);
                view.postOnAnimation(flingAction);
                view.fling = flingAction;
                // Returns the base class's false even though the fling was handled here.
                return super.onFling(start, end, velocityX, velocityY);
            }
            default:
                return super.onFling(start, end, velocityX, velocityY);
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
        switch (kind) {
            case 1: {
                ((TouchImageView) owner).performLongClick();
                return;
            }
            default:
                super.onLongPress(event);
                return;
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        switch (kind) {
            case 1: {
                boolean consumed = false;
                // A null event or disabled zoom leaves the gesture unconsumed, and the listener is
                // not called.
                if (event == null) {
                    return false;
                }
                TouchImageView view = (TouchImageView) owner;
                if (!view.zoomEnabled) {
                    return false;
                }
                GestureDetector.OnDoubleTapListener listener = view.doubleTapListener;
                if (listener != null) {
                    consumed = listener.onDoubleTap(event);
                }
                // While the view's state is anything other than NONE, no zoom animation starts and
                // only the listener's answer counts.
                if (view.state != State.NONE) {
                    return consumed;
                } else {
                    // A double-tap scale of 0 means unset and falls back to view.maxScale.
                    float targetScale = view.getDoubleTapScale() == 0.0f
                            ? view.maxScale
                            : view.getDoubleTapScale();
                    float currentZoom = view.getCurrentZoom();
                    float minZoom = view.minScale;
                    // Zoom in when at minimum zoom, otherwise zoom back out to the minimum.
                    if (currentZoom == minZoom) {
                        // Example: minScale 1, maxScale 3, double-tap scale 0. At zoom 1 the
                        // target becomes 3; at zoom 2.5 it stays 1, so the view zooms back out.
                        // The test is exact float equality.
                        minZoom = targetScale;
                    }
                    view.postOnAnimation(new DoubleTapZoom(view, minZoom, event.getX(), event.getY(), false));
                    return true;
                }
            }
            default:
                return super.onDoubleTap(event);
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        switch (kind) {
            case 1: {
                TouchImageView view = (TouchImageView) owner;
                GestureDetector.OnDoubleTapListener listener = view.doubleTapListener;
                // Without a listener, the events within a double tap are reported as not consumed.
                if (listener == null) {
                    return false;
                }
                return listener.onDoubleTapEvent(event);
            }
            default:
                return super.onDoubleTapEvent(event);
        }
    }
}
