package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accountdetails.PreviewDialog;
import app.model.AppSection;
import app.resources.ViewIds;
import app.signing.DocumentActionsTest;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/**
 * Viewing: a recall request tapped in "My documents" opens in the preview with what the
 * bank holds for it: its number, the recalled payment's number and its status.
 */
@RunWith(RobolectricTestRunner.class)
public class CancellationRequestViewTest {

    @Test
    public void showsARecallRequestFromMyDocuments() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "req"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore.Document recall = DocumentRoutes.of(signIn.server).store.create("CancellationRequest");
                recall.fields.put("CancelDocType", "PaymentOrder");
                recall.fields.put("CancelDocNumber", "12");
                recall.fields.put("Reason", "Wrong receiver");
                recall.number = "3";
                recall.status = DocumentStore.SAVED;
                recall.date = System.currentTimeMillis();
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(documents).contains("Number 3"));
            RecyclerView list = documents.findViewById(ViewIds.recyclerView);
            Screens.tap(list, Screens.row(list, "Number 3"));
            SignIn.settle(() -> preview(documents) != null && preview(documents).getView() != null
                    && Screens.texts(preview(documents).getView()).contains("Status 6"));

            String shown = Screens.texts(preview(documents).getView());
            assertTrue(shown, shown.contains("Cancellation request number 3\n") && shown.contains("\n12\n")
                    && shown.contains("Payment order\n") && shown.contains("Status 6"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Creating: a payment the bank has got offers "Revoke"; the recall form asks the bank
     * whether it may be recalled (document/CancellationRequest/Available), fills in the payment's
     * number, date and amount, and "Save" stores the request with the reason typed.
     */
    @Test
    public void recallsADeliveredPayment() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "req"));
        try {
            DocumentStore.Document payment = DocumentActionsTest.payment(signIn, DocumentStore.DELIVERED);
            ContainerActivity list = DocumentActionsTest.openList(signIn, "Revoke");
            DocumentActionsTest.tap(list, "Revoke");
            CancellationRequestFormActivity form = SignIn.startedActivity(CancellationRequestFormActivity.class, list).get();
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Reason") != null);
            String screen = StartApp.screen(form);
            assertTrue(screen, screen.contains("\"Payment order\"") && screen.contains("\"1500.5\""));
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Reason"), "Wrong receiver");

            assertTrue(Screens.save(form).contains("Status 6"));
            synchronized (signIn.server.state) {
                DocumentStore.Document recall = DocumentRoutes.of(signIn.server).store.list("CancellationRequest", false).get(0);
                assertEquals(payment.id, recall.field("CancelDocBankRecordID"));
                assertEquals(payment.number, recall.field("CancelDocNumber"));
                assertEquals("Wrong receiver", recall.field("CancelDocNotification"));
            }
        } finally {
            signIn.close();
        }
    }

    private static Fragment preview(ContainerActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreviewDialog) {
                return fragment;
            }
        }
        return null;
    }
}
