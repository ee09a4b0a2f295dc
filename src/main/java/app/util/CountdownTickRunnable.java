package app.util;

import com.valritix.mbcphone.dialogs.CodeExpiredDialog;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;

import app.resources.ViewIds;
import app.smslogin.RetryView;
import app.smslogin.SmsCodeFragment;
import app.smslogin.SmsLoginState;

/**
 * One tick of a code-lifetime countdown, posted to the main thread: kind 13 moves the timer circle
 * of the code-expired dialog, kind 15 the one of the SMS code screen.
 */
public final class CountdownTickRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CountdownTickRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 13) {
            CodeExpiredDialog dialog = (CodeExpiredDialog) target;
            ((CircularTimeProgress) dialog.view.findViewById(ViewIds.circle_timer)).setProgress(dialog.remainingSeconds);
            return;
        }
        SmsLoginState state = (SmsLoginState) target;
        RetryView view = state.view;
        // The view is null while the screen is paused; the tick is then dropped.
        if (view != null) {
            ((CircularTimeProgress) ((SmsCodeFragment) view).binding.circleTimer).setProgress(state.progress);
        }
    }
}
