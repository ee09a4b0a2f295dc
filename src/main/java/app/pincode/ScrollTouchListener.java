/*
 * Stops the PIN screen's scroll view, and through it its ancestors, from intercepting a touch
 * gesture, so the touched child keeps handling it.
 */
package app.pincode;

import android.view.MotionEvent;
import android.view.View;

import com.valritix.mbcphone.view.AutoNestedScrollView;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final int mode;
    public final PinCodeFragment owner;

    public ScrollTouchListener(PinCodeFragment pinCodeFragment, int mode) {
        this.mode = mode;
        this.owner = pinCodeFragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            // Mode 0 acts only on ACTION_DOWN (0) and returns false, leaving the event to the
            // view's own handling. Any other mode acts on every event and returns true, which
            // consumes it.
            case 0:
                if (motionEvent.getAction() == 0) {
                    ((AutoNestedScrollView) this.owner.binding.scrollView).requestDisallowInterceptTouchEvent(true);
                }
                return false;
            default:
                ((AutoNestedScrollView) this.owner.binding.scrollView).requestDisallowInterceptTouchEvent(true);
                return true;
        }
    }
}
