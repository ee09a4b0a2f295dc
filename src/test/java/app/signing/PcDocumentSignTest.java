package app.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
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

/**
 * Job 71: a saved payment order signed with the user's PC key: the bank's signing method of type 4
 * names the key, signing opens a PC transaction, the app confirms it with the key and the bank signs.
 */
@RunWith(RobolectricTestRunner.class)
public class PcDocumentSignTest {

    @After
    public void tearDown() {
        java.security.Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void aPaymentOrderIsSignedByPc() throws Exception {
        SignIn signIn = ElbeTorFragmentTest.signIn();
        try {
            PcKeyRoutes routes = PcKeyRoutes.of(signIn.server);
            PcKeyRoutes.IssuedKey issued = ElbeTorFragmentTest.registeredKey(routes);
            synchronized (signIn.server.state) {
                BankState.CryptoProfile pc = new BankState.CryptoProfile(SignRoutes.PAY_CONTROL, "P4", "PC");
                pc.pcKeyId = issued.userId;
                signIn.server.state.user().profiles.clear();
                signIn.server.state.user().profiles.add(pc);
            }
            DocumentStore.Document document = DocumentActionsTest.payment(signIn, DocumentStore.SAVED);
            ContainerActivity list = DocumentActionsTest.openList(signIn, "Sign");
            DocumentActionsTest.tap(list, "Sign");
            SignIn.settle(() -> DocumentActionsTest.shown(list, "Commission title") != null);
            DocumentActionsTest.tap(list, "Dialog OK");
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, list).get();
            SignIn.settle(() -> password(issued.userId) != null);
            Dialog password = password(issued.userId);
            assertTrue(StartApp.screen(action) + signIn.server.received(), password != null);
            ((TextView) password.getWindow().getDecorView().findViewWithTag(issued.userId)).setText("secret1");
            password.findViewById(ViewIds.btn_ready).performClick();
            String result = "Sigh result ok Status " + SignRoutes.SIGNED;
            SignIn.settle(() -> document.status == SignRoutes.SIGNED && SignIn.dialogShows(result), 20000);

            String screen = StartApp.screen(action);
            assertEquals(screen, "confirmed", routes.pc.transactions.values().iterator().next().status);
            assertEquals(screen, SignRoutes.SIGNED, document.status);
            assertTrue(screen, SignIn.dialogShows(result));
        } finally {
            signIn.close();
        }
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
