package app.offices;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.AtmsOfficesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.BankServer;
import bankserver.PublicRoutes;
import start.SignIn;
import start.StartApp;

/** "Offices and ATMs" from the sign-in form: the list of the bank's points, a point's details, route and call. */
@RunWith(RobolectricTestRunner.class)
public class OfficesScreenTest {

    @Test
    public void listShowsTheBanksPointsAndDetailsCallTheOffice() throws Exception {
        BankServer server = BankServer.start();
        try {
            SignInForm form = SignInForm.open(server);
            form.tap(ViewIds.mapBtn);
            AtmsOfficesActivity screen = SignInForm.follow(form.activity, AtmsOfficesActivity.class,
                    s -> server.received().contains("dictionary/department/"));
            // Location is not granted: the app says so, and the user closes the notice.
            String notice = StartApp.screen(screen);
            assertTrue(notice, notice.contains("Warning location permission not granted"));
            SignIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignInForm.idle(300);
            SignIn.tap(screen.findViewById(ViewIds.btn_two));
            SignInForm.idle(500);
            String shown = StartApp.screen(screen);
            // Two headers, two offices and two ATMs from the stand-in's lists.
            RecyclerView list = screen.findViewById(ViewIds.list);
            assertEquals(6, list.getAdapter().getItemCount());
            assertTrue(shown, shown.contains("\"Head office\"") && shown.contains("\"North branch\"")
                    && shown.contains("\"ATM at the head office\""));

            SignInForm.tapRow(list, 1);
            shown = StartApp.screen(screen);
            assertTrue(shown, shown.contains("#design_bottom_sheet") && shown.contains("#working_time \"Mon-Fri 9:00-18:00\""));
            android.app.Dialog details = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // A route needs the user's place; with no location the app says so.
            SignIn.tap(details.findViewById(ViewIds.build_route_btn));
            SignInForm.idle(300);
            shown = StartApp.screen(screen);
            assertTrue(shown, shown.contains("Message GPS service disabled"));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            SignIn.tap(details.findViewById(ViewIds.phone_container));
            Intent dial = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + PublicRoutes.of(server).offices.get(0).phone, dial.getDataString());
        } finally {
            server.stop();
        }
    }
}
