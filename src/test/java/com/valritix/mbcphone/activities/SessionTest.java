package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;

import java.math.BigDecimal;
import java.security.Security;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import app.database.CursorMapper;
import app.resources.ViewIds;
import app.settings.SettingsTest;
import bankserver.BankServer;
import bankserver.BankState;
import com.valritix.mbcphone.application.MBSClient;
import start.SignIn;
import start.StartApp;
import tech.brisavik.sdk.core.DeviceKeyStore;

/**
 * The session after sign-in: manual logout, the session the bank ends, the PIN,
 * switching customer, the full reset and the fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void logoutFromSettingsClosesTheSessionAndShowsTheSignInForm() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            AuthActivity auth = logOut(signIn.mainController);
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
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            AuthActivity auth = SignIn.startedActivity(AuthActivity.class, logoff).get();
            // The new task clears the old one: the system destroys the main screen.
            signIn.mainController.pause().stop().destroy();

            // Signed in again, the session ends while the main page shows: the user pulls it down to reload.
            SignIn.settle(() -> SignIn.isShown(auth, ViewIds.sign_in_btn));
            SignIn.submit(auth, BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth, signIn.server);
            ActivityController<MainScreenActivity> main = SignIn.openMain(auth);
            synchronized (signIn.server.state) {
                signIn.server.state.sessions.clear();
            }
            ((app.screens.MainPageFragment) main.get().getSupportFragmentManager().findFragmentById(ViewIds.content))
                    .mainAdapter.onRefresh();
            LogoffActivity refreshed = SignIn.startedActivity(LogoffActivity.class, main.get()).get();
            screen = StartApp.screen(refreshed);
            assertTrue(screen, screen.contains("Session expired"));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            AuthActivity form = SignIn.startedActivity(AuthActivity.class, refreshed).get();
            SignIn.settle(() -> SignIn.isShown(form, ViewIds.sign_in_btn));
            assertTrue(StartApp.screen(form), SignIn.isShown(form, ViewIds.sign_in_btn));
            main.pause().stop().destroy();
        } finally {
            signIn.close();
        }
    }

    @Test
    public void pinSetAfterSignInSignsInOnTheNextStartAndAWrongPinIsRefused() throws Exception {
        BankServer server = BankServer.start();
        try {
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.tap(auth.get().findViewById(ViewIds.set_pin));
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth.get(), server);
            typePin(auth.get(), "1357");
            typePin(auth.get(), "1357");
            SignIn.settle(() -> SignIn.isShown(auth.get(), ViewIds.action_button));
            SignIn.tap(auth.get().findViewById(ViewIds.action_button));

            // After a logout the sign-in screen asks for the PIN.
            AuthActivity again = logOut(SignIn.openMain(auth.get()));
            assertTrue(server.received().toString(), server.received().contains("auth/pin/create"));
            typePin(again, "2468");
            SignIn.settle(SignIn::dialogShown);
            String screen = StartApp.screen(again);
            assertTrue(screen + server.received(), screen.contains("Wrong PIN, tries left: 2"));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            typePin(again, "1357");
            // The PIN opens a session and the main screen loads that session's accounts.
            ActivityController<MainScreenActivity> main = SignIn.openMain(again);
            assertTrue(StartApp.screen(main.get()), StartApp.screen(main.get()).contains("00001"));
            assertEquals(1, server.state.sessions.values().stream().filter(s -> s.confirmed).count());

            // "Forgot the code" on the PIN form resets the PIN: the bank forgets it, the form asks for the password.
            AuthActivity third = logOut(main);
            SignIn.settle(() -> SignIn.isShown(third, ViewIds.label_forgot_code));
            SignIn.tap(third.findViewById(ViewIds.label_forgot_code));
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(() -> server.received().contains("auth/pin/reset") && SignIn.isShown(third, ViewIds.sign_in_btn));
            assertTrue(StartApp.screen(third) + server.received(), SignIn.isShown(third, ViewIds.sign_in_btn));
            assertTrue(server.received().contains("auth/pin/reset"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void fingerprintSignsInAfterThePinAndACancelledPromptLeavesThePinKeys() throws Exception {
        // The phone: a key store and an enrolled strong fingerprint.
        DeviceKeyStore.install();
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        BankServer server = BankServer.start();
        try {
            server.state.setting("auth", "touchID", "1");
            server.state.user().touch = true;
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.tap(auth.get().findViewById(ViewIds.set_pin));
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth.get(), server);
            typePin(auth.get(), "2580");
            typePin(auth.get(), "2580");
            // The bank allows the fingerprint: after the PIN the app offers it ("Use" or "Skip").
            SignIn.settle(() -> SignIn.isShown(auth.get(), ViewIds.optional_action_button));
            String offer = StartApp.screen(auth.get());
            assertTrue(offer, offer.contains("PIN code create success use touch ID"));
            // "Use" opens the prompt; the finger is accepted and the main screen opens.
            SignIn.tap(auth.get().findViewById(ViewIds.action_button));
            awaitPrompt();
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            AuthActivity again = logOut(SignIn.openMain(auth.get()));

            // The PIN form opens the prompt; cancelled, it leaves the PIN keys, which sign in.
            SignIn.settle(() -> SignIn.isShown(again, ViewIds.number_1));
            String form = StartApp.screen(again);
            assertTrue(form, form.contains("Enter PIN or use fingerprint to enter app"));
            awaitPrompt();
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancel");
            SignIn.settle(() -> !SignIn.isShown(again, ViewIds.finger_print));
            assertFalse(StartApp.screen(again), SignIn.isShown(again, ViewIds.finger_print));
            typePin(again, "2580");
            AuthActivity third = logOut(SignIn.openMain(again));

            // The next time the finger alone signs in: the bank opens a session and the main screen shows its accounts.
            awaitPrompt();
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            ActivityController<MainScreenActivity> main = SignIn.openMain(third);
            String screen = StartApp.screen(main.get());
            assertTrue(screen, screen.contains("00001") && screen.contains("00002"));
            assertEquals(1, server.state.sessions.values().stream().filter(s -> s.confirmed).count());
            main.pause().stop().destroy();
        } finally {
            server.stop();
            Security.removeProvider("AndroidKeyStore");
        }
    }

    /** Waits for the app's fingerprint prompt, which it shows 200 ms after asking for it. */
    private static void awaitPrompt() throws InterruptedException {
        SignIn.settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ShadowBiometricPrompt.getCurrentPrompt() != null;
        });
        if (ShadowBiometricPrompt.getCurrentPrompt() == null) {
            throw new AssertionError("No fingerprint prompt");
        }
    }

    @Test
    public void switchingCustomerShowsThatCustomersAccounts() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.user().customers.add(new BankState.Customer("102", "OOO Vasilek", "7709876543", "770901001"));
            state.user().accounts.add(new BankState.Account("303", "40702810500000000003", "102", "201", "810", "RUR",
                    new BigDecimal("777.00")));
        });
        try {
            View decor = signIn.main.getWindow().getDecorView();
            SignIn.tap(SettingsTest.byText(decor, "OOO Romashka"));
            SignIn.settle(SignIn::dialogShown);
            View row = SettingsTest.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OOO Vasilek");
            while (!(row.getTag() instanceof Integer)) {
                row = (View) row.getParent();
            }
            SignIn.tap(row);
            SignIn.settle(() -> StartApp.screen(signIn.main).contains("00003"));
            String screen = StartApp.screen(signIn.main);
            assertTrue(screen, screen.contains("OOO Vasilek") && screen.contains("00003"));
            assertFalse(screen, screen.contains("00001"));
        } finally {
            signIn.close();
        }
    }

    @Test
    public void addingAnotherServerWipesTheUsersDataAndStartsOverWithIt() throws Exception {
        SignIn signIn = SignIn.signIn();
        BankServer other = BankServer.start();
        try {
            AuthActivity auth = logOut(signIn.mainController);
            SignIn.settle(() -> SignIn.isShown(auth, ViewIds.sign_in_btn));
            CursorMapper oldDatabase = MBSClient.instance.encryptedDatabase;
            // "Add server" on the form: the user enters the other bank's address and confirms.
            SignIn.tap(auth.findViewById(ViewIds.label_add_server));
            SignIn.settle(SignIn::dialogShown);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            SignIn.type(dialog.findViewById(ViewIds.inputText), other.baseUrl());
            SignIn.tap(dialog.findViewById(android.R.id.button1));
            SignIn.settle(() -> other.received().contains("dictionary/bank/") && SignIn.isShown(auth, ViewIds.sign_in_btn));
            assertTrue(other.received().toString(), other.received().contains("config.xml"));
            // The old bank's database is closed and gone; the app opened a new one for the other bank.
            assertFalse(oldDatabase.database != null && oldDatabase.database.isOpen());
            assertTrue(MBSClient.instance.encryptedDatabase != oldDatabase && MBSClient.instance.isDatabaseOpen());
            // The user signs in at the other bank from the fresh start.
            SignIn.submit(auth, BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth, other);
            MainScreenActivity main = SignIn.openMain(auth).get();
            assertTrue(StartApp.screen(main), StartApp.screen(main).contains("OOO Romashka"));
            assertEquals(1, other.state.sessions.size());
        } finally {
            signIn.close();
            other.stop();
        }
    }

    /**
     * Logs out from Settings as the user does (the "Logout" row, OK); the sign-in screen the app
     * starts. The new task clears the old one: the system destroys the main screen and Settings.
     */
    static AuthActivity logOut(ActivityController<MainScreenActivity> main) throws Exception {
        ActivityController<ContainerActivity> settings = SettingsTest.openSettings(main.get());
        SignIn.tap(settings.get().findViewById(ViewIds.settings_item_logout));
        SignIn.settle(SignIn::dialogShown);
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        AuthActivity auth = SignIn.startedActivity(AuthActivity.class, settings.get()).get();
        settings.pause().stop().destroy();
        main.pause().stop().destroy();
        return auth;
    }

    /** Types a PIN on the PIN form's keys. */
    static void typePin(AuthActivity activity, String pin) throws InterruptedException {
        int[] keys = {ViewIds.number_0, ViewIds.number_1, ViewIds.number_2, ViewIds.number_3, ViewIds.number_4,
                ViewIds.number_5, ViewIds.number_6, ViewIds.number_7, ViewIds.number_8, ViewIds.number_9};
        SignIn.settle(() -> SignIn.isShown(activity, ViewIds.number_1));
        if (!SignIn.isShown(activity, ViewIds.number_1)) {
            throw new AssertionError("No PIN form:\n" + StartApp.screen(activity));
        }
        for (char digit : pin.toCharArray()) {
            SignIn.tap(activity.findViewById(keys[digit - '0']));
        }
        SignIn.settle(() -> false, 1_000);
    }
}
