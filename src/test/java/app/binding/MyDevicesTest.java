package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.resources.ViewIds;
import app.screens.Screens;
import app.settings.SettingsTest;
import bankserver.BankState;
import bankserver.SettingsState;
import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.ManageDevicesActivity;
import com.valritix.mbcphone.activities.MyDevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.SignIn;
import start.StartApp;

/** My devices, from Settings; a bound device is unbound, and this one bound, with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

    @Test
    public void boundDeviceIsListedAndUnboundWithTheSmsCode() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            SettingsState settings = SettingsState.of(signIn.server);
            ContainerActivity settingsScreen = SettingsTest.openSettings(signIn);
            SignIn.tap(settingsScreen.findViewById(ViewIds.settings_item_my_devices));
            MyDevicesActivity devices = SignIn.startedActivity(MyDevicesActivity.class, settingsScreen).get();
            SignIn.settle(() -> SettingsTest.byText(devices.getWindow().getDecorView(), "Office tablet") != null);
            assertNotNull(SettingsTest.byText(devices.getWindow().getDecorView(), "Office tablet"));

            SignIn.tap(devices.findViewById(ViewIds.btn_unbind));
            ManageDevicesActivity manage = SignIn.startedActivity(ManageDevicesActivity.class, devices).get();
            // "Unbind this device?" - Yes; the bank sends a code.
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(() -> SignIn.isShown(manage, ViewIds.code) && settings.code != null);
            SignIn.type(manage.findViewById(ViewIds.code), settings.code);
            SignIn.settle(() -> settings.devices.isEmpty());

            assertTrue(settings.devices.isEmpty());
            assertNotNull(SettingsTest.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    "Dialog unbind device success message"));
        } finally {
            signIn.close();
        }
    }

    /**
     * With no bound device the list offers to bind this one under a name the user types. Wrong
     * codes cost the bank's attempts; with none left the app ends the session at the sign-in form,
     * and after signing in again the device is bound with the right code and listed under its name.
     */
    @Test
    public void withNoBoundDeviceThisOneIsBoundWithTheSmsCode() throws Exception {
        SignIn signIn = SignIn.signIn();
        List<ActivityController<?>> again = new ArrayList<>();
        try {
            SettingsState settings = SettingsState.of(signIn.server);
            settings.devices.clear();
            ActivityController<ContainerActivity> settingsScreen = SettingsTest.openSettings(signIn.main);
            ActivityController<MyDevicesActivity> devices = myDevices(settingsScreen.get());
            ActivityController<ManageDevicesActivity> manage = bind(devices.get(), settings, "Work phone");
            TextView box = manage.get().findViewById(ViewIds.code);
            String sent = settings.code;
            String wrong = sent.startsWith("1") ? sent.replaceFirst("1", "2") : "1" + sent.substring(1);
            for (String says : new String[] {"Error wrong verification code 2", "Error wrong verification code 1"}) {
                SignIn.type(box, wrong);
                SignIn.settle(() -> SignIn.dialogShows("Error wrong verification code"), 10_000);
                assertTrue(StartApp.screen(manage.get()), SignIn.dialogShows(says));
                SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
                SignIn.settle(() -> box.length() == 0, 5000);
            }
            SignIn.type(box, wrong);
            SignIn.settle(() -> SignIn.dialogShows("Error verification code no attempts relog required"), 10_000);
            assertTrue(StartApp.screen(manage.get()), SignIn.dialogShows("Error verification code no attempts relog required"));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));

            // The sign-in form in a new task, which clears the old one: the system destroys its screens.
            AuthActivity auth = kept(again, SignIn.startedActivity(AuthActivity.class, manage.get()));
            Screens.close(signIn.mainController, settingsScreen, devices, manage);
            SignIn.settle(() -> SignIn.isShown(auth, ViewIds.sign_in_btn));
            SignIn.submit(auth, BankState.LOGIN, BankState.PASSWORD);
            SignIn.typeSentCode(auth, signIn.server);
            MainScreenActivity main = kept(again, SignIn.openMain(auth));

            MyDevicesActivity list = kept(again, myDevices(kept(again, SettingsTest.openSettings(main))));
            ManageDevicesActivity binding = kept(again, bind(list, settings, "Work phone"));
            SignIn.type(binding.findViewById(ViewIds.code), settings.code);
            SignIn.settle(() -> !settings.devices.isEmpty());
            assertTrue(signIn.server.received().toString(), signIn.server.received().contains("managedevice/bind/"));
            assertEquals(1, settings.devices.size());

            // OK closes the screen, and the list shows the device under the name typed.
            SignIn.settle(() -> SignIn.dialogShows("Dialog bind device success message"));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(binding::isFinishing);
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                    shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
            SignIn.settle(() -> SettingsTest.byText(list.getWindow().getDecorView(), "Current device Work phone") != null);
            assertNotNull(StartApp.screen(list), SettingsTest.byText(list.getWindow().getDecorView(), "Current device Work phone"));
        } finally {
            Screens.close(again.toArray(new ActivityController<?>[0]));
            signIn.close();
        }
    }

    /** The screen, kept in {@code screens} to close after the test. */
    private static <T extends Activity> T kept(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(screen);
        return screen.get();
    }

    /** Settings' "My devices". */
    private static ActivityController<MyDevicesActivity> myDevices(ContainerActivity settingsScreen) throws Exception {
        SignIn.tap(settingsScreen.findViewById(ViewIds.settings_item_my_devices));
        return SignIn.startedActivity(MyDevicesActivity.class, settingsScreen);
    }

    /**
     * The empty list's "bind this device", the device's name typed over the one the form offers
     * with the SMS profile, and "Next step", which asks the bank for the code.
     */
    private static ActivityController<ManageDevicesActivity> bind(MyDevicesActivity devices, SettingsState settings, String name)
            throws Exception {
        SignIn.settle(() -> SignIn.isShown(devices, ViewIds.bind_my_device_btn));
        SignIn.tap(devices.findViewById(ViewIds.bind_my_device_btn));
        ActivityController<ManageDevicesActivity> manage = SignIn.startedActivity(ManageDevicesActivity.class, devices);
        SignIn.settle(() -> SignIn.isShown(manage.get(), ViewIds.nextStepButton));
        SignIn.type(manage.get().findViewById(ViewIds.field_device_name).findViewById(ViewIds.fieldValue), name);
        SignIn.tap(manage.get().findViewById(ViewIds.nextStepButton));
        SignIn.settle(() -> SignIn.isShown(manage.get(), ViewIds.code) && settings.code != null, 10_000);
        assertTrue(StartApp.screen(manage.get()), SignIn.isShown(manage.get(), ViewIds.code));
        return manage;
    }
}
