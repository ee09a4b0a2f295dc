package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AppSection;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.android.controller.ActivityController;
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
 * The menu's "My documents" lists the documents to the bank of the types the user may
 * send, by day: here the recall request the bank holds; an archived one and a letter (not a type of
 * this list) are not listed; a recall request made there for a petition picked from the list of
 * its type is saved and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDocsFragmentTest {

    @After
    public void closeScreens() {
        Screens.closeOpened();
    }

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
            ContainerActivity documents = Screens.opened(SignIn.startedActivity(ContainerActivity.class, signIn.main)).get();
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
     * one tapped shows on the form, "Document number" lists the user's petitions to pick from, the
     * one picked fills the form, "Save" stores the request for the petition's customer and "My
     * documents" lists it first, above a request made earlier that day.
     */
    @Test
    public void recallsADocumentPickedFromItsType() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "req", "dep"));
        try {
            DocumentStore.Document petition;
            synchronized (signIn.server.state) {
                petition = petition(DocumentRoutes.of(signIn.server).store, "21", "Deposit for the reserve");
                recall(DocumentRoutes.of(signIn.server).store, "3", "17", DocumentStore.SAVED);
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ActivityController<ContainerActivity> screen = Screens.opened(SignIn.startedActivity(ContainerActivity.class, signIn.main));
            ContainerActivity documents = screen.get();
            SignIn.settle(() -> SignIn.isShown(documents, ViewIds.actionButton));
            SignIn.tap(documents.findViewById(ViewIds.actionButton));
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container)).getChildAt(0));
            CancellationRequestFormActivity form = Screens.opened(SignIn.startedActivity(CancellationRequestFormActivity.class, documents)).get();
            View fields = form.getWindow().getDecorView();
            SignIn.settle(() -> Screens.box(fields, "Document type") != null);
            SignIn.tap(Screens.box(fields, "Document type"));
            SignIn.settle(() -> SignIn.dialogShown()
                    && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Issue deposit petition full title"));
            RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(ViewIds.recyclerView);
            assertTrue(Screens.texts(rows), Screens.texts(rows).equals("Payment order\nIssue deposit petition full title\n"));
            Screens.tap(rows, Screens.row(rows, "Issue deposit petition full title"));
            SignIn.settle(() -> "Issue deposit petition full title".contentEquals(Screens.box(fields, "Document type").getText()));

            // "Document number": the petitions of the user to pick from; the one tapped fills the form
            SignIn.tap(Screens.box(fields, "Document number"));
            ContainerActivity picker = Screens.opened(SignIn.startedActivity(ContainerActivity.class, form)).get();
            RecyclerView petitions = picker.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(petitions, "Deposit for the reserve") >= 0);
            Screens.tap(petitions, Screens.row(petitions, "Deposit for the reserve"));
            SignIn.settle(picker::isFinishing);
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            SignIn.settle(() -> "21".contentEquals(Screens.box(fields, "Document number").getText()));
            SignIn.type(Screens.box(fields, "Reason"), "Wrong term");
            assertTrue(Screens.save(form).contains("Save result ok Status 6"));
            synchronized (signIn.server.state) {
                DocumentStore.Document recall = DocumentRoutes.of(signIn.server).store.list("CancellationRequest", false).stream()
                        .filter(made -> petition.id.equals(made.field("CancelDocBankRecordID"))).findFirst().get();
                assertEquals("4", recall.number);
                assertEquals("101", recall.field("CustomerBankRecordID"));
                assertEquals("NewDepositPetition", recall.field("CancelDocType"));
                assertEquals("Wrong term", recall.field("CancelDocNotification"));
            }

            // back, "Dialog OK" leaving the form: "My documents" the user returns to lists the request
            form.onBackPressed();
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
            SignIn.settle(form::isFinishing);
            screen.pause().resume();
            RecyclerView listed = documents.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(listed, "Number 4") >= 0);
            String shown = Screens.texts(listed);
            assertTrue(shown, shown.contains("Number 4\nCancel document\nDoc type number Issue deposit petition full title 21\nStatus 6")
                    && shown.indexOf("Number 4") < shown.indexOf("Number 3"));
        } finally {
            signIn.close();
        }
    }

    private static DocumentStore.Document petition(DocumentStore store, String number, String name) {
        DocumentStore.Document petition = store.create("NewDepositPetition");
        petition.fields.put("ProductName", name);
        petition.fields.put("Amount", "1000000");
        petition.fields.put("CurrCodeISO", "RUB");
        petition.fields.put("CustomerBankRecordID", "101");
        petition.number = number;
        petition.status = DocumentStore.DELIVERED;
        petition.date = System.currentTimeMillis();
        return petition;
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
