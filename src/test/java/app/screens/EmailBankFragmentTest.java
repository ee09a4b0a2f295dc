package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AppSection;
import app.resources.ViewIds;
import app.util.BottomMenuHelper;
import bankserver.AccountRoutes;
import com.valritix.mbcphone.activities.ContainerActivity;
import start.SignIn;
import start.StartApp;

/**
 * From the menu's bank contacts, "E-mail to the bank": a wrong address is refused on the screen;
 * a letter with a valid one goes to the bank, which keeps it, and the screen says it has gone.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailBankFragmentTest {

    @Test
    public void sendsAnEmailToTheBank() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.setting("restoreAuthAccess", "sendEmail", "1"));
        try {
            BottomMenuHelper.openItem(signIn.main, AppSection.CONTACTS);
            ContainerActivity contacts = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> SignIn.isShown(contacts, ViewIds.item_email));
            SignIn.tap(contacts.findViewById(ViewIds.item_email));
            ContainerActivity email = SignIn.startedActivity(ContainerActivity.class, contacts).get();
            SignIn.settle(() -> SignIn.isShown(email, ViewIds.send_button));

            SignIn.type(email.findViewById(ViewIds.email), "ivanov@");
            SignIn.type(email.findViewById(ViewIds.subject), "Tariffs");
            SignIn.type(email.findViewById(ViewIds.message_body), "Please send the tariffs");
            SignIn.tap(email.findViewById(ViewIds.send_button));
            SignIn.settle(SignIn::dialogShown);
            assertTrue(StartApp.screen(email), StartApp.screen(email).contains("Email validation error"));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

            SignIn.type(email.findViewById(ViewIds.email), "ivanov@firm.example");
            SignIn.tap(email.findViewById(ViewIds.send_button));
            SignIn.settle(() -> StartApp.screen(email).contains("Email bank send success"));

            List<Map<String, String>> mails = AccountRoutes.state(signIn.server.state).mails;
            assertEquals(1, mails.size());
            assertEquals("ivanov@firm.example", mails.get(0).get("e"));
            assertEquals("Tariffs", mails.get(0).get("s"));
            assertEquals("Please send the tariffs", mails.get(0).get("t"));
        } finally {
            signIn.close();
        }
    }
}
