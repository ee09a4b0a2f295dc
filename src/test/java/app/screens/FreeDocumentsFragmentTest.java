package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.AppSection;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.LetterRoutes;
import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import start.SignIn;
import start.StartApp;

/**
 * The letters screen lists the bank's letters; a letter written to the bank (its message
 * type and executor picked from the bank's dictionaries) is sent, stored by the bank and listed in the outbox.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeDocumentsFragmentTest {

    @Test
    public void listsTheBanksLettersAndSendsOne() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "dtb", "dfb"));
        try {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            synchronized (signIn.server.state) {
                DocumentStore.Document letter = store.create("FreeDocFromBank");
                letter.fields.put("Title", "New tariffs");
                letter.fields.put("Message", "From May the tariffs change");
                letter.status = 40;
                letter.date = System.currentTimeMillis();
                LetterRoutes.of(signIn.server).officials.add(new LetterRoutes.Official("O1", "Petrov Petr", "Accountant", "+79001112233", "201", "101"));
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.FREE_DOCUMENTS);
            ContainerActivity letters = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(letters).contains("New tariffs"));
            assertTrue(StartApp.screen(letters), StartApp.screen(letters).contains("\"From May the tariffs change\""));

            // "Write": the form, its message type picked from the bank's dictionary
            SignIn.tap(letters.findViewById(ViewIds.actionsButton));
            FreeDocumentFormActivity form = SignIn.startedActivity(FreeDocumentFormActivity.class, letters).get();
            SignIn.settle(() -> field(form, "Message type") != null);
            SignIn.tap(field(form, "Message type"));
            DictionaryActivity types = SignIn.startedActivity(DictionaryActivity.class, form).get();
            SignIn.settle(() -> StartApp.screen(types).contains("\"Claim\""));
            assertTrue(StartApp.screen(types), StartApp.screen(types).contains("\"Request\""));
            RecyclerView list = types.findViewById(ViewIds.recyclerView);
            SignIn.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.dict_item_layout));
            SignIn.settle(types::isFinishing);
            shadowOf(form).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
            SignIn.settle(() -> "Claim".contentEquals(field(form, "Message type").getText()));
            SignIn.type(field(form, "Subject"), "Statement request");
            SignIn.type(field(form, "Message"), "Please send the statement for May");
            // the executor picked among the customer's officials brings the phone
            SignIn.tap(Screens.picker(Screens.box(form.getWindow().getDecorView(), "Sender officials")));
            Screens.pick(form, "Petrov Petr");
            assertEquals("+79001112233", field(form, "Phone").getText().toString());

            // "Actions", "Send"
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            Dialog actions = ShadowDialog.getLatestDialog();
            TextView send = (TextView) ((ViewGroup) actions.findViewById(ViewIds.actions_container)).getChildAt(0);
            assertEquals("Send", send.getText().toString());
            SignIn.tap(send);
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, form).get();
            SignIn.settle(() -> StartApp.screen(action).contains("#messageText"));
            assertTrue(StartApp.screen(action), StartApp.screen(action).contains("Send result ok 8"));

            List<DocumentStore.Document> sent = store.list("FreeDocToBank", false);
            assertEquals(1, sent.size());
            assertEquals("Statement request", sent.get(0).field("Title"));
            assertEquals("Please send the statement for May", sent.get(0).field("Message"));
            assertEquals("Claim", sent.get(0).field("MessageType"));
            assertEquals("Petrov Petr", sent.get(0).field("SenderOfficials"));
            assertEquals("+79001112233", sent.get(0).field("PhoneOfficials"));
            assertEquals(DocumentStore.DELIVERED, sent.get(0).status);

            // the outbox lists it
            SignIn.tap(letters.findViewById(ViewIds.btn_two));
            SignIn.settle(() -> StartApp.screen(letters).contains("Statement request"));
            assertTrue(StartApp.screen(letters), StartApp.screen(letters).contains("\"Statement request\""));
        } finally {
            signIn.close();
        }
    }

    /**
     * The bank's letter opened from the inbox, "Reply": the reply form takes the letter's subject
     * and conversation; a file picked on the device is uploaded, listed, and sent with the reply.
     */
    @Test
    public void repliesToTheBanksLetterWithAFile() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv", "dtb", "dfb");
            state.setting("freeDocToBank", "saveAttachAllow", "1");
        });
        try {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            DocumentStore.Document letter;
            synchronized (signIn.server.state) {
                letter = store.create("FreeDocFromBank");
                letter.fields.put("Title", "New tariffs");
                letter.fields.put("Message", "From May the tariffs change");
                letter.fields.put("MessageType", "Request");
                letter.fields.put("ConversationID", letter.id);
                letter.fields.put("CanReply", "1");
                letter.status = 40;
                letter.date = System.currentTimeMillis();
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.FREE_DOCUMENTS);
            ContainerActivity letters = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(letters).contains("New tariffs"));
            FreeDocumentFormActivity reply = Screens.letterAction(letters, "New tariffs", "From May the tariffs change", "Reply",
                    FreeDocumentFormActivity.class);
            SignIn.settle(() -> field(reply, "Subject") != null);
            assertEquals("New tariffs", field(reply, "Subject").getText().toString());
            assertTrue(field(reply, "Message").getText().toString().endsWith("= = = =\nFrom May the tariffs change"));
            SignIn.type(field(reply, "Message"), "Which tariff is mine?");
            Screens.row(reply.findViewById(ViewIds.recyclerView), "");  // lays the whole form out

            // "Add attachment": the device's file picker hands back a file
            ComponentName picker = new ComponentName("files.example", "files.example.Picker");
            IntentFilter openable = new IntentFilter(Intent.ACTION_GET_CONTENT);
            openable.addCategory(Intent.CATEGORY_DEFAULT);
            openable.addCategory(Intent.CATEGORY_OPENABLE);
            openable.addDataType("*/*");
            shadowOf(reply.getPackageManager()).addActivityIfNotPresent(picker);
            shadowOf(reply.getPackageManager()).addIntentFilterForActivity(picker, openable);
            while (shadowOf(reply).getNextStartedActivityForResult() != null) {
                // the screens started before
            }
            SignIn.tap(reply.findViewById(ViewIds.add_attachment_layout));
            Intent chooser = shadowOf(reply).peekNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            Uri file = Uri.parse("content://files.example/documents/questions.txt");
            shadowOf(reply.getContentResolver()).registerInputStream(file, new ByteArrayInputStream("Tariff questions".getBytes()));
            shadowOf(reply).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
            RecyclerView form = reply.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(form, "questions.txt") >= 0);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(reply.findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container)).getChildAt(0));
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, reply).get();
            SignIn.settle(() -> StartApp.screen(action).contains("#messageText"));
            assertTrue(StartApp.screen(action), StartApp.screen(action).contains("Send result ok 8"));

            DocumentStore.Document sent = store.list("FreeDocToBank", false).get(0);
            assertEquals(letter.id, sent.field("ConversationID"));
            assertEquals(letter.id, sent.field("ReplyForMessageID"));
            assertEquals("Which tariff is mine?", sent.field("Message"));
            assertEquals("Request", sent.field("MessageType"));
            List<LetterRoutes.Attachment> files = LetterRoutes.of(signIn.server).files.get(sent.id);
            assertEquals("questions.txt", files.get(0).name);
            assertEquals("Tariff questions", new String(files.get(0).content));
        } finally {
            signIn.close();
        }
    }

    /**
     * A user whose customer has letters but not the bank's advanced use opens the bank's letter: its
     * actions offer no "Reply" nor "Complete", as no document of the customer may be written or
     * changed.
     */
    @Test
    public void withoutAdvancedUseTheBanksLetterOffersNoReply() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("dtb", "dfb"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore.Document letter = DocumentRoutes.of(signIn.server).store.create("FreeDocFromBank");
                letter.fields.put("Title", "New tariffs");
                letter.fields.put("Message", "From May the tariffs change");
                letter.fields.put("ConversationID", letter.id);
                letter.fields.put("CanReply", "1");
                letter.status = 40;
                letter.date = System.currentTimeMillis();
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.FREE_DOCUMENTS);
            ContainerActivity letters = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(letters).contains("New tariffs"));
            RecyclerView list = letters.findViewById(ViewIds.recyclerView);
            Screens.tap(list, Screens.row(list, "New tariffs"));
            FreeDocumentFormActivity letter = SignIn.startedActivity(FreeDocumentFormActivity.class, letters).get();
            SignIn.settle(() -> StartApp.screen(letter).contains("\"From May the tariffs change\""));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(letter.findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            String actions = "\n" + Screens.texts(ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container));
            assertTrue(actions, !actions.contains("\nReply\n") && !actions.contains("\nComplete\n"));
        } finally {
            signIn.close();
        }
    }

    /** The text box of the form field with this hint, or null while it is not on the screen. */
    static TextView field(Activity activity, String hint) {
        return field(activity.getWindow().getDecorView(), hint);
    }

    private static TextView field(View view, String hint) {
        if (view instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) view).getHint()))) {
            return ((TextInputLayout) view).getEditText();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
