package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.valritix.mbcphone.dialogs.CodeExpiredDialog;
import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;
import com.valritix.mbcphone.widget.binding.BindSmsPresenter;

import app.auth.AuthStepHandler;
import app.parse.FragmentStringUtils;
import app.smslogin.SmsLoginState;

/**
 * End of the code-lifetime countdowns (kinds 2 to 5): each owner switches its screen to the
 * "code expired, request a new one" state. Kind 9 forgets the animator of an AuthStepHandler once
 * it has run.
 */
public final class MultiAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public MultiAnimatorListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 2: {
                CodeExpiredDialog dialog = (CodeExpiredDialog) owner;
                if (dialog.handler != null) {
                    dialog.handler.post(dialog.expireTask);
                }
                return;
            }
            case 3: {
                // The same widget states the code screen restores on resume after expiry.
                SmsLoginState state = (SmsLoginState) owner;
                state.timerExpired = true;
                if (state.handler != null) {
                    FragmentStringUtils.postClickEvent(state, false, 3, state.handler);
                    FragmentStringUtils.postClickEvent(state, true, 1, state.handler);
                    FragmentStringUtils.postClickEvent(state, false, 2, state.handler);
                    state.handler.post(state.timeoutAction);
                }
                return;
            }
            case 4: {
                SMSActionFixPresenter presenter = (SMSActionFixPresenter) owner;
                if (presenter.handler != null) {
                    presenter.handler.post(presenter.timerEndListener);
                }
                return;
            }
            case 5: {
                BindSmsPresenter presenter = (BindSmsPresenter) owner;
                presenter.timerAnimator = null;
                if (presenter.layout != null) {
                    presenter.updateTimer();
                }
                return;
            }
            default: {
                AuthStepHandler handler = (AuthStepHandler) owner;
                if (handler.extra == animation) {
                    handler.extra = null;
                }
            }
        }
    }
}
