/*
 * Runnable that toggles one widget on the SMS code screen according to flag, chosen by kind. Kind
 * 0 shows the circular timer or makes it INVISIBLE, which keeps its layout space. Kind 1 shows the
 * action button or removes it with GONE, and kind 2 does the same for the time label. Any other
 * kind enables or disables the code field. Each kind first checks that the state still has an
 * attached view, so runnables that run after onPause change nothing.
 */
package app.smslogin;

import android.view.View;
import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

public final class CodeViewUpdater implements Runnable {
    /**
     * 0 timer, 1 action button, 2 time label, anything else code input.
     */
    public final int kind;
    public final SmsLoginState state;
    /**
     * true means visible (or enabled for the code field), false means hidden or disabled.
     */
    public final boolean flag;

    public CodeViewUpdater(SmsLoginState smsLoginState, boolean flag, int kind) {
        this.kind = kind;
        this.state = smsLoginState;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SmsLoginState smsLoginState = this.state;
        boolean flag = this.flag;
        switch (this.kind) {
            case 0: {
                RetryView retryView = smsLoginState.view;
                if (retryView != null) {
                    ((CircularTimeProgress) ((SmsCodeFragment) retryView).binding.circleTimer).setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
                }
                return;
            }
            case 1: {
                RetryView retryView = smsLoginState.view;
                if (retryView != null) {
                    ((StyledMaterialButton) ((SmsCodeFragment) retryView).binding.btnCodeAction).setVisibility(flag ? View.VISIBLE : View.GONE);
                }
                return;
            }
            case 2: {
                RetryView retryView = smsLoginState.view;
                if (retryView != null) {
                    ((StyledAppCompatTextView) ((SmsCodeFragment) retryView).binding.labelCodeActionTime).setVisibility(flag ? View.VISIBLE : View.GONE);
                }
                return;
            }
            default: {
                RetryView retryView = smsLoginState.view;
                if (retryView != null) {
                    ((PinEditText) ((SmsCodeFragment) retryView).binding.code).setEnabled(flag);
                }
                return;
            }
        }
    }
}
