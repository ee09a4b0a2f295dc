package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.accountdetails.PreviewDialog;
import app.model.AppSection;
import app.resources.ViewIds;
import app.signing.DocumentActionsTest;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.SignRoutes;
import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/**
 * "My documents", "Incoming" lists the bank's documents that wait for the customer (the
 * app asks for status 64); one tapped opens in the preview with its number, text and the date it
 * is relevant to, and "Sign" signs it with the code the bank sends; "Decline" with a reason refuses
 * it. A file of the bank's document tapped is downloaded and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class DocFromBankTest {

    private DocumentStore.Document agreement;

    @After
    public void closeScreens() {
        Screens.closeOpened();
    }

    @Test
    public void listsShowsAndSignsTheBanksDocuments() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "offer"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                agreement = fromBank(store, "7", "Tariff agreement", 64);
                fromBank(store, "5", "Old agreement", DocumentStore.DELIVERED);
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = Screens.opened(SignIn.startedActivity(ContainerActivity.class, signIn.main)).get();
            SignIn.settle(() -> SignIn.isShown(documents, ViewIds.btn_one));
            SignIn.tap(documents.findViewById(ViewIds.btn_one));
            SignIn.settle(() -> StartApp.screen(documents).contains("Tariff agreement"));
            String screen = StartApp.screen(documents);
            assertTrue(screen, screen.contains("\"New tariffs from May\"") && !screen.contains("Old agreement"));

            RecyclerView list = documents.findViewById(ViewIds.recyclerView);
            Screens.tap(list, Screens.row(list, "Tariff agreement"));
            SignIn.settle(() -> preview(documents) != null && Screens.texts(preview(documents).getView()).contains("Status 64"));
            String shown = Screens.texts(preview(documents).getView());
            assertTrue(shown, shown.contains("Tariff agreement\n") && shown.contains("The bank offers the tariff plan Business\n")
                    && shown.contains("number 7"));

            // "Sign" on the preview: the signing screen, the code the bank sent, the document signed
            DocumentActionsTest.tap(documents, "Sign");
            ActionFormActivity action = Screens.opened(SignIn.startedActivity(ActionFormActivity.class, documents)).get();
            SignIn.settle(() -> SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code));
            SignIn.type(action.findViewById(ViewIds.code), SignRoutes.of(signIn.server).lastCode);
            SignIn.settle(() -> agreement.status == SignRoutes.SIGNED && SignIn.dialogShown());
            assertEquals(StartApp.screen(action), SignRoutes.SIGNED, agreement.status);
        } finally {
            signIn.close();
        }
    }

    /**
     * "Decline" on the bank's document, the reason typed: the bank keeps the refusal and the
     * incoming list shows the document refused.
     */
    @Test
    public void declinesTheBanksDocument() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "offer"));
        try {
            synchronized (signIn.server.state) {
                agreement = fromBank(DocumentRoutes.of(signIn.server).store, "7", "Tariff agreement", 64);
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ActivityController<ContainerActivity> screen = Screens.opened(SignIn.startedActivity(ContainerActivity.class, signIn.main));
            ContainerActivity documents = screen.get();
            SignIn.settle(() -> SignIn.isShown(documents, ViewIds.btn_one));
            SignIn.tap(documents.findViewById(ViewIds.btn_one));
            RecyclerView list = documents.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "Tariff agreement") >= 0);
            Screens.tap(list, Screens.row(list, "Tariff agreement"));
            SignIn.settle(() -> preview(documents) != null && Screens.texts(preview(documents).getView()).contains("Status 64"));

            DocumentActionsTest.tap(documents, "Decline");
            ActivityController<ActionFormActivity> declining = Screens.opened(SignIn.startedActivity(ActionFormActivity.class, documents));
            SignIn.settle(SignIn::dialogShown);
            android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            SignIn.type(editText(reason.getWindow().getDecorView()), "The terms do not suit us");
            SignIn.tap(reason.findViewById(android.R.id.button1));
            SignIn.settle(() -> agreement.status == 70 && SignIn.dialogShown());
            assertEquals("The terms do not suit us", agreement.field("ReqComment"));

            // back on "Incoming": the document shows declined
            Screens.close(declining);
            screen.pause().resume();
            SignIn.settle(() -> Screens.texts(list).contains("Tariff agreement\nRelevant date") && Screens.row(list, "70") >= 0);
            assertTrue(Screens.texts(list), Screens.texts(list).contains("New tariffs from May\n70\n"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The bank's document lists its file; the file tapped is downloaded from the bank
     * (document/DocFromBank/attachment), written to the app's attachments folder and opened in an
     * app that views it.
     */
    @Test
    public void downloadsTheFileOfTheBanksDocument() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "offer"));
        try {
            byte[] content = ("%PDF-1.4 Tariff plan Business " + System.nanoTime()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            synchronized (signIn.server.state) {
                agreement = fromBank(DocumentRoutes.of(signIn.server).store, "7", "Tariff agreement", 64);
                bankserver.LetterRoutes.of(signIn.server).files.put(agreement.id,
                        java.util.List.of(new bankserver.LetterRoutes.Attachment("A1", "Tariffs.pdf", content)));
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = Screens.opened(SignIn.startedActivity(ContainerActivity.class, signIn.main)).get();
            SignIn.settle(() -> SignIn.isShown(documents, ViewIds.btn_one));
            SignIn.tap(documents.findViewById(ViewIds.btn_one));
            RecyclerView list = documents.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "Tariff agreement") >= 0);
            Screens.tap(list, Screens.row(list, "Tariff agreement"));
            SignIn.settle(() -> preview(documents) != null && Screens.texts(preview(documents).getView()).contains("Tariffs.pdf"));

            SignIn.tap(preview(documents).getView().findViewById(ViewIds.templateName));
            android.content.Intent[] opened = new android.content.Intent[1];
            SignIn.settle(() -> (opened[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(android.content.Intent.ACTION_VIEW, opened[0].getAction());
            assertEquals("Tariffs.pdf", opened[0].getData().getLastPathSegment());
            java.io.File written = new java.io.File(new java.io.File(documents.getFilesDir(), "attachments"), "Tariffs.pdf");
            org.junit.Assert.assertArrayEquals(content, java.nio.file.Files.readAllBytes(written.toPath()));
        } finally {
            signIn.close();
        }
    }

    private static DocumentStore.Document fromBank(DocumentStore store, String number, String name, int status) {
        DocumentStore.Document document = store.create("DocFromBank");
        document.fields.put("DocumentName", name);
        document.fields.put("ShortDescription", "New tariffs from May");
        document.fields.put("Description", "The bank offers the tariff plan Business");
        document.fields.put("RelevantTo", String.valueOf(System.currentTimeMillis() + 30 * 86_400_000L));
        document.number = number;
        document.status = status;
        document.date = System.currentTimeMillis();
        return document;
    }

    private static android.widget.EditText editText(android.view.View view) {
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof android.widget.EditText ? (android.widget.EditText) view : null;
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
