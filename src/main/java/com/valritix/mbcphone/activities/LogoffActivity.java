package com.valritix.mbcphone.activities;

import android.os.Bundle;

import app.auth.ui.StatusBarColorActivity;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;

/**
 * Shown when the server ends the session (error S103): tells the user why ("Text" extra) and then
 * logs off, starting the app over at the login screen and dropping every open screen.
 */
public class LogoffActivity extends StatusBarColorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasInitialized) return;
        // The dialog fragment survives recreation by itself.
        if (savedInstanceState == null) {
            DialogHelper.showInfoDialogWithListener(this, getIntent().getStringExtra("Text"), result -> backToLogin());
        }
    }

    @Override
    public void onBackPressed() {
        backToLogin();
    }

    /**
     * Logs off as the user's logout does: the session and the data loaded under it are dropped,
     * so the next sign-in loads its own.
     */
    public final void backToLogin() {
        MBSClient.instance.repository.proceed();
        finish();
    }
}
