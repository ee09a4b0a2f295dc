package com.valritix.mbcphone.activities;

import android.content.Intent;
import android.os.Bundle;

import app.auth.ui.StatusBarColorActivity;
import app.util.DialogHelper;

/**
 * Shown when the server ends the session (error S103): tells the user why ("Text" extra) and then
 * starts the app over at the login screen, dropping every open screen.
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

    public final void backToLogin() {
        Intent intent = new Intent(this, AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
