package app.screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AppSection;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/**
 * A letter the bank has received, opened from the letters list, shows under "Actions",
 * "Document history" the changes the bank keeps for it, oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentHistoryFragmentTest {

    @Test
    public void showsTheHistoryOfASentLetter() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "dtb"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore.Document letter = DocumentRoutes.of(signIn.server).store.create("FreeDocToBank");
                letter.fields.put("Title", "Statement request");
                letter.fields.put("Message", "Please send the statement");
                letter.status = DocumentStore.DELIVERED;
                letter.date = System.currentTimeMillis();
                letter.history.add(new String[] {"SAVE", String.valueOf(letter.date - 60_000)});
                letter.history.add(new String[] {"SEND_NO_SIGN", String.valueOf(letter.date)});
            }
            BottomMenuHelper.openItem(signIn.main, AppSection.FREE_DOCUMENTS);
            ContainerActivity letters = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> StartApp.screen(letters).contains("Statement request"));
            ContainerActivity history = Screens.letterAction(letters, "Statement request", "Please send the statement", "Document history", ContainerActivity.class);
            SignIn.settle(() -> StartApp.screen(history).contains("SEND_NO_SIGN"));

            String screen = StartApp.screen(history);
            assertTrue(screen, screen.contains("#title \"Document history\""));
            assertTrue(screen, screen.indexOf("\"SAVE\"") > 0 && screen.indexOf("\"SAVE\"") < screen.indexOf("\"SEND_NO_SIGN\""));
        } finally {
            signIn.close();
        }
    }
}
