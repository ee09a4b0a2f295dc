/*
 * Keeps the screen's AutoNestedScrollView panel from intercepting touches meant for another view.
 * Mode 0 and any unlisted mode do this only on action 0 and return false, so the view still
 * handles the event; mode 1 does it on every event.
 */
package app.settings2;

import android.view.MotionEvent;
import android.view.View;

import com.valritix.mbcphone.view.AutoNestedScrollView;

public final class TouchListener implements View.OnTouchListener {

    public final SignInFragment screen;
    public final int mode;

    public TouchListener(SignInFragment screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (mode) {
            case 0:
                if (e.getAction() == 0) {
                    ((AutoNestedScrollView) screen.binding.panel).requestDisallowInterceptTouchEvent(true);
                }
                return false;
            // Returning true consumes each event, so the touched view's own touch handling never
            // receives it.
            case 1:
                ((AutoNestedScrollView) screen.binding.panel).requestDisallowInterceptTouchEvent(true);
                return true;
            default:
                if (e.getAction() == 0) {
                    ((AutoNestedScrollView) screen.binding.panel).requestDisallowInterceptTouchEvent(true);
                }
                return false;
        }
    }
}
