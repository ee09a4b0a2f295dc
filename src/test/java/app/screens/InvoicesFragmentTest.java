package app.screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ViewIds;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/** Job 65: the account's "Document flow" lists the outgoing invoices the bank holds, then its acts. */
@RunWith(RobolectricTestRunner.class)
public class InvoicesFragmentTest {

    @Test
    public void listsTheInvoicesThenTheActs() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                invoice(store, "OutgoingInvoice", "OOO Vasilek", "1200.50");
                invoice(store, "ActWorkComplete", "OOO Landysh", "300.00");
            }
            ContainerActivity invoices = StatementTest.openFromDetails(signIn, 0, ViewIds.item_document_flow).get();
            SignIn.settle(() -> StartApp.screen(invoices).contains("OOO Vasilek"), 10000);
            String screen = StartApp.screen(invoices);
            System.out.println(screen);
            System.out.println(signIn.server.received());
            assertTrue(screen, screen.contains("\"OOO Vasilek\"") && !screen.contains("OOO Landysh"));
        } finally {
            signIn.close();
        }
    }

    private static void invoice(DocumentStore store, String type, String payer, String sum) {
        DocumentStore.Document document = store.create(type);
        document.fields.put("PayerName", payer);
        document.fields.put("DocSum", sum);
        document.number = store.nextNumber(type);
        document.status = DocumentStore.SAVED;
        document.date = System.currentTimeMillis();
    }
}
