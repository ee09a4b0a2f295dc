package app.screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model2.AppSection;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.CancellationRequestFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/**
 * Job 60: the menu's "My documents" lists the documents to the bank of the types the user may
 * send, by day: here the recall request the bank holds; an archived one and a letter (not a type of
 * this list) are not listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDocsFragmentTest {

    @Test
    public void listsTheDocumentsToTheBank() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "req"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                recall(store, "3", "12", DocumentStore.SAVED);
                recall(store, "4", "13", DocumentStore.ARCHIVED);
                DocumentStore.Document letter = store.create("FreeDocToBank");
                letter.fields.put("Title", "Statement request");
                letter.status = DocumentStore.DELIVERED;
                letter.date = System.currentTimeMillis();
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(documents).contains("Number 3"));

            String screen = StartApp.screen(documents);
            assertTrue(screen, screen.contains("#status \"Status 6\"") && screen.contains("Payment order 12\""));
            assertTrue(screen, !screen.contains("Number 4") && !screen.contains("Statement request"));
        } finally {
            signIn.close();
        }
    }

    /**
     * "Create", "Cancellation request": with two kinds of documents the user may recall (payments,
     * deposit petitions), the empty recall form's "Document type" sheet lists them by name; the
     * one tapped shows on the form and the document number is asked for next.
     */
    @Test
    public void picksTheTypeOfTheDocumentToRecall() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "req", "dep"));
        try {
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(documents, ViewIds.actionButton));
            documents.findViewById(ViewIds.actionButton).performClick();
            SignIn.settle(SignIn::dialogShown);
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container)).getChildAt(0).performClick();
            CancellationRequestFormActivity form = SignIn.startedActivity(CancellationRequestFormActivity.class, documents).get();
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Document type") != null);
            Screens.box(form.getWindow().getDecorView(), "Document type").performClick();
            SignIn.settle(() -> SignIn.dialogShown()
                    && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Issue deposit petition full title"));
            RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(ViewIds.recyclerView);
            assertTrue(Screens.texts(rows), Screens.texts(rows).equals("Payment order\nIssue deposit petition full title\n"));

            Screens.tap(rows, Screens.row(rows, "Issue deposit petition full title"));
            SignIn.settle(() -> "Issue deposit petition full title".contentEquals(Screens.box(form.getWindow().getDecorView(), "Document type").getText()));
            assertTrue(Screens.box(form.getWindow().getDecorView(), "Document number").isShown());
        } finally {
            signIn.close();
        }
    }

    private static void recall(DocumentStore store, String number, String cancelled, int status) {
        DocumentStore.Document recall = store.create("CancellationRequest");
        recall.fields.put("CancelDocType", "PaymentOrder");
        recall.fields.put("CancelDocNumber", cancelled);
        recall.fields.put("Reason", "Wrong receiver");
        recall.number = number;
        recall.status = status;
        recall.date = System.currentTimeMillis();
    }
}
