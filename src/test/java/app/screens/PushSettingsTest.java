package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.network.DeviceIdProvider;
import app.resources.ViewIds;
import app.settings.SettingsTest;
import bankserver.BankServer;
import bankserver.BankState;
import bankserver.SettingsState;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ManagePushActivity;
import com.valritix.mbcphone.activities.PushSettingsActivity;
import com.valritix.mbcphone.dialogs.ProgressDialogFragment;
import com.valritix.mbcphone.push.DeviceRegistrationService;
import com.valritix.mbcphone.push.PushSettingsService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.SignIn;
import start.StartApp;

/**
 * At start the app registers the device for pushes with the token Firebase gets from Play
 * services; Settings switches the user's info pushes and code pushes on that device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    /** The bank's push project (its "CommonPush" settings) and the sender the tokens are for. */
    private static final String SENDER = "123456789012";

    @Test
    public void theDeviceIsRegisteredAtStartAndItsPushesAreSwitchedInSettings() throws Exception {
        String token = "token-" + UUID.randomUUID();
        List<Bundle> tokenRequests = playServices(token);
        bindPushServices();
        SignIn signIn = SignIn.signIn(state -> {
            pushesOn(state);
            state.grant("push");
        });
        try {
            // Firebase asked Play services for a token of the bank's sender; the bank has it with the device id.
            assertEquals(SENDER, tokenRequests.get(0).getString("sender"));
            SettingsState.PushDevice device = SettingsState.of(signIn.server).pushDevices.get(DeviceIdProvider.getDeviceId(signIn.main));
            assertNotNull(signIn.server.received().toString(), device);
            assertEquals(token, device.info.get("pushid"));
            assertEquals("Android", device.info.get("os"));

            ContainerActivity settingsScreen = Screens.opened(SettingsTest.openSettings(signIn.main)).get();
            PushSettingsActivity push = openPushSettings(settingsScreen);
            CompoundButton info = push.findViewById(ViewIds.info_push_switch);
            CompoundButton code = push.findViewById(ViewIds.auth_code_push_switch);
            assertTrue(info.isChecked());
            assertFalse(code.isChecked());

            SignIn.tap(info);
            SignIn.settle(() -> !device.infoPushes);
            assertFalse(device.infoPushes);
            SignIn.tap(info);
            SignIn.settle(() -> device.infoPushes);
            assertTrue(device.infoPushes);

            // Code pushes go through the bank's confirmation: an SMS code. A wrong one costs an
            // attempt; OK clears the box for the next try.
            SignIn.tap(code);
            ActivityController<ManagePushActivity> manageScreen = Screens.opened(SignIn.startedActivity(ManagePushActivity.class, push));
            ManagePushActivity manage = manageScreen.get();
            SettingsState settings = SettingsState.of(signIn.server);
            SignIn.settle(() -> SignIn.isShown(manage, ViewIds.code) && settings.code != null);
            TextView box = manage.findViewById(ViewIds.code);
            String sent = settings.code;
            SignIn.type(box, sent.startsWith("1") ? sent.replaceFirst("1", "2") : "1" + sent.substring(1));
            SignIn.settle(() -> SignIn.dialogShows("Error wrong verification code"));
            assertTrue(StartApp.screen(manage), SignIn.dialogShows("Error wrong verification code 2"));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(() -> box.length() == 0);
            SignIn.type(box, sent);
            SignIn.settle(() -> device.codePushes && SignIn.dialogShows("Push settings successfully changed"));
            assertTrue(device.codePushes);
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(() -> manage.isFinishing());
            // The system closes the finished screen.
            manageScreen.pause().stop().destroy();
            shadowOf(push).receiveResult(shadowOf(push).getNextStartedActivityForResult().intent,
                    shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
            assertTrue(code.isChecked());

            // Opened again, the screen shows the settings as changed.
            push.finish();
            PushSettingsActivity again = openPushSettings(settingsScreen);
            assertTrue(((CompoundButton) again.findViewById(ViewIds.info_push_switch)).isChecked());
            assertTrue(((CompoundButton) again.findViewById(ViewIds.auth_code_push_switch)).isChecked());
        } finally {
            Screens.closeOpened();
            signIn.close();
        }
    }

    /** The bank refuses to switch code pushes: its reason shows, with no progress left over it. */
    @Test
    public void aRefusedCodePushSwitchShowsTheReasonWithoutProgress() throws Exception {
        playServices("token-" + UUID.randomUUID());
        bindPushServices();
        SignIn signIn = SignIn.signIn(state -> {
            pushesOn(state);
            state.grant("push");
        });
        try {
            signIn.server.fail("managepush", "code", "push", "P500", "Code pushes are not available");
            PushSettingsActivity push = openPushSettings(Screens.opened(SettingsTest.openSettings(signIn.main)).get());
            SignIn.tap(push.findViewById(ViewIds.auth_code_push_switch));
            ManagePushActivity manage = Screens.opened(SignIn.startedActivity(ManagePushActivity.class, push)).get();
            SignIn.settle(() -> SignIn.dialogShows("Code pushes are not available"));
            assertTrue(StartApp.screen(manage), SignIn.dialogShows("Code pushes are not available"));
            assertNull(StartApp.screen(manage), manage.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG));
        } finally {
            Screens.closeOpened();
            signIn.close();
            // Firebase keeps its token store in a static field; the next test's sign-in asks Play services anew.
            java.lang.reflect.Field tokens = com.google.firebase.messaging.FirebaseMessaging.class.getDeclaredField("store");
            tokens.setAccessible(true);
            tokens.set(null, null);
        }
    }

    @Test
    public void withoutPlayServicesTheSignInFormSaysRegistrationFailed() throws Exception {
        bindPushServices();
        BankServer server = BankServer.start();
        ActivityController<AuthActivity> auth = null;
        try {
            pushesOn(server.state);
            auth = SignIn.openForm(server);
            assertTrue(StartApp.screen(auth.get()), SignIn.dialogShows("Cm registration failed"));
            assertTrue(SettingsState.of(server).pushDevices.isEmpty());
        } finally {
            if (auth != null) {
                Screens.close(auth);
            }
            server.stop();
        }
    }

    /**
     * The bank refuses to register a device whose notifications are off, and the sign-in
     * form shows the bank's reason.
     */
    @Test
    public void aDeviceWithNotificationsOffIsRefusedWithTheBanksReason() throws Exception {
        playServices("token-" + UUID.randomUUID());
        bindPushServices();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        BankServer server = BankServer.start();
        ActivityController<AuthActivity> auth = null;
        try {
            pushesOn(server.state);
            auth = SignIn.openForm(server);
            assertTrue(StartApp.screen(auth.get()), SignIn.dialogShows("Notifications are off on this device: the bank sends it no pushes"));
            assertTrue(SettingsState.of(server).pushDevices.isEmpty());
        } finally {
            if (auth != null) {
                Screens.close(auth);
            }
            server.stop();
        }
    }

    /** The bank has pushes on and gives its Firebase project for them. */
    private static void pushesOn(BankState state) {
        state.serverSettings.put("ph", "1");
        state.setting("commonPush", "fcmApplicationId", "1:" + SENDER + ":android:5e1f00d0c0ffee42");
        state.setting("commonPush", "fcmApiKey", "AIzaSyStandInKeyOfTheBanksPushProject01");
        state.setting("commonPush", "fcmProjectId", "bank-push");
        state.setting("commonPush", "fcmid", SENDER);
    }

    /** Settings' push item, then the push settings screen it opens. */
    private static PushSettingsActivity openPushSettings(ContainerActivity settingsScreen) throws Exception {
        SignIn.settle(() -> SignIn.isShown(settingsScreen, ViewIds.settings_item_push));
        SignIn.tap(settingsScreen.findViewById(ViewIds.settings_item_push));
        return Screens.opened(SignIn.startedActivity(PushSettingsActivity.class, settingsScreen)).get();
    }

    /** The system's part of binding the app's registration and settings services: it hands over their binders. */
    private static void bindPushServices() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName registration = new ComponentName(app, DeviceRegistrationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(registration), registration,
                Robolectric.setupService(DeviceRegistrationService.class).onBind(null));
        ComponentName settings = new ComponentName(app, PushSettingsService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(settings), settings,
                Robolectric.setupService(PushSettingsService.class).onBind(null));
    }

    /**
     * Plays Google Play services on the device: installed, and its registration service answers
     * Firebase's token requests with {@code token}. Returns the requests it was sent.
     */
    private static List<Bundle> playServices(String token) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(231818044L);
        gms.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(gms);
        List<Bundle> requests = new ArrayList<>();
        Handler service = new Handler(Looper.getMainLooper(), request -> {
            requests.add(request.getData().getBundle("data"));
            Bundle data = new Bundle();
            data.putString("registration_id", token);
            Message answer = Message.obtain(null, request.what);
            answer.arg1 = request.arg1;
            answer.getData().putBundle("data", data);
            try {
                request.replyTo.send(answer);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
            return true;
        });
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(gms.packageName),
                new ComponentName(gms.packageName, "com.google.android.gms.RegistrationService"),
                new Messenger(service).getBinder());
        return requests;
    }
}
