package app.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model2.AppSection;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import start.SignIn;
import start.StartApp;

/**
 * Job 62: a letter the bank has received, opened from the letters list, shows under "Actions",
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
            RecyclerView list = letters.findViewById(ViewIds.recyclerView);
            Screens.tap(list, Screens.row(list, "Statement request"));
            FreeDocumentFormActivity letter = SignIn.startedActivity(FreeDocumentFormActivity.class, letters).get();
            SignIn.settle(() -> StartApp.screen(letter).contains("\"Please send the statement\""));

            // "Actions", "Document history" (the actions button takes one tap a second)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            letter.findViewById(ViewIds.actionsButton).performClick();
            SignIn.settle(SignIn::dialogShown);
            ViewGroup actions = ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container);
            for (int i = 0; i < actions.getChildCount(); i++) {
                if ("Document history".contentEquals(((TextView) actions.getChildAt(i)).getText())) {
                    actions.getChildAt(i).performClick();
                }
            }
            ContainerActivity history = SignIn.startedActivity(ContainerActivity.class, letter).get();
            SignIn.settle(() -> StartApp.screen(history).contains("SEND_NO_SIGN"));

            String screen = StartApp.screen(history);
            assertTrue(screen, screen.contains("#title \"Document history\""));
            assertTrue(screen, screen.indexOf("\"SAVE\"") > 0 && screen.indexOf("\"SAVE\"") < screen.indexOf("\"SEND_NO_SIGN\""));
        } finally {
            signIn.close();
        }
    }
}
