package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.ViewIds;
import bankserver.SettingsState;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.SignIn;

/** The settings menu, opened from the main screen's menu after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsMenuShowsTheBoundDevicesAndOpensSecurity() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            SettingsState settings = SettingsState.of(signIn.server);
            settings.devices.add(new SettingsState.Device("D2", "Phone", "35824005222222", 0L));
            ContainerActivity screen = openSettings(signIn);
            TextView count = screen.findViewById(ViewIds.settings_item_my_devices_count);
            SignIn.settle(() -> "2".contentEquals(count.getText()));
            assertEquals("2", count.getText().toString());
            assertTrue(signIn.server.received().contains("dictionary/managedevicelist/getdict"));

            SignIn.tap(screen.findViewById(ViewIds.settings_item_auth_sign));
            SignIn.startedActivity(SecuritySettingsActivity.class, screen);
        } finally {
            signIn.close();
        }
    }

    /** Opens Settings as the user does: the main screen's "Menu" tab, then its "Settings" row. */
    public static ContainerActivity openSettings(SignIn signIn) throws Exception {
        return openSettings(signIn.main).get();
    }

    /** Opens Settings from this main screen. */
    public static ActivityController<ContainerActivity> openSettings(MainScreenActivity main) throws Exception {
        BottomNavigationView bar = main.findViewById(ViewIds.navigation);
        SignIn.tap(bar.findViewById(ViewIds.bottom_menu_item_five));
        SignIn.settle(() -> byText(main.getWindow().getDecorView(), "Settings") != null);
        // The menu list takes taps through its touch listener: a finger down and up on the row.
        View row = byText(main.getWindow().getDecorView(), "Settings");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return SignIn.startedActivity(ContainerActivity.class, main);
    }

    /** The shown view with this text, or null. */
    public static View byText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
