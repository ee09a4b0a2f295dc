package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.resources.ViewIds;
import app.settings.SettingsTest;
import bankserver.SettingsState;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ManageDevicesActivity;
import com.valritix.mbcphone.activities.MyDevicesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.SignIn;

/** Job 114: my devices, from Settings; a bound device is unbound with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

    @Test
    public void boundDeviceIsListedAndUnboundWithTheSmsCode() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            SettingsState settings = SettingsState.of(signIn.server);
            ContainerActivity settingsScreen = SettingsTest.openSettings(signIn);
            settingsScreen.findViewById(ViewIds.settings_item_my_devices).performClick();
            MyDevicesActivity devices = SignIn.startedActivity(MyDevicesActivity.class, settingsScreen).get();
            SignIn.settle(() -> SettingsTest.byText(devices.getWindow().getDecorView(), "Office tablet") != null);
            assertNotNull(SettingsTest.byText(devices.getWindow().getDecorView(), "Office tablet"));

            devices.findViewById(ViewIds.btn_unbind).performClick();
            ManageDevicesActivity manage = SignIn.startedActivity(ManageDevicesActivity.class, devices).get();
            // "Unbind this device?" - Yes; the bank sends a code.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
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

    @Test
    public void withNoBoundDeviceThisOneIsBoundWithTheSmsCode() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            SettingsState settings = SettingsState.of(signIn.server);
            settings.devices.clear();
            ContainerActivity settingsScreen = SettingsTest.openSettings(signIn);
            settingsScreen.findViewById(ViewIds.settings_item_my_devices).performClick();
            MyDevicesActivity devices = SignIn.startedActivity(MyDevicesActivity.class, settingsScreen).get();
            // The list is empty, so the screen offers to bind this device.
            SignIn.settle(() -> SignIn.isShown(devices, ViewIds.bind_my_device_btn));
            devices.findViewById(ViewIds.bind_my_device_btn).performClick();
            ManageDevicesActivity manage = SignIn.startedActivity(ManageDevicesActivity.class, devices).get();
            // The form shows this device's name and the SMS profile; "Next step" asks for the code.
            SignIn.settle(() -> SignIn.isShown(manage, ViewIds.nextStepButton));
            manage.findViewById(ViewIds.nextStepButton).performClick();
            SignIn.settle(() -> SignIn.isShown(manage, ViewIds.code) && settings.code != null, 10_000);
            assertTrue(start.StartApp.screen(manage) + signIn.server.received(), SignIn.isShown(manage, ViewIds.code));
            // A wrong code costs one of the attempts the bank keeps, and the screen says how many are left.
            String sent = settings.code;
            SignIn.type(manage.findViewById(ViewIds.code), sent.startsWith("1") ? sent.replaceFirst("1", "2") : "1" + sent.substring(1));
            SignIn.settle(() -> SignIn.dialogShows("Error wrong verification code"), 10_000);
            assertTrue(start.StartApp.screen(manage), SignIn.dialogShows("Error wrong verification code 2"));
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            SignIn.settle(() -> ((TextView) manage.findViewById(ViewIds.code)).length() == 0, 5000);
            assertEquals(2, settings.attemptsLeft);
            SignIn.type(manage.findViewById(ViewIds.code), sent);
            SignIn.settle(() -> !settings.devices.isEmpty());

            assertTrue(signIn.server.received().toString(), signIn.server.received().contains("managedevice/bind/"));
            assertEquals(1, settings.devices.size());
        } finally {
            signIn.close();
        }
    }
}
