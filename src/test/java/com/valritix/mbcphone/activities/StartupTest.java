package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import bankserver.BankServer;
import start.SignIn;
import start.StartApp;

/** Start-up of the app against the stand-in bank server, as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private BankServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        StartApp.pointAppAt(server);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartAsksForTheTermsThenLoadsAndShowsTheSignInForm() throws Exception {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        StartApp.settle(() -> StartApp.waitsForUser(activity));
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("App terms agreement text", text(terms, ViewIds.messageText));
        assertNull(activity.findViewById(ViewIds.sign_in_btn));

        SignIn.tap(terms.findViewById(android.R.id.button1));
        StartApp.settle(() -> !terms.isShowing() && StartApp.waitsForUser(activity));
        assertTrue(prefs.getLong("APP_TERMS_AGREEMENT_DATE", 0L) > 0L);
        assertTrue(server.received().containsAll(java.util.Arrays.asList("config.xml",
                "dictionary/versionsinfo/getdict", "dictionary/style40/", "dictionary/localization/getdict", "dictionary/bank/")));
        assertTrue(activity.findViewById(ViewIds.sign_in_btn).isShown());
        assertTrue(activity.findViewById(ViewIds.login).isShown());
        assertTrue(activity.findViewById(ViewIds.pwd).isShown());
    }

    @Test
    public void aServerErrorReplyIsShownWithItsText() throws Exception {
        prefs.edit().putLong("APP_TERMS_AGREEMENT_DATE", 1L).commit();
        server.fail("dictionary", "versionsinfo", "getdict", "V1", "Versions are not available");
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        StartApp.settle(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Versions are not available", text(ShadowDialog.getLatestDialog(), ViewIds.messageText));
        assertTrue(activity.findViewById(ViewIds.sign_in_btn).isShown());
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        prefs.edit().putLong("APP_TERMS_AGREEMENT_DATE", 1L).commit();
        server.stop();
        Robolectric.buildActivity(AuthActivity.class).setup();
        StartApp.settle(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Error server unavailable", text(ShadowDialog.getLatestDialog(), ViewIds.messageText));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
