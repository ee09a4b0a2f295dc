/*
 * Keyboard action handler for the code field. It sends the typed text to the auth activity as the
 * confirmation code, then clears the field so a retry starts empty.
 */
package app.smslogin;


import app.config.AuthActivityHost;
import android.view.KeyEvent;
import android.widget.TextView;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.view.styled.PinEditText;

public final class PinSubmitListener implements TextView.OnEditorActionListener {
    public final SmsCodeFragment fragment;

    public PinSubmitListener(SmsCodeFragment smsCodeFragment) {
        this.fragment = smsCodeFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        SmsCodeFragment smsCodeFragment = this.fragment;
        // The fragment's host must be an AuthActivity here, or the cast below throws
        // ClassCastException.
        AuthActivityHost authActivityHost = smsCodeFragment.activity;
        String code = ((PinEditText) smsCodeFragment.binding.code).getText().toString();
        ((AuthActivity) authActivityHost).submitConfirmationCode(code);
        ((PinEditText) smsCodeFragment.binding.code).setText("");
        // Returning false reports the action as not consumed, so the editor's default handling for
        // it still runs.
        return false;
    }
}
