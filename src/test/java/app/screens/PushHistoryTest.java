package app.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.resources.ViewIds;
import app.settings.SettingsTest;
import bankserver.SettingsState;
import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.SignIn;

/** The push history, from the main page's action (licence "push"), lists the pushes the bank sent. */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryTest {

    @Test
    public void historyListsTheSentPushes() throws Exception {
        // the main page offers the history's action only to a user licensed for pushes
        SignIn signIn = SignIn.signIn(state -> state.grant("push"));
        try {
            SettingsState settings = SettingsState.of(signIn.server);
            long now = System.currentTimeMillis();
            settings.pushes.add(new SettingsState.Push("info", "Bank closed on Monday", null, null, null, now - 60_000));
            settings.pushes.add(new SettingsState.Push("income", "Payment received", "OOO Vasilek", "1500.00", null, now));

            SignIn.tap(signIn.main.findViewById(ViewIds.main_action));
            ContainerActivity history = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            View root = history.getWindow().getDecorView();
            SignIn.settle(() -> SettingsTest.byText(root, "Payment received") != null);

            assertTrue(signIn.server.received().contains("dictionary/history/push"));
            assertNotNull(SettingsTest.byText(root, "Payment received"));
            assertNotNull(SettingsTest.byText(root, "OOO Vasilek"));
            assertNotNull(SettingsTest.byText(root, "Bank closed on Monday"));
        } finally {
            signIn.close();
        }
    }
}
