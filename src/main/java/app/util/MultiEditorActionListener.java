package app.util;

import android.view.KeyEvent;
import android.widget.TextView;

import com.valritix.mbcphone.widget.action.ETokenActionFixPresenter;
import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;

import app.action.SmsState;
import app.action.TokenState;

/**
 * Keyboard action of the code field on the e-token (kind 1) and SMS (kind 2) confirmation steps:
 * sends the typed code unless a check is already running.
 */
public final class MultiEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object owner;

    public MultiEditorActionListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String code = view.getText().toString();
        if (kind == 1) {
            ETokenActionFixPresenter presenter = (ETokenActionFixPresenter) owner;
            if (presenter.state == TokenState.ENTER_CODE && !code.isEmpty()) {
                presenter.code = code;
                ETokenActionFixPresenter.sendEtokenAuthRequest(presenter);
            }
        } else {
            SMSActionFixPresenter presenter = (SMSActionFixPresenter) owner;
            if (presenter.state == SmsState.ENTER_CODE && !code.isEmpty()) {
                presenter.code = code;
                SMSActionFixPresenter.sendSmsAuthRequest(presenter);
            }
        }
        // Not consumed, so the keyboard still closes.
        return false;
    }
}
