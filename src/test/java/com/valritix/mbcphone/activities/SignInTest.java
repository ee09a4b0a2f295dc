package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import bankserver.BankServer;
import bankserver.BankState;
import start.SignIn;
import start.StartApp;

import com.valritix.mbcphone.view.styled.PinEditText;

/**
 * Sign-in from the form to the main screen against the stand-in bank: password, device step,
 * choice of the confirmation method, SMS code, forced password change and the
 * data the main screen loads; a wrong password and a wrong code.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signsInWithPasswordAndSmsCodeToTheMainScreenWithTheAccounts() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            String screen = StartApp.screen(signIn.main);
            BankState.User user = signIn.server.state.user();
            assertTrue(screen, screen.contains(user.customers.get(0).name));
            for (BankState.Account account : user.accounts) {
                // The card shows the number shortened to its first and last five digits.
                assertTrue(screen, screen.contains(account.number.substring(15)));
            }
            assertEquals(1, signIn.server.received().stream().filter("auth/code/send"::equals).count());
            // The next start remembers the login.
            AuthActivity again = SignIn.openForm(signIn.server).get();
            assertEquals(BankState.LOGIN, ((TextView) again.findViewById(ViewIds.login)).getText().toString());
        } finally {
            signIn.close();
        }
    }

    @Test
    public void deviceStepReportsTheDeviceAndNeedsNoCodeWhenTheBankAsksNone() throws Exception {
        BankServer server = BankServer.start();
        try {
            server.state.user().macNextStep = "0";
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.openMain(auth.get());
            assertEquals("4.8.1.48", server.state.devices.get("5e1f00d0c0ffee42").get("apv"));
            assertFalse(server.received().contains("auth/code/sms"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void severalConfirmationMethodsAreOfferedToChooseFrom() throws Exception {
        BankServer server = BankServer.start();
        try {
            server.state.user().profiles.add(new BankState.CryptoProfile(3, "P2", "eToken PASS"));
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(StartApp.screen(auth.get()), textView(chooser, "SMS") != null);
            SignIn.tap(textView(chooser, "eToken PASS"));
            SignIn.typeSentCode(auth.get(), server);
            SignIn.openMain(auth.get());
            assertTrue(server.received().contains("auth/code/etokenpass"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void signInTheBankAsksToConfirmTakesASecondCode() throws Exception {
        BankServer server = BankServer.start();
        try {
            server.state.user().confirmAuth = true;
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth.get(), server);
            SignIn.settle(() -> server.received().contains("confirm/start/user"));
            SignIn.typeSentCode(auth.get(), server);
            SignIn.openMain(auth.get());
            assertTrue(server.received().contains("confirm/check/user"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongPasswordShowsTheBanksErrorAndOpensNoSession() throws Exception {
        BankServer server = BankServer.start();
        try {
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, "Secret-2");
            String screen = StartApp.screen(auth.get());
            assertTrue(screen, screen.contains("Wrong login or password"));
            assertTrue(server.state.sessions.isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongCodeShowsTheAttemptsLeft() throws Exception {
        BankServer server = BankServer.start();
        try {
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.settle(() -> server.state.lastCode() != null);
            String sent = server.state.lastCode();
            SignIn.typeCode(auth.get(), sent.startsWith("1") ? sent.replaceFirst("1", "2") : "1" + sent.substring(1));
            String screen = StartApp.screen(auth.get());
            assertTrue(screen, screen.contains("Invalid SMS code attempt remaining 2"));
            // The code screen stays: the right code then signs in.
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.typeSentCode(auth.get(), server);
            SignIn.openMain(auth.get());
        } finally {
            server.stop();
        }
    }

    /**
     * The code screen opens with a box of the bank's 6 places and a countdown; once the code's
     * lifetime (120 s) has passed the box is closed and "Send SMS again" brings a new code, which signs in.
     */
    @Test
    public void anExpiredCodeIsSentAgain() throws Exception {
        BankServer server = BankServer.start();
        try {
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.settle(() -> server.state.lastCode() != null);
            PinEditText box = auth.get().findViewById(ViewIds.code);
            assertTrue(StartApp.screen(auth.get()), box.isEnabled() && box.getPinCount() == 6 && server.state.lastCode().length() == 6
                    && SignIn.isShown(auth.get(), ViewIds.circle_timer) && !SignIn.isShown(auth.get(), ViewIds.btn_code_action));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
            SignIn.settle(() -> SignIn.isShown(auth.get(), ViewIds.btn_code_action));
            assertFalse(StartApp.screen(auth.get()), box.isEnabled());
            SignIn.tap(auth.get().findViewById(ViewIds.btn_code_action));
            SignIn.settle(() -> server.received().stream().filter("auth/code/sms"::equals).count() == 2);
            SignIn.typeSentCode(auth.get(), server);
            SignIn.openMain(auth.get());
        } finally {
            server.stop();
        }
    }

    @Test
    public void mainScreenShowsTheLastSignInWhenTheUserAsksForIt() throws Exception {
        BankServer server = BankServer.start();
        try {
            server.state.user().showLastAuth = true;
            server.state.user().lastSignIn = 1797152400000L;
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth.get(), server);
            MainScreenActivity main = SignIn.startedActivity(MainScreenActivity.class, auth.get()).get();
            SignIn.settle(() -> StartApp.screen(main).contains("Last sign-in"));
            String screen = StartApp.screen(main);
            assertTrue(screen, screen.contains("Last sign-in 13.12.2026"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void forcedPasswordChangeTakesTheNewPassword() throws Exception {
        BankServer server = BankServer.start();
        try {
            server.state.user().changePassword = true;
            ActivityController<AuthActivity> auth = SignIn.openForm(server);
            SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth.get(), server);
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            ChangePasswordActivity change = SignIn.startedActivity(ChangePasswordActivity.class, auth.get()).get();
            SignIn.type(change.findViewById(ViewIds.old_password), BankState.PASSWORD);
            SignIn.type(change.findViewById(ViewIds.new_password), "Secret-3");
            SignIn.type(change.findViewById(ViewIds.new_password_confirm), "Secret-3");
            // The user has no control question yet: the screen asks for one, with the bank's hint.
            assertTrue(StartApp.screen(change), StartApp.screen(change).contains("#control_question_hint \"Choose a control question"));
            SignIn.type(change.findViewById(ViewIds.control_question), "First school");
            SignIn.type(change.findViewById(ViewIds.control_answer), "No. 5");
            SignIn.tap(change.findViewById(ViewIds.btn_change_password));
            // A progress dialog shows first: wait for the answer's.
            SignIn.settle(() -> SignIn.dialogShows("Password successful changed"));
            assertTrue(StartApp.screen(change), SignIn.dialogShows("Password successful changed"));
            assertFalse(server.state.user().changePassword);
            assertEquals("First school", server.state.user().controlQuestion);
        } finally {
            server.stop();
        }
    }

    /** The text view showing exactly this text, or null. */
    private static View textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
