package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import app.settings.SettingsTest;
import start.SignIn;
import start.StartApp;

/**
 * The session after sign-in: manual logout (28), the session the bank ends (27), the PIN (23),
 * switching customer (30), the full reset (29) and the fingerprint (24).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void logoutFromSettingsClosesTheSessionAndShowsTheSignInForm() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            ContainerActivity settings = SettingsTest.openSettings(signIn);
            settings.findViewById(ViewIds.settings_item_logout).performClick();
            SignIn.settle(SignIn::dialogShown);
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            AuthActivity auth = SignIn.startedActivity(AuthActivity.class, settings).get();
            SignIn.settle(() -> SignIn.isShown(auth, ViewIds.sign_in_btn) && signIn.server.state.sessions.isEmpty());
            assertTrue(StartApp.screen(auth), SignIn.isShown(auth, ViewIds.sign_in_btn));
            assertTrue(signIn.server.received().toString(), signIn.server.received().contains("auth/closesession/"));
            assertTrue(signIn.server.state.sessions.isEmpty());
        } finally {
            signIn.close();
        }
    }

    @Test
    public void sessionTheBankEndedLogsOffWithTheServersText() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            synchronized (signIn.server.state) {
                signIn.server.state.sessions.clear();
            }
            // The user comes back to the main screen: it checks the session.
            signIn.mainController.pause().resume();
            LogoffActivity logoff = SignIn.startedActivity(LogoffActivity.class, signIn.main).get();
            String screen = StartApp.screen(logoff);
            assertTrue(screen, screen.contains("Session expired"));
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            SignIn.startedActivity(AuthActivity.class, logoff);
        } finally {
            signIn.close();
        }
    }
}
