package app.screens;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import app.resources.ViewIds;
import app.settings.SettingsTest;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.SecuritySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.SignIn;

/** Job 115: the control question, from the security settings where the bank offers access recovery. */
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
            ContainerActivity settings = SettingsTest.openSettings(signIn);
            settings.findViewById(ViewIds.settings_item_auth_sign).performClick();
            SecuritySettingsActivity security = SignIn.startedActivity(SecuritySettingsActivity.class, settings).get();
            security.findViewById(ViewIds.label_control_question).performClick();
            ContainerActivity screen = SignIn.startedActivity(ContainerActivity.class, security).get();
            View root = screen.getWindow().getDecorView();
            SignIn.settle(() -> SettingsTest.byText(root, "Smirnova") != null);

            assertNotNull(SettingsTest.byText(root, "Mother's maiden name"));
            assertNotNull(SettingsTest.byText(root, "Smirnova"));
        } finally {
            signIn.close();
        }
    }
}
