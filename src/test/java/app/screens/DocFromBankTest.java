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
 * Job 59: "My documents", "Incoming" lists the bank's documents that wait for the customer (the
 * app asks for status 64); one tapped opens in the preview with its number, text and the date it
 * is relevant to.
 */
@RunWith(RobolectricTestRunner.class)
public class DocFromBankTest {

    @Test
    public void listsAndShowsTheBanksDocuments() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "offer"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                fromBank(store, "7", "Tariff agreement", 64);
                fromBank(store, "5", "Old agreement", DocumentStore.DELIVERED);
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(documents, ViewIds.btn_one));
            documents.findViewById(ViewIds.btn_one).performClick();
            SignIn.settle(() -> StartApp.screen(documents).contains("Tariff agreement"));
            String screen = StartApp.screen(documents);
            assertTrue(screen, screen.contains("\"New tariffs from May\"") && !screen.contains("Old agreement"));

            RecyclerView list = documents.findViewById(ViewIds.recyclerView);
            Screens.tap(list, Screens.row(list, "Tariff agreement"));
            SignIn.settle(() -> preview(documents) != null && Screens.texts(preview(documents).getView()).contains("Status 64"));
            String shown = Screens.texts(preview(documents).getView());
            assertTrue(shown, shown.contains("Tariff agreement\n") && shown.contains("The bank offers the tariff plan Business\n")
                    && shown.contains("number 7"));
        } finally {
            signIn.close();
        }
    }

    private static void fromBank(DocumentStore store, String number, String name, int status) {
        DocumentStore.Document document = store.create("DocFromBank");
        document.fields.put("DocumentName", name);
        document.fields.put("ShortDescription", "New tariffs from May");
        document.fields.put("Description", "The bank offers the tariff plan Business");
        document.fields.put("RelevantTo", String.valueOf(System.currentTimeMillis() + 30 * 86_400_000L));
        document.number = number;
        document.status = status;
        document.date = System.currentTimeMillis();
    }

    private static Fragment preview(ContainerActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreviewDialog && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }
}
