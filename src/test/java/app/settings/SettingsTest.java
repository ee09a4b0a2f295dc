package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.model2.AppSection;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import bankserver.SettingsState;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.SignIn;

/** Job 111: the settings menu, opened from the main screen's menu after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsMenuShowsTheBoundDevicesAndOpensSecurity() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            SettingsState settings = SettingsState.of(signIn.server);
            settings.devices.add(new SettingsState.Device("D2", "Phone", "35824005222222", 0L));
            // The menu item's tap.
            BottomMenuHelper.openItem(signIn.main, AppSection.SETTINGS);
            ContainerActivity screen = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            TextView count = screen.findViewById(ViewIds.settings_item_my_devices_count);
            SignIn.settle(() -> "2".contentEquals(count.getText()));
            assertEquals("2", count.getText().toString());
            assertTrue(signIn.server.received().contains("dictionary/managedevicelist/getdict"));

            screen.findViewById(ViewIds.settings_item_auth_sign).performClick();
            SignIn.startedActivity(SecuritySettingsActivity.class, screen);
        } finally {
            signIn.close();
        }
    }
}
