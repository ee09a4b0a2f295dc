package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.ManageDevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.auth.ui.MenuSection;
import app.resources.ViewIds;
import bankserver.BankServer;
import bankserver.BankState;
import bankserver.MainPageRoutes;
import bankserver.SettingsState;
import start.SignIn;
import start.StartApp;

/**
 * The notices that block the main page after sign-in while the bank asks for a device
 * binding (auth/access z) or a control question (fp e), and the screens their buttons open.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockingNoticeTest {

    /** Signs in as the user does; the main page stays behind a notice, so it is not waited for. */
    private static ActivityController<MainScreenActivity> signInToNotice(BankServer server) throws Exception {
        ActivityController<AuthActivity> auth = SignIn.openForm(server);
        SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
        SignIn.typeSentCode(auth.get(), server);
        ActivityController<MainScreenActivity> main = SignIn.startedActivity(MainScreenActivity.class, auth.get());
        SignIn.settle(() -> SignIn.isShown(main.get(), ViewIds.warning_text));
        assertFalse(SignIn.isShown(main.get(), ViewIds.data_layout));
        return main;
    }

    /** Destroys the main screen (its broadcast receiver goes with it) and stops the server. */
    private static void close(BankServer server, ActivityController<MainScreenActivity> main) {
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    private static String notice(Activity main) {
        return ((TextView) main.findViewById(ViewIds.warning_text)).getText().toString();
    }

    /** Hands the main page the result of the screen its notice started, as the system does. */
    private static void returnTo(MainScreenActivity main, Intent started, Activity screen) {
        shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void bindingRequiredNoticeBindsTheDeviceWithTheSmsCode() throws Exception {
        BankServer server = BankServer.start();
        ActivityController<MainScreenActivity> controller = null;
        try {
            server.state.user().deviceAccess = 0;
            controller = signInToNotice(server);
            MainScreenActivity main = controller.get();
            assertEquals("Warning must bind device", notice(main));
            assertFalse(SignIn.isShown(main, ViewIds.optional_action_button));

            SignIn.tap(main.findViewById(ViewIds.action_button));
            Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
            ManageDevicesActivity bind = SignIn.startedActivity(ManageDevicesActivity.class, main).get();
            assertTrue(StartApp.screen(bind).contains("\"Bind device page title\""));
            // The device's name and the bank's one method (SMS) are filled in: Next.
            SignIn.tap(bind.findViewById(ViewIds.nextStepButton));
            SettingsState settings = SettingsState.of(server);
            SignIn.settle(() -> SignIn.isShown(bind, ViewIds.code) && settings.code != null);
            SignIn.type(bind.findViewById(ViewIds.code), settings.code);
            // the bank's answer, not the progress dialog that the code's request may show first
            SignIn.settle(() -> SignIn.dialogShows("Dialog bind device success message"));
            assertEquals("Dialog bind device success message",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.messageText)).getText().toString());
            assertEquals(1, server.state.user().deviceAccess);
            assertEquals(1, settings.devices.stream().filter(device -> device.imei.equals(started.getStringExtra("DeviceId"))).count());

            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(bind::isFinishing);
            returnTo(main, started, bind);
            SignIn.settle(() -> SignIn.isShown(main, ViewIds.data_layout));
            assertFalse(SignIn.isShown(main, ViewIds.notice_container));
        } finally {
            close(server, controller);
        }
    }

    @Test
    public void offeredBindingIsSkippedAndTheControlQuestionNoticeOpensItsScreen() throws Exception {
        BankServer server = BankServer.start();
        ActivityController<MainScreenActivity> controller = null;
        try {
            server.state.user().deviceAccess = 2;
            server.state.setting("restoreAuthAccess", "recoveryEnabled", "1");
            MainPageRoutes.state(server).askControlQuestion = true;
            controller = signInToNotice(server);
            MainScreenActivity main = controller.get();
            assertTrue(notice(main), notice(main).startsWith("Warning can bind device "));
            SignIn.tap(main.findViewById(ViewIds.optional_action_button));

            // The user has no control question yet.
            assertEquals("Set control question label", notice(main));
            SignIn.tap(main.findViewById(ViewIds.action_button));
            Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
            assertEquals(MenuSection.CONTROL_QUESTIONS, started.getSerializableExtra("TARGET_FRAGMENT"));
            ContainerActivity questions = SignIn.startedActivity(ContainerActivity.class, main).get();
            assertTrue(StartApp.screen(questions).contains("\"Restore access control question\""));
            questions.finish();
            returnTo(main, started, questions);
            SignIn.settle(() -> SignIn.isShown(main, ViewIds.data_layout));
            assertFalse(SignIn.isShown(main, ViewIds.notice_container));
        } finally {
            close(server, controller);
        }
    }
}
