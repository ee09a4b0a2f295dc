package app.screens;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import start.SignIn;
import start.StartApp;

/** "Bank contacts" from the main menu: the bank's phone and e-mail, call and copy. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void contactsShowTheBanksPhoneAndEmailToCallAndCopy() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.setting("restoreAuthAccess", "firstLabel", "Support");
            state.setting("restoreAuthAccess", "firstPhone", "8 800 000-00-00");
        });
        try {
            ContainerActivity contacts = SignInForm.openFromMenu(signIn, "Bank contacts");
            String shown = StartApp.screen(contacts);
            assertTrue(shown, shown.contains("\"Support\"") && shown.contains("\"8 800 000-00-00\"")
                    && shown.contains("\"" + signIn.server.state.email + "\"") && shown.contains("#item_call \"Call bank\""));

            SignIn.tap(contacts.findViewById(ViewIds.item_call));
            Intent dial = shadowOf(contacts).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:8 800 000-00-00", dial.getDataString());

            contacts.findViewById(ViewIds.bank_email).performLongClick();
            ClipboardManager clipboard = (ClipboardManager) contacts.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(signIn.server.state.email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            signIn.close();
        }
    }
}
