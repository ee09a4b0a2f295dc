package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.resources.ViewIds;
import app.settings.SettingsTest;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.SignIn;
import start.StartApp;

/** The control question, from the security settings where the bank offers access recovery: shown, and a new one saved. */
@RunWith(RobolectricTestRunner.class)
public class ControlQuestionTest {

    @Test
    public void controlQuestionScreenShowsTheUsersQuestionAndAnswer() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.setting("restoreAuthAccess", "recoveryEnabled", "1");
            state.user().controlQuestion = "Mother's maiden name";
            state.user().controlAnswer = "Smirnova";
        });
        try {
            ContainerActivity screen = openControlQuestion(signIn);
            View root = screen.getWindow().getDecorView();
            SignIn.settle(() -> SettingsTest.byText(root, "Smirnova") != null);

            assertNotNull(SettingsTest.byText(root, "Mother's maiden name"));
            assertNotNull(SettingsTest.byText(root, "Smirnova"));
        } finally {
            signIn.close();
        }
    }

    @Test
    public void aQuestionChosenFromTheBanksListIsSavedWithItsAnswer() throws Exception {
        // With no question at all the main page asks for one first (BlockingNoticeTest): here it is changed.
        SignIn signIn = SignIn.signIn(state -> {
            state.setting("restoreAuthAccess", "recoveryEnabled", "1");
            state.user().controlQuestion = "Mother's maiden name";
            state.user().controlAnswer = "Smirnova";
        });
        try {
            ContainerActivity screen = openControlQuestion(signIn);
            // The select button opens the bank's questions (dictionary/forgotpassword/getdict).
            SignIn.tap(screen.findViewById(ViewIds.selectButton));
            SignIn.settle(() -> questionRows().size() == 2);
            // The rows carry no text: the dictionary has no field description to show (see the note).
            SignIn.tap(questionRows().get(1));
            SignIn.settle(() -> SettingsTest.byText(screen.getWindow().getDecorView(), "Name of the first pet") != null);
            List<View> values = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), ViewIds.fieldValue, values);
            SignIn.type((TextView) values.get(1), "Barsik");
            assertTrue(screen.findViewById(ViewIds.actionsButton).isEnabled());
            SignIn.tap(screen.findViewById(ViewIds.actionsButton));
            SignIn.settle(screen::isFinishing);

            assertTrue(StartApp.screen(screen), screen.isFinishing());
            assertEquals("Name of the first pet", signIn.server.state.user().controlQuestion);
            assertEquals("Barsik", signIn.server.state.user().controlAnswer);
        } finally {
            signIn.close();
        }
    }

    /** Main screen, Settings, the security settings, "Set control question": its screen. */
    private static ContainerActivity openControlQuestion(SignIn signIn) throws Exception {
        ContainerActivity settings = SettingsTest.openSettings(signIn);
        SignIn.tap(settings.findViewById(ViewIds.settings_item_auth_sign));
        SecuritySettingsActivity security = SignIn.startedActivity(SecuritySettingsActivity.class, settings).get();
        SignIn.tap(security.findViewById(ViewIds.label_control_question));
        return SignIn.startedActivity(ContainerActivity.class, security).get();
    }

    /** The rows of the dictionary dialog shown now. */
    private static List<View> questionRows() {
        List<View> rows = new ArrayList<>();
        if (SignIn.dialogShown()) {
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewIds.dict_item_layout, rows);
        }
        return rows;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
