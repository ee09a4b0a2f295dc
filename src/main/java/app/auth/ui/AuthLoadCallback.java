/*
 * Acts on a dialog result for the auth activity by actionId and never reads the result Bundle. 0
 * records terms acceptance and steps back, 1 resets the SMS code field, and any other value
 * finishes the activity.
 */
package app.auth.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.view.styled.PinEditText;

import app.config.SignInPresenter;
import app.config.SignInScreenState;
import app.prefs.PrefsHolder;
import app.smslogin.SmsCodeFragment;
import dialog.DialogResultListener;

public final class AuthLoadCallback implements DialogResultListener {
    public final int actionId;
    public final AuthActivity activity;

    public AuthLoadCallback(AuthActivity owner, int type) {
        actionId = type;
        activity = owner;
    }

    @Override
    public void onDialogResult(Bundle result) {
        switch (actionId) {
            case 0:
                SignInPresenter presenter = this.activity.authPresenter;
                // The agreement date is the current wall-clock time in milliseconds, written under
                // APP_TERMS_AGREEMENT_DATE with apply(), which saves to disk asynchronously.
                Long agreementDate = Long.valueOf(System.currentTimeMillis());
                PrefsHolder sharedPreferences = presenter.storage;
                (agreementDate != null
                        ? ((SharedPreferences) sharedPreferences.preferences).edit().putLong("APP_TERMS_AGREEMENT_DATE", agreementDate.longValue())
                        : ((SharedPreferences) sharedPreferences.preferences).edit().remove("APP_TERMS_AGREEMENT_DATE"))
                        .apply();
                presenter.loginState = SignInScreenState.IDLE;
                presenter.onBack(); break;
            case 1:
                SmsCodeFragment fragmentBySubId = (SmsCodeFragment) this.activity
                        .getSupportFragmentManager()
                        .findFragmentByTag(SmsCodeFragment.TAG);
                // The SMS code fragment may not be attached. When it is found, the field is
                // emptied, the keyboard is asked to show (flag 1 is
                // InputMethodManager.SHOW_IMPLICIT), and the field takes focus.
                if (fragmentBySubId != null) {
                    ((PinEditText) fragmentBySubId.binding.code).setText("");
                    fragmentBySubId.inputMethodManager.showSoftInput((PinEditText) fragmentBySubId.binding.code, 1);
                    ((PinEditText) fragmentBySubId.binding.code).requestFocus();
                } break;
            default:
                this.activity.finish();
        }
    }
}
