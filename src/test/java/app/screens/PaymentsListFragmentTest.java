package app.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import app.accountdetails.PreviewDialog;
import app.auth.ui.MenuSection;
import app.model.BankData;
import app.resources.ViewIds;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import start.SignIn;
import start.StartApp;

/**
 * The payments list of an account shows the payment orders the bank holds, with their status; a
 * payment that the bank then fails to give closes its view with the error.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsListFragmentTest {

    @Test
    public void listsTheAccountsPaymentOrdersByDay() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                payment(store, "40702810900000000001", "OOO Vasilek", "1500.50");
                // another account's payment stays out of this account's list
                payment(store, "40702810200000000002", "OOO Landysh", "99.00");
            }
            // The account sheet's "Payments" item (AccountDetailsFragment -> openAccountScreen).
            BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
            Intent intent = new Intent(signIn.main, ContainerActivity.class);
            intent.putExtra("AccountID", bankData.findAccountInCustomer("40702810900000000001", "101").documentId);
            intent.putExtra("TARGET_FRAGMENT", MenuSection.PAYMENTS);
            signIn.main.startActivity(intent);
            ContainerActivity list = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(list).contains("OOO Vasilek"));

            String screen = StartApp.screen(list);
            assertTrue(screen, screen.contains("\"OOO Vasilek\"") && screen.contains("-1 500.50"));
            assertTrue(screen, screen.contains("#status \"Status 6\""));
            assertTrue(screen, !screen.contains("OOO Landysh"));

            signIn.server.fail("document", "PaymentOrder", "get", "D1", "The document is not available");
            RecyclerView rows = list.findViewById(ViewIds.recyclerView);
            Screens.tap(rows, Screens.row(rows, "OOO Vasilek"));
            SignIn.settle(() -> ShadowToast.getTextOfLatestToast() != null && !SignIn.dialogShown(), 5000);
            assertFalse(StartApp.screen(list), SignIn.dialogShown());
            assertNull(list.getSupportFragmentManager().findFragmentByTag(PreviewDialog.PREVIEW_TAG));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("The document is not available"));
        } finally {
            signIn.close();
        }
    }

    private static void payment(DocumentStore store, String payer, String receiver, String amount) {
        DocumentStore.Document document = store.create("PaymentOrder");
        document.fields.put("PayerAccount", payer);
        document.fields.put("Receiver", receiver);
        document.fields.put("Amount", amount);
        document.number = store.nextNumber("PaymentOrder");
        document.status = DocumentStore.SAVED;
        document.date = System.currentTimeMillis();
    }
}
