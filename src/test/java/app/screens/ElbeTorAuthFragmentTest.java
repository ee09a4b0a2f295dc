package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.activities.ConfirmPCTransactionActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;

import app.resources.ViewIds;

import bankserver.BankServer;
import bankserver.BankState;
import bankserver.PcKeyRoutes;
import start.SignIn;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;

/** Sign-in confirmed with a PC key (the bank's confirmation method of type 4 names the key), and its confirmation round by PC. */
@RunWith(RobolectricTestRunner.class)
public class ElbeTorAuthFragmentTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    private BankServer server;

    @Test
    public void theSignInIsConfirmedWithThePcKey() throws Exception {
        server = device.closing(BankServer.start(), BankServer::stop);
        PcKeyRoutes routes = PcKeyRoutes.of(server);
        ActivityController<AuthActivity> auth = SignIn.openForm(server);
        PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(routes);
        synchronized (server.state) {
            BankState.CryptoProfile pc = new BankState.CryptoProfile(4, "P4", "PC");
            pc.pcKeyId = issued.userId;
            server.state.user().profiles.clear();
            server.state.user().profiles.add(pc);
        }
        SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
        String id = confirmByThePush(auth, routes, issued);

        // The sign-in form, still asking the bank, sees the confirmation and opens the main screen.
        ActivityController<MainScreenActivity> main = SignIn.openMain(auth.get());
        assertEquals("confirmed", routes.pc.transactions.get(id).status);
        assertTrue(start.StartApp.screen(main.get()), start.StartApp.screen(main.get()).contains("00001"));
    }

    /**
     * The bank confirms sign-ins (signin cr="1"): after the SMS code comes its confirmation
     * round, by the PC method among its confirm methods: a PC transaction the key confirms, which the
     * sign-in form asks the bank about (confirm/check/user) until it is confirmed.
     */
    @Test
    public void theSignInsConfirmationRoundIsByPc() throws Exception {
        server = device.closing(BankServer.start(), BankServer::stop);
        PcKeyRoutes routes = PcKeyRoutes.of(server);
        ActivityController<AuthActivity> auth = SignIn.openForm(server);
        PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(routes);
        synchronized (server.state) {
            server.state.user().confirmAuth = true;
            BankState.CryptoProfile pc = new BankState.CryptoProfile(4, "C4", "PC confirm");
            pc.pcKeyId = issued.userId;
            server.state.user().confirmProfiles.clear();
            server.state.user().confirmProfiles.add(pc);
        }
        SignIn.submit(auth.get(), BankState.LOGIN, BankState.PASSWORD);
        SignIn.typeSentCode(auth.get(), server);
        String id = confirmByThePush(auth, routes, issued);

        ActivityController<MainScreenActivity> main = SignIn.openMain(auth.get());
        assertEquals("Sign-in as " + BankState.LOGIN, routes.pc.transactions.get(id).text);
        assertEquals("confirmed", routes.pc.transactions.get(id).status);
        assertTrue(server.received().toString(), server.received().contains("confirm/check/user")
                && !server.received().contains("auth/start/elbetor"));
        assertTrue(start.StartApp.screen(main.get()), start.StartApp.screen(main.get()).contains("00001"));
    }

    /**
     * The form waits for the PC (its message shows) while the bank holds the sign-in's transaction;
     * the PC push about it opens its confirmation, as tapping the notification does, and the key's
     * password and "Confirm" confirm it. Its id.
     */
    private static String confirmByThePush(ActivityController<AuthActivity> auth, PcKeyRoutes routes, PcKeyRoutes.IssuedKey issued)
            throws Exception {
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("Elbe tor message auth") != null);
        assertEquals(1, routes.pc.transactions.size());
        String id = routes.pc.transactions.keySet().iterator().next();
        Intent push = new Intent(auth.get(), ConfirmPCTransactionActivity.class)
                .putExtra("PC_KEY_ID", issued.userId).putExtra("PC_TRANSACTION_ID", id);
        ConfirmPCTransactionActivity screen = Robolectric.buildActivity(ConfirmPCTransactionActivity.class, push).setup().get();
        SignIn.settle(SignIn::dialogShown);
        android.app.Dialog password = ShadowDialog.getLatestDialog();
        SignIn.type((TextView) password.getWindow().getDecorView().findViewWithTag(issued.userId), "secret1");
        SignIn.tap(password.findViewById(ViewIds.btn_ready));
        SignIn.settle(() -> ElbeTorFragmentTest.textView(screen, "Sign-in as " + BankState.LOGIN) != null);
        SignIn.tap(screen.findViewById(ViewIds.actionsButton));
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC transaction confirm") != null, 3000);
        View confirm = ElbeTorFragmentTest.dialogText("PC transaction confirm");
        SignIn.tap(confirm.hasOnClickListeners() ? confirm : (View) confirm.getParent());
        SignIn.settle(() -> ElbeTorFragmentTest.dialogText("PC transaction confirmed") != null);
        screen.finish();
        return id;
    }
}
