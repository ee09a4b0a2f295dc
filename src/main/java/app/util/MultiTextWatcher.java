package app.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.widget.action.ETokenActionFixPresenter;
import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;
import com.valritix.mbcphone.widget.binding.BindSmsPresenter;

import app.action.SmsState;
import app.action.TokenState;
import app.attachment.upload.DictionaryPresenter;
import app.bind.ui.BindAuthTypePresenter;
import app.bind.ui.ETokenBindPresenter;
import app.smslogin.SmsCodeFragment;

/**
 * Text watcher shared by the code-entry and search fields; kind selects the owner. Code fields
 * keep the typed code in their owner and submit it as soon as it has the full length.
 */
public final class MultiTextWatcher implements TextWatcher {
    public final int kind;
    public final Object owner;

    public MultiTextWatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        switch (kind) {
            case 3: {
                // Login confirmation code; the field is cleared after the submit, as on the
                // keyboard's done action.
                SmsCodeFragment fragment = (SmsCodeFragment) owner;
                PinEditText codeField = (PinEditText) fragment.binding.code;
                if (text.length() == codeField.getPinCount()) {
                    ((AuthActivity) fragment.activity).submitConfirmationCode(text);
                    codeField.setText("");
                }
                return;
            }
            case 4:
                ((DictionaryPresenter) owner).setSearchQuery(text);
                return;
            case 5: {
                ETokenActionFixPresenter presenter = (ETokenActionFixPresenter) owner;
                presenter.code = text;
                if (text.length() == 6 && presenter.state == TokenState.ENTER_CODE) {
                    ETokenActionFixPresenter.sendEtokenAuthRequest(presenter);
                }
                return;
            }
            case 6: {
                SMSActionFixPresenter presenter = (SMSActionFixPresenter) owner;
                presenter.code = text;
                if (text.length() == presenter.binding.pinEditText.getPinCount() && presenter.state == SmsState.ENTER_CODE) {
                    SMSActionFixPresenter.sendSmsAuthRequest(presenter);
                }
                return;
            }
            case 7:
                ((BindAuthTypePresenter) owner).updateNextButton();
                return;
            case 8: {
                ETokenBindPresenter presenter = (ETokenBindPresenter) owner;
                presenter.code = text;
                if (text.length() == 6) {
                    presenter.startBinding();
                }
                return;
            }
            default: {
                BindSmsPresenter presenter = (BindSmsPresenter) owner;
                presenter.smsCode = text;
                if (text.length() == presenter.pinsCount) {
                    presenter.startBinding();
                }
            }
        }
    }
}
