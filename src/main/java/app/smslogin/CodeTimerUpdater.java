/*
 * Runnable that pushes one integer onto the SMS code screen, picked by kind. Kind 0 sets the
 * number of pin cells in the code field, and any other kind sets the circular timer's total
 * seconds. It is meant to be posted to the screen's handler, and it does nothing when the state
 * has no view attached.
 */
package app.smslogin;

import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;

public final class CodeTimerUpdater implements Runnable {
    /**
     * 0 means value is a pin count; any other value means value is a number of seconds.
     */
    public final int kind;
    public final SmsLoginState state;
    public final int value;

    public CodeTimerUpdater(SmsLoginState smsLoginState, int value, int kind) {
        this.kind = kind;
        this.state = smsLoginState;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                int count = this.value;
                SmsLoginState smsLoginState = this.state;
                RetryView retryView = smsLoginState.view;
                // view is null while the fragment is paused, so a runnable still queued at that
                // point is dropped. The cast assumes the attached view is an SmsCodeFragment.
                if (retryView != null) {
                    ((PinEditText) ((SmsCodeFragment) retryView).binding.code).setPinsCount(count);
                    return;
                }
                return;
            default:
                int seconds = this.value;
                SmsLoginState smsLoginState2 = this.state;
                RetryView retryView2 = smsLoginState2.view;
                if (retryView2 != null) {
                    ((CircularTimeProgress) ((SmsCodeFragment) retryView2).binding.circleTimer).setTotalSeconds(seconds);
                    return;
                }
                return;
        }
    }
}
