package app.settings2;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resources.ViewIds;

import bankserver.BankServer;
import start.SignIn;
import start.StartApp;

/** "Add server" and "Change server" on the sign-in form; the app then starts on the chosen server. */
@RunWith(RobolectricTestRunner.class)
public class ServerChoiceTest {

    @Test
    public void addedServerIsChosenAndItsStartupDataLoaded() throws Exception {
        BankServer first = BankServer.start();
        BankServer second = BankServer.start();
        // The second bank offers no demo mode: its settings hide the form's demo link.
        second.state.setting("auth", "demo", "0");
        try {
            SignInForm form = SignInForm.open(first);
            assertTrue(form.activity.findViewById(ViewIds.label_demo).isShown());

            form.tap(ViewIds.label_add_server);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText input = dialog.findViewById(ViewIds.inputText);
            SignIn.type(input, "no url");
            assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            SignIn.type(input, second.baseUrl());
            SignIn.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            StartApp.settle(() -> second.received().contains("dictionary/bank/")
                    && form.activity.findViewById(ViewIds.sign_in_btn) != null
                    && form.activity.findViewById(ViewIds.sign_in_btn).isShown());
            assertTrue(form.activity.findViewById(ViewIds.sign_in_btn).isShown());

            assertEquals(second.baseUrl(), RuntimeEnvironment.getApplication()
                    .getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).getString("SERVER_HOST", null));
            assertTrue(second.received().contains("config.xml"));
            assertFalse(form.activity.findViewById(ViewIds.label_demo).isShown());

            // "Change server" opens the current host for editing; the edited one is chosen.
            int before = first.received().size();
            form.tap(ViewIds.label_change_server);
            AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText host = change.findViewById(ViewIds.inputText);
            assertEquals(second.baseUrl(), host.getText().toString());
            SignIn.type(host, first.baseUrl());
            SignIn.tap(change.getButton(AlertDialog.BUTTON_POSITIVE));
            StartApp.settle(() -> first.received().subList(before, first.received().size()).contains("dictionary/bank/")
                    && form.activity.findViewById(ViewIds.label_demo).isShown());
            assertTrue(form.activity.findViewById(ViewIds.label_demo).isShown());
        } finally {
            first.stop();
            second.stop();
        }
    }
}
