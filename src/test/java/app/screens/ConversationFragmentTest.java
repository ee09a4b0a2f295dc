package app.screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AppSection;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/**
 * A letter to the bank, opened from the letters list, shows under "Actions",
 * "Conversation" the letters of its conversation: it and the bank's answer, oldest first; a letter
 * of another conversation is not among them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    @Test
    public void showsTheLettersOfTheConversation() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "dtb", "dfb"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                long now = System.currentTimeMillis();
                DocumentStore.Document question = letter(store, "FreeDocToBank", "Statement request", "Please send the statement", now - 60_000);
                DocumentStore.Document answer = letter(store, "FreeDocFromBank", "Re: Statement request", "The statement is attached", now);
                question.fields.put("ConversationID", question.id);
                answer.fields.put("ConversationID", question.id);
                letter(store, "FreeDocFromBank", "New tariffs", "From May the tariffs change", now);
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.FREE_DOCUMENTS);
            ContainerActivity letters = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(letters, ViewIds.btn_two));
            SignIn.tap(letters.findViewById(ViewIds.btn_two));
            SignIn.settle(() -> StartApp.screen(letters).contains("\"Statement request\""));
            ContainerActivity conversation = Screens.letterAction(letters, "Statement request", "Please send the statement", "Conversation", ContainerActivity.class);
            SignIn.settle(() -> StartApp.screen(conversation).contains("The statement is attached"));

            String screen = StartApp.screen(conversation);
            assertTrue(screen, screen.indexOf("\"Please send the statement\"") > 0
                    && screen.indexOf("\"Please send the statement\"") < screen.indexOf("\"The statement is attached\""));
            assertTrue(screen, !screen.contains("New tariffs"));
        } finally {
            signIn.close();
        }
    }

    private static DocumentStore.Document letter(DocumentStore store, String type, String title, String message, long date) {
        DocumentStore.Document letter = store.create(type);
        letter.fields.put("Title", title);
        letter.fields.put("Message", message);
        letter.status = type.equals("FreeDocToBank") ? DocumentStore.DELIVERED : 40;
        letter.date = date;
        return letter;
    }
}
