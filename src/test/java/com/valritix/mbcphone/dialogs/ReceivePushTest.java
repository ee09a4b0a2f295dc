package com.valritix.mbcphone.dialogs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.settings.SettingsTest;
import bankserver.SettingsState;
import com.google.firebase.messaging.RemoteMessage;
import com.valritix.mbcphone.activities.ReceivePushActivity;
import com.valritix.mbcphone.ms.push.FCMInteractionService;
import com.valritix.mbcphone.push.PushHandlingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.SignIn;

/**
 * A push Firebase hands to the app while the main screen is in front, or the tap on the
 * notification Firebase showed while the app was in the background, is listed in the push dialog;
 * closing it tells the bank it was read (managepush/read/push).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivePushTest {

    @Test
    public void anInfoPushIsListedAndClosingItMarksItRead() throws Exception {
        SignIn signIn = signInWithPushService();
        try {
            SettingsState settings = SettingsState.of(signIn.server);
            settings.pushes.add(new SettingsState.Push("info", "Bank closed on Monday", null, null, null, System.currentTimeMillis()));

            // Firebase's part: the push the bank sent (its id is its place in the bank's list).
            Robolectric.setupService(FCMInteractionService.class).onMessageReceived(new RemoteMessage.Builder("bank@fcm.googleapis.com")
                    .addData("messageid", "0").addData("messagetp", "info").addData("subject", "Bank news")
                    .addData("text", "Bank closed on Monday").build());
            closeListedPush(signIn, settings);
        } finally {
            signIn.close();
        }
    }

    @Test
    public void tappingThePushNotificationListsThePushOverTheMainScreen() throws Exception {
        SignIn signIn = signInWithPushService();
        try {
            SettingsState settings = SettingsState.of(signIn.server);
            settings.pushes.add(new SettingsState.Push("info", "Bank closed on Monday", null, null, null, System.currentTimeMillis()));
            // The user leaves the app; Firebase shows the push as a notification.
            signIn.mainController.pause().stop();

            // The system's part of the tap: the notification's intent starts the app's push activity
            // with the push's data, on top of the app's task.
            Intent tap = new Intent(RuntimeEnvironment.getApplication(), ReceivePushActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("messageid", "0").putExtra("messagetp", "info")
                    .putExtra("subject", "Bank news").putExtra("text", "Bank closed on Monday");
            ActivityController<ReceivePushActivity> receive = Robolectric.buildActivity(ReceivePushActivity.class, tap);
            shadowOf(receive.get()).setIsTaskRoot(false);
            receive.setup();
            SignIn.settle(() -> receive.get().isFinishing());
            assertTrue(receive.get().isFinishing());
            // Not over the push activity: the list waits for the main screen.
            assertNull(receive.get().getSupportFragmentManager().findFragmentByTag(PushListDialogFragment.TAG));
            receive.pause().stop().destroy();
            signIn.mainController.restart().resume();
            closeListedPush(signIn, settings);
        } finally {
            signIn.close();
        }
    }

    /** Signs in after doing the system's part of binding the app's push service. */
    private static SignIn signInWithPushService() throws Exception {
        // Binding the app's push service hands over the binder the service returns.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName handling = new ComponentName(app, PushHandlingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(handling), handling,
                Robolectric.setupService(PushHandlingService.class).onBind(null));
        return SignIn.signIn();
    }

    /** The push list shows the bank's info push over the main screen; "Close" marks it read at the bank. */
    private static void closeListedPush(SignIn signIn, SettingsState settings) throws Exception {
        SignIn.settle(() -> signIn.main.getSupportFragmentManager().findFragmentByTag(PushListDialogFragment.TAG) != null);
        DialogFragment list = (DialogFragment) signIn.main.getSupportFragmentManager().findFragmentByTag(PushListDialogFragment.TAG);
        View root = list.requireDialog().getWindow().getDecorView();
        assertNotNull(SettingsTest.byText(root, "Bank news"));
        assertNotNull(SettingsTest.byText(root, "Bank closed on Monday"));

        SignIn.tap(SettingsTest.byText(root, "Close"));
        SignIn.settle(() -> settings.pushes.get(0).read);
        assertTrue(signIn.server.received().contains("managepush/read/push"));
        assertTrue(settings.pushes.get(0).read);
        // The last push handled, the list closes.
        assertNull(signIn.main.getSupportFragmentManager().findFragmentByTag(PushListDialogFragment.TAG));
    }
}
