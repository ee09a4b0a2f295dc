package app.config;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

import app.resources.ViewIds;

import bankserver.BankServer;
import bankserver.PublicRoutes;
import start.SignIn;
import start.StartApp;

/** "Demo mode" on the sign-in form signs in as the bank's demo user, to its main screen. */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

    @Test
    public void demoModeOpensTheDemoUsersMainScreen() throws Exception {
        BankServer server = BankServer.start();
        try {
            AuthActivity form = SignIn.openForm(server).get();
            SignIn.tap(form.findViewById(ViewIds.label_demo));
            SignIn.settle(SignIn::dialogShown);
            String shown = StartApp.screen(form);
            assertTrue(shown, shown.contains("\"Yes\"") || shown.contains("\"Dialog OK\""));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            MainScreenActivity main = SignIn.openMain(form).get();
            shown = StartApp.screen(main);
            assertTrue(shown, shown.contains(PublicRoutes.of(server).demo.customers.get(0).name));
            assertTrue(server.received().contains("auth/demologin/"));
        } finally {
            server.stop();
        }
    }
}
