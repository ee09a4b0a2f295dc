package com.valritix.mbcphone.activities;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import bankserver.BankServer;
import start.SignIn;
import start.StartApp;

/**
 * The server's version notices at start-up: P311 asks for the update, whose button leaves
 * the app for its store page; P312 and P319 are notices the user closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeTest {

    @Test
    public void updateRequiredOpensTheStorePage() throws Exception {
        BankServer server = BankServer.start();
        server.fail("dictionary", "versionsinfo", "getdict", "P311", "This version is no longer supported. Please update the app.");
        try {
            AuthActivity activity = start(server);
            String shown = StartApp.screen(activity);
            assertTrue(shown, shown.contains("Please update the app."));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            StartApp.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void versionNoticeIsShown() throws Exception {
        BankServer server = BankServer.start();
        server.fail("dictionary", "versionsinfo", "getdict", "P319", "A new version is available.");
        try {
            AuthActivity activity = start(server);
            String shown = StartApp.screen(activity);
            assertTrue(shown, shown.contains("A new version is available."));
            // Closing the notice closes the app.
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            StartApp.settle(activity::isFinishing);
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The app's start on a device that agreed to the terms before, up to the first dialog. */
    private static AuthActivity start(BankServer server) throws InterruptedException {
        StartApp.pointAppAt(server);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        StartApp.settle(() -> StartApp.waitsForUser(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && StartApp.screen(activity).contains("App terms")) {
            SignIn.tap(dialog.findViewById(android.R.id.button1));
            StartApp.settle(() -> !dialog.isShowing() && StartApp.waitsForUser(activity));
        }
        return activity;
    }
}
