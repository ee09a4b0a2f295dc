/*
 * A global-layout callback that, on each layout pass, checks whether the soft keyboard is visible
 * and hides or shows a button on the target. kind decides which button: an EmailBankFragment's
 * sendButton or a BindStepController's nextButton. target is cast according to kind, so the two
 * must match when the listener is built.
 */
package app.screens;

import android.view.View;
import android.view.ViewTreeObserver;

import com.valritix.mbcphone.view.Keyboard;

import app.bind.ui.BindStepController;

/**
 * Hides a form's bottom button while the soft keyboard is shown.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The only named kind; any other value is handled as a bind step.
     */
    public static final int EMAIL = 0;

    public final int kind;
    public final Object target;
    public final View view;

    public KeyboardLayoutListener(Object target, View view, int kind) {
        this.kind = kind;
        this.target = target;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        switch (kind) {
            case EMAIL:
                EmailBankFragment f = (EmailBankFragment) target;
                // A detached fragment is skipped, so no view is changed after it leaves its
                // activity.
                if (f.getActivity() == null) {
                    return;
                }
                int visibility = Keyboard.isKeyboardVisible(view)
                        ? View.GONE
                        : View.VISIBLE;
                f.sendButton.setVisibility(visibility);
                break;
            default:
                BindStepController bs = (BindStepController) target;
                if (bs.fragment.getContext() == null) {
                    return;
                }
                // Only steps 1 and 2 toggle the button; on other steps its visibility is left as
                // it is.
                if (bs.stepId == 1 || bs.stepId == 2) {
                    int bindKeyboardVisibility = Keyboard.isKeyboardVisible(view)
                            ? View.GONE
                            : View.VISIBLE;
                    bs.nextButton.setVisibility(bindKeyboardVisibility);
                }
                break;
        }
    }
}
