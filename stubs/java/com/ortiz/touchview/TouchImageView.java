package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

import app.attachment.upload.TouchGestureListener;

/**
 * Stand-in for the TouchImageView library's view (com.ortiz.touchview, a JitPack-only library
 * that Maven Central does not serve): an ImageView that fits its picture to the view, zooms it
 * between minScale and maxScale on pinch and double tap, and pans a zoomed picture on drag and
 * fling. Taps, double taps, flings and long presses go through the app's TouchGestureListener.
 */
public class TouchImageView extends AppCompatImageView {

    /** What the view is doing with the picture. */
    public enum State {
        NONE,
        DRAG,
        ZOOM,
        FLING,
        ANIMATE_ZOOM
    }

    /** Told of taps and double taps before the view handles them. */
    public GestureDetector.OnDoubleTapListener doubleTapListener;
    /** The fling in progress, if any. */
    public Fling fling;
    public boolean zoomEnabled = true;
    public State state = State.NONE;
    /** Zoom limits, relative to the picture fitted to the view. */
    public float minScale = 1f;
    public float maxScale = 3f;
    /** Zoom a double tap goes to; 0 means maxScale. */
    public float doubleTapScale;
    private float currentZoom = 1f;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new TouchGestureListener(this));
        fitImage();
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getDoubleTapScale() {
        return doubleTapScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the whole picture in the view at zoom 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The super constructor may set a drawable before this class's fields exist.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        currentZoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (fling != null) {
                    fling.scroller.forceFinished(true);
                }
                if (state == State.NONE || state == State.FLING) {
                    state = State.DRAG;
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == State.DRAG) {
                    translate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // A fling started by this very event keeps its state.
                if (state == State.DRAG) {
                    state = State.NONE;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the picture, then keeps it within the view. */
    private void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        clamp();
        setImageMatrix(matrix);
    }

    private void zoomTo(float zoom, float focusX, float focusY) {
        float factor = zoom / currentZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        currentZoom = zoom;
    }

    /**
     * A picture smaller than the view along an axis is centred on it; a larger one may not leave
     * a gap at either edge.
     */
    private void clamp() {
        Drawable drawable = getDrawable();
        matrix.getValues(values);
        float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        matrix.postTranslate(clampOffset(values[Matrix.MTRANS_X], width, getWidth()),
                clampOffset(values[Matrix.MTRANS_Y], height, getHeight()));
    }

    private static float clampOffset(float offset, float content, float view) {
        if (content <= view) {
            return (view - content) / 2f - offset;
        }
        if (offset > 0f) {
            return -offset;
        }
        return offset < view - content ? view - content - offset : 0f;
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!zoomEnabled) {
                return false;
            }
            state = State.ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float zoom = Math.max(minScale, Math.min(maxScale, currentZoom * detector.getScaleFactor()));
            zoomTo(zoom, detector.getFocusX(), detector.getFocusY());
            clamp();
            setImageMatrix(matrix);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            state = State.NONE;
        }
    }

    /** Slides a zoomed picture on after a fling, slowing down, until its edges stop it. */
    public static final class Fling implements Runnable {
        public final TouchImageView view;
        public final OverScroller scroller;
        private int lastX;
        private int lastY;

        public Fling(TouchImageView view, int velocityX, int velocityY) {
            this.view = view;
            scroller = new OverScroller(view.getContext());
            view.state = State.FLING;
            view.matrix.getValues(view.values);
            lastX = (int) view.values[Matrix.MTRANS_X];
            lastY = (int) view.values[Matrix.MTRANS_Y];
            Drawable drawable = view.getDrawable();
            int width = (int) (drawable.getIntrinsicWidth() * view.values[Matrix.MSCALE_X]);
            int height = (int) (drawable.getIntrinsicHeight() * view.values[Matrix.MSCALE_Y]);
            // Along an axis where the picture fits, the offset stays where it is.
            int minX = width > view.getWidth() ? view.getWidth() - width : lastX;
            int maxX = width > view.getWidth() ? 0 : lastX;
            int minY = height > view.getHeight() ? view.getHeight() - height : lastY;
            int maxY = height > view.getHeight() ? 0 : lastY;
            scroller.fling(lastX, lastY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        @Override
        public void run() {
            if (view.state != State.FLING || !scroller.computeScrollOffset()) {
                if (view.state == State.FLING) {
                    view.state = State.NONE;
                }
                view.fling = null;
                return;
            }
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            view.translate(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
            view.postOnAnimation(this);
        }
    }

    /**
     * Animates the zoom to a target over a short time, keeping the picture point under the focus
     * where it is or, with centerFocus, carrying it to the middle of the view.
     */
    public static final class DoubleTapZoom implements Runnable {
        private static final long DURATION = 300;
        private final TouchImageView view;
        private final float startZoom;
        private final float targetZoom;
        private final float focusX;
        private final float focusY;
        private final boolean centerFocus;
        private final float[] point = new float[2];
        private final long start = SystemClock.uptimeMillis();
        private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        public DoubleTapZoom(TouchImageView view, float targetZoom, float focusX, float focusY, boolean centerFocus) {
            this.view = view;
            this.startZoom = view.currentZoom;
            this.targetZoom = targetZoom;
            this.focusX = focusX;
            this.focusY = focusY;
            this.centerFocus = centerFocus;
            view.state = State.ANIMATE_ZOOM;
            // The picture point under the focus, in drawable coordinates.
            Matrix inverse = new Matrix();
            view.matrix.invert(inverse);
            point[0] = focusX;
            point[1] = focusY;
            inverse.mapPoints(point);
        }

        @Override
        public void run() {
            float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION);
            float eased = interpolator.getInterpolation(t);
            view.zoomTo(startZoom + (targetZoom - startZoom) * eased, focusX, focusY);
            float[] now = {point[0], point[1]};
            view.matrix.mapPoints(now);
            float toX = centerFocus ? focusX + (view.getWidth() / 2f - focusX) * eased : focusX;
            float toY = centerFocus ? focusY + (view.getHeight() / 2f - focusY) * eased : focusY;
            view.matrix.postTranslate(toX - now[0], toY - now[1]);
            view.clamp();
            view.setImageMatrix(view.matrix);
            if (t < 1f) {
                view.postOnAnimation(this);
            } else {
                view.state = State.NONE;
            }
        }
    }
}
