package app.screens;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accountdetails.PreviewDialog;
import app.model2.AppSection;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/**
 * Job 61 (viewing): a recall request tapped in "My documents" opens in the preview with what the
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

    private static Fragment preview(ContainerActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreviewDialog) {
                return fragment;
            }
        }
        return null;
    }
}
