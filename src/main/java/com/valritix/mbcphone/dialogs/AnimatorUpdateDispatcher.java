package com.valritix.mbcphone.dialogs;

import android.animation.ValueAnimator;

import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;
import com.valritix.mbcphone.widget.binding.BindSmsPresenter;

import app.smslogin.SmsLoginState;

/**
 * One update listener for several screens; kind picks the target type, so a mismatched kind throws
 * ClassCastException.
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener
{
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
                // Elapsed time is startSeconds plus the animated value, which counts down from the
                // remaining seconds to 0.
                dialog.remainingSeconds = dialog.startSeconds + (Float) animator.getAnimatedValue();

                // The handler is null while paused, so no ticks are posted then.
                if(dialog.handler != null)
                    dialog.handler.post(dialog.tickTask);
                break;
            case 1:
                SmsLoginState animatedValue = (SmsLoginState) target;
                animatedValue.progress = (Float) animator.getAnimatedValue();
                if(animatedValue.handler != null)
                {
                    animatedValue.handler.post(animatedValue.timeoutAction);
                }
                break;
            case 2:
                SMSActionFixPresenter animatedValue1 = (SMSActionFixPresenter) target;
                animatedValue1.progress = (Float) animator.getAnimatedValue();
                if(animatedValue1.handler != null)
                {
                    animatedValue1.handler.post(() -> animatedValue1.binding.timeProgress.setProgress(animatedValue1.progress));
                }
                break;
            default:
                BindSmsPresenter animatedValue2 = (BindSmsPresenter) target;
                float progress = (Float)animator.getAnimatedValue();
                // The progress view is touched only while the layout is present.
                if(animatedValue2.layout != null)
                {
                    animatedValue2.binding.timeProgress.setProgress(progress);
                }
        }
    }
}
