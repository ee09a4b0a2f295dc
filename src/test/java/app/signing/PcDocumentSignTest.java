package app.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import app.screens.ElbeTorFragmentTest;
import bankserver.BankState;
import bankserver.DocumentStore;
import bankserver.PcKeyRoutes;
import bankserver.SignRoutes;
import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;
import tech.brisavik.sdk.core.DeviceKeyStoreRule;

/**
 * A saved payment order signed with the user's PC key: the bank's signing method of type 4
 * names the key, signing opens a PC transaction, the app confirms it with the key and the bank signs;
 * a sending confirmed by PC offline, with the key on another phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PcDocumentSignTest {

    @Rule
    public final DeviceKeyStoreRule device = new DeviceKeyStoreRule();

    @Test
    public void aPaymentOrderIsSignedByPc() throws Exception {
        SignIn signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey issued = pcProfile(signIn);
        DocumentStore.Document document = DocumentActionsTest.payment(signIn, DocumentStore.SAVED);
        ContainerActivity list = DocumentActionsTest.openList(signIn, "Sign");
        DocumentActionsTest.tap(list, "Sign");
        SignIn.settle(() -> DocumentActionsTest.shown(list, "Commission title") != null);
        DocumentActionsTest.tap(list, "Dialog OK");
        ActionFormActivity action = typePassword(signIn, list, issued);
        String result = "Sigh result ok Status " + SignRoutes.SIGNED;
        SignIn.settle(() -> document.status == SignRoutes.SIGNED && SignIn.dialogShows(result), 20000);

        String screen = StartApp.screen(action);
        assertEquals(screen, "confirmed", routes.pc.transactions.values().iterator().next().status);
        assertEquals(screen, SignRoutes.SIGNED, document.status);
        assertTrue(screen, SignIn.dialogShows(result));
    }

    /** Several at once: two saved orders selected ("Select all"), "Sign", the key's password: one PC operation signs both. */
    @Test
    public void twoSelectedOrdersAreSignedByOnePcOperation() throws Exception {
        SignIn signIn = device.closing(ElbeTorFragmentTest.signIn(), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey issued = pcProfile(signIn);
        DocumentStore.Document first = DocumentActionsTest.payment(signIn, DocumentStore.SAVED);
        DocumentStore.Document second = DocumentActionsTest.payment(signIn, DocumentStore.SAVED);
        ContainerActivity list = DocumentActionsTest.openPayments(signIn).get();
        DocumentActionsTest.selectIn(list, "New");
        SignIn.settle(() -> SignIn.isShown(list, ViewIds.btn_select_all));
        SignIn.tap(list.findViewById(ViewIds.btn_select_all));
        SignIn.settle(() -> "2".equals(((TextView) list.findViewById(ViewIds.counter)).getText().toString()));
        SignIn.tap(list.findViewById(ViewIds.selection_actions_button).findViewById(ViewIds.button));
        SignIn.settle(SignIn::dialogShown);
        // the sheet's "Sign" (the selection's button says "Sign" too)
        SignIn.tap(((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container)).getChildAt(0));
        ActionFormActivity action = typePassword(signIn, list, issued);
        String result = "Multi sign success message 2";
        SignIn.settle(() -> second.status == SignRoutes.SIGNED && SignIn.dialogShows(result), 20000);

        String screen = StartApp.screen(action) + signIn.server.received() + routes.pc.received;
        assertEquals(screen, 2, routes.pc.transactions.size());
        for (pcserver.PcServer.Transaction transaction : routes.pc.transactions.values()) {
            assertEquals(screen, "confirmed", transaction.status);
        }
        assertEquals(screen, SignRoutes.SIGNED, first.status);
        assertEquals(screen, SignRoutes.SIGNED, second.status);
        assertTrue(screen, SignIn.dialogShows(result));
    }

    /**
     * Offline: the customer must confirm the sending of payment orders, by PC with a key that
     * is on the user's other phone, not this one. "Send" opens the PC transaction and shows that it
     * waits for the key, asking the bank (check_offline) meanwhile; the PC server is down, so the
     * other phone shows its offline code and the user types it on the PC. The bank's next check finds
     * the transaction confirmed, and the order is sent.
     */
    @Test
    public void theSendingIsConfirmedByPcOffline() throws Exception {
        SignIn signIn = device.closing(SignIn.signIn(state -> {
            state.grant("adv", "pc");
            state.user().customers.get(0).confirmSend.add("PaymentOrder");
        }), SignIn::close);
        PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
        PcKeyRoutes.IssuedKey otherPhone = routes.issueKey();
        synchronized (signIn.server.state) {
            BankState.CryptoProfile pc = new BankState.CryptoProfile(SignRoutes.PAY_CONTROL, "C4", "PC");
            pc.pcKeyId = otherPhone.userId;
            signIn.server.state.user().confirmProfiles.clear();
            signIn.server.state.user().confirmProfiles.add(pc);
        }
        DocumentStore.Document document = DocumentActionsTest.payment(signIn, SignRoutes.SIGNED);
        ContainerActivity list = DocumentActionsTest.openList(signIn, "Send");
        DocumentActionsTest.tap(list, "Send");
        ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, list).get();
        SignIn.settle(() -> SignIn.dialogShows("Elbe tor message sign") && !routes.pc.transactions.isEmpty());
        pcserver.PcServer.Transaction transaction = routes.pc.transactions.values().iterator().next();
        assertTrue(StartApp.screen(action), SignIn.dialogShows("Elbe tor message sign"));
        assertEquals("Confirm send of PaymentOrder", transaction.text);
        // still waiting: the bank's checks find the transaction open
        SignIn.settle(() -> signIn.server.received().contains("confirm/check/user"), 10000);
        assertEquals(SignRoutes.SIGNED, document.status);

        routes.pc.stop();
        assertTrue(routes.pc.typeCode(transaction.id, routes.pc.offlineCode(transaction.id)));
        String result = "Send result ok Status " + DocumentStore.DELIVERED;
        SignIn.settle(() -> document.status == DocumentStore.DELIVERED && SignIn.dialogShows(result), 20000);

        String screen = StartApp.screen(action) + signIn.server.received();
        assertEquals(screen, DocumentStore.DELIVERED, document.status);
        assertTrue(screen, SignIn.dialogShows(result));
    }

    /** The user's one signing method: the PC key registered on the phone. */
    private static PcKeyRoutes.IssuedKey pcProfile(SignIn signIn) throws Exception {
        PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(PcKeyRoutes.of(signIn.server));
        synchronized (signIn.server.state) {
            BankState.CryptoProfile pc = new BankState.CryptoProfile(SignRoutes.PAY_CONTROL, "P4", "PC");
            pc.pcKeyId = issued.userId;
            signIn.server.state.user().profiles.clear();
            signIn.server.state.user().profiles.add(pc);
        }
        return issued;
    }

    /** The action screen the list started: the key's password typed into its dialog, "Ready". */
    private static ActionFormActivity typePassword(SignIn signIn, ContainerActivity list, PcKeyRoutes.IssuedKey issued) throws Exception {
        ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, list).get();
        SignIn.settle(() -> password(issued.userId) != null);
        Dialog password = password(issued.userId);
        assertTrue(StartApp.screen(action) + signIn.server.received(), password != null);
        SignIn.type((TextView) password.getWindow().getDecorView().findViewWithTag(issued.userId), "secret1");
        SignIn.tap(password.findViewById(ViewIds.btn_ready));
        return action;
    }

    private static Dialog password(String userId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewWithTag(userId) != null) {
                return dialog;
            }
        }
        return null;
    }
}
