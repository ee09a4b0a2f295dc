/*
 * Forwards each frame of a ValueAnimator to one of four screens, chosen by kind. Each kind casts
 * target to the type it expects, so a mismatched target throws ClassCastException on the first
 * frame. Kinds 0 to 2 store the animated float on the target and post work to the target's
 * handler. The post is skipped when that handler is null, so a target that clears its handler (as
 * CodeExpiredDialog does in onPause) gets no UI updates while paused. Any other kind sets the
 * progress bar directly.
 */
package com.valritix.mbcphone.dialogs;

import android.animation.ValueAnimator;

import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;
import com.valritix.mbcphone.widget.binding.BindSmsPresenter;

import app.smslogin.SmsLoginState;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener
{
    /**
     * Selects the branch in onAnimationUpdate: 0 is CodeExpiredDialog, 1 is SmsLoginState, 2 is
     * SMSActionFixPresenter and any other value is BindSmsPresenter.
     */
    public final int kind;
    public final Object target;

    public AnimatorUpdateDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator)
    {
        switch(this.kind)
        {
            case 0:
                CodeExpiredDialog dialog = (CodeExpiredDialog) target;
                // Elapsed time is startSeconds plus the animated value, which counts up from 0 to
                // the remaining seconds.
                dialog.remainingSeconds = dialog.startSeconds + (Float) animator.getAnimatedValue();

                if(dialog.handler != null)
                    dialog.handler.post(dialog.tickTask);
                break;
            case 1:
                SmsLoginState loginState = (SmsLoginState) target;
                loginState.progress = (Float) animator.getAnimatedValue();
                if(loginState.handler != null)
                {
                    loginState.handler.post(loginState.timeoutAction);
                }
                break;
            case 2:
                SMSActionFixPresenter smsActionFixPresenter = (SMSActionFixPresenter) target;
                smsActionFixPresenter.progress = (Float) animator.getAnimatedValue();
                if(smsActionFixPresenter.handler != null)
                {
                    // The lambda reads progress when it runs, not when it is posted, so a later
                    // frame's value may be the one drawn.
                    smsActionFixPresenter.handler.post(() -> smsActionFixPresenter.binding.timeProgress.setProgress(smsActionFixPresenter.progress));
                }
                break;
            default:
                BindSmsPresenter bindSmsPresenter = (BindSmsPresenter) target;
                float progress = (Float)animator.getAnimatedValue();
                // The progress bar is touched only once the presenter's layout is set; otherwise
                // the frame is dropped.
                if(bindSmsPresenter.layout != null)
                {
                    bindSmsPresenter.binding.timeProgress.setProgress(progress);
                }
        }
    }
}
