package com.valritix.mbcphone.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.auth.ui.StatusBarColorActivity;
import app.config.LoginCallbacks;
import app.config.PinCodeListener;
import app.pincode.PinCodeFragment;
import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Sets a new PIN from the security settings (extra SET_PIN_CODE): the PIN form asks for it twice
 * and the activity returns it as DATA; leaving the form returns no PIN. The sign-in actions the PIN
 * form offers on the launcher screen do nothing here.
 */
public class PinCodeActivity extends StatusBarColorActivity implements PinCodeListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) {
            return;
        }
        setContentView(LayoutIds.base_activity);
        if (savedInstanceState == null) {
            PinCodeFragment fragment = PinCodeFragment.newInstance(0, getIntent().getBooleanExtra("SET_PIN_CODE", false));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(ViewIds.activityRoot, fragment, PinCodeFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public final void createPin(String pin, boolean confirming) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("DATA", pin));
        finish();
    }

    @Override
    public final void close() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public final void dispatchInit(LoginCallbacks callback) { }

    @Override
    public final void dispatchSetup(LoginCallbacks callback) { }

    @Override
    public final void dispatchAuth(LoginCallbacks callback) { }

    @Override
    public final void dispatchConfirm(LoginCallbacks callback) { }

    @Override
    public final void dispatchSmsStep(LoginCallbacks callback) { }

    @Override
    public final void dispatchEtokenStep(LoginCallbacks callback) { }

    @Override
    public final void dispatchRetry(LoginCallbacks callback) { }

    @Override
    public final void dispatchDataLoad(LoginCallbacks callback) { }

    @Override
    public final void dispatchLogout(LoginCallbacks callback) { }

    @Override
    public final void dispatchFinish(LoginCallbacks callback) { }

    @Override
    public final void loginWithPassword(String login, boolean remember, boolean fingerprint) { }

    @Override
    public final void submitEtokenAuth(String login, String password, boolean remember) { }

    @Override
    public final void submitPhone(String phone, boolean remember) { }

    @Override
    public final String getUserLogin() {
        return null;
    }

    @Override
    public final void clearAllUserData() { }

    @Override
    public final void cancelLoading() { }

    @Override
    public final void openMainScreen() { }

    @Override
    public final void refreshState() { }
}
