/*
 * Global layout listener that the fragment adds only in authorized mode. On each layout pass it
 * rechecks the keyboard on the coordinator layout and toggles the change button.
 */
package app.changepassword;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.action.CompatWrapper;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.StyledGradientButton;

/**
 * Hides the change password button while the keyboard is shown.
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ChangePasswordFragment fragment;

    public KeyboardVisibilityListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // GONE rather than INVISIBLE, so the button gives up its space while the user types.
        int v = Keyboard.isKeyboardVisible(
                (CoordinatorLayout) this.fragment.binding.coordinatorLayout)
                ? View.GONE : View.VISIBLE;
        ((StyledGradientButton) (
                (CompatWrapper) this.fragment.binding.compatWrapper).target)
                .setVisibility(v);
    }
}
