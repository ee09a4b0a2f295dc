package app.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;

import com.valritix.mbcphone.activities.RestoreAccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.BankServer;
import bankserver.PublicRoutes;
import start.SignIn;
import start.StartApp;

/**
 * "Forgot password" on the sign-in form (the bank has recovery on): login and INN, the
 * control question, the errors for empty and wrong fields, then the new password the bank sends,
 * with which the app signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreAccessTest {

    @Test
    public void recoveryAsksTheQuestionAndShowsTheErrors() throws Exception {
        BankServer server = BankServer.start();
        server.state.setting("restoreAuthAccess", "recoveryEnabled", "1");
        server.state.user().controlQuestion = "Your first pet's name?";
        server.state.user().controlAnswer = "Rex";
        PublicRoutes.Recovery recovery = PublicRoutes.of(server).recoveries.get(0);
        try {
            SignInForm form = SignInForm.open(server);
            form.tap(ViewIds.label_remind_login_or_password);
            RestoreAccessActivity screen = SignInForm.follow(form.activity, RestoreAccessActivity.class,
                    s -> s.findViewById(ViewIds.login) != null);

            // Empty fields: "Next" stays off.
            assertFalse(screen.findViewById(ViewIds.action_button).isEnabled());
            SignIn.type(screen.findViewById(ViewIds.login), recovery.login);
            assertFalse(screen.findViewById(ViewIds.action_button).isEnabled());

            // A wrong INN: the server's refusal is shown and the step stays.
            SignIn.type(screen.findViewById(ViewIds.inn), "7700000000");
            SignIn.tap(screen.findViewById(ViewIds.action_button));
            StartApp.settle(() -> StartApp.screen(screen).contains("No user with this login and INN"));
            assertTrue(StartApp.screen(screen).contains("No user with this login and INN"));
            ShadowDialog.getLatestDialog().dismiss();

            SignIn.type(screen.findViewById(ViewIds.inn), server.state.user().customers.get(0).inn);
            SignIn.tap(screen.findViewById(ViewIds.action_button));
            StartApp.settle(() -> StartApp.screen(screen).contains(server.state.user().controlQuestion));

            // The phone turns on the question step: the question stays, and the login entered before.
            Bundle saved = new Bundle();
            InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
            RestoreAccessActivity turned = Robolectric.buildActivity(RestoreAccessActivity.class, screen.getIntent()).setup(saved).get();
            StartApp.settle(() -> StartApp.screen(turned).contains(server.state.user().controlQuestion));

            // A wrong answer costs an attempt and shows the server's message with the attempts left.
            SignIn.type(turned.findViewById(ViewIds.answer), "Tom");
            SignIn.tap(turned.findViewById(ViewIds.action_button));
            StartApp.settle(() -> StartApp.screen(turned).contains("Wrong answer to the control question"));
            assertEquals(2, recovery.answerAttempts);
            ShadowDialog.getLatestDialog().dismiss();

            SignIn.type(turned.findViewById(ViewIds.answer), server.state.user().controlAnswer);
            SignIn.tap(turned.findViewById(ViewIds.action_button));
            StartApp.settle(() -> recovery.answered && turned.findViewById(ViewIds.pwd) != null);
            assertTrue(recovery.answered);

            // The new password from the bank's SMS, "Sign in": back on the form the app signs in with it.
            SignIn.type(turned.findViewById(ViewIds.pwd), recovery.sentPassword);
            SignIn.tap(turned.findViewById(ViewIds.action_button));
            StartApp.settle(turned::isFinishing);
            Intent asked = shadowOf(form.activity).getNextStartedActivityForResult().intent;
            shadowOf(form.activity).receiveResult(asked, shadowOf(turned).getResultCode(), shadowOf(turned).getResultIntent());
            SignIn.settle(() -> SignIn.isShown(form.activity, ViewIds.code));
            SignIn.typeCode(form.activity, server.state.lastCode());
            MainScreenActivity main = SignIn.openMain(form.activity).get();
            String shown = StartApp.screen(main);
            assertTrue(shown, shown.contains(server.state.user().customers.get(0).name));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutRecoveryTheRemindScreenGivesTheBanksPhones() throws Exception {
        BankServer server = BankServer.start();
        server.state.setting("restoreAuthAccess", "mainText", "Call the bank to restore access");
        server.state.setting("restoreAuthAccess", "firstLabel", "Support");
        server.state.setting("restoreAuthAccess", "firstPhone", "8 800 000-00-00");
        try {
            SignInForm form = SignInForm.open(server);
            form.tap(ViewIds.label_remind_login_or_password);
            ContainerActivity screen = SignInForm.follow(form.activity, ContainerActivity.class,
                    s -> s.findViewById(ViewIds.first_contact_phone) != null);
            String shown = StartApp.screen(screen);
            assertTrue(shown, shown.contains("Call the bank to restore access") && shown.contains("\"Support\""));
            assertFalse(screen.findViewById(ViewIds.second_contact_phone).isShown());
            SignIn.tap(screen.findViewById(ViewIds.first_contact_phone));
            Intent dial = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:8 800 000-00-00", dial.getDataString());
        } finally {
            server.stop();
        }
    }
}
