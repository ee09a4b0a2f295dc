package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.ViewIds;
import bankserver.BankState;
import start.SignIn;
import start.StartApp;

import static app.accountdetails.AccountDetailsTest.find;

/** The account's requisites from its details: a long tap copies one, "share" sends them all. */
@RunWith(RobolectricTestRunner.class)
public class RequisitesTest {

    @Test
    public void copiesOneRequisiteAndSharesAll() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            BankState.User user = signIn.server.state.user();
            BankState.Account account = user.accounts.get(0);
            ContainerActivity screen = StatementTest.openFromDetails(signIn, 0, ViewIds.item_requisites).get();
            String shown = StartApp.screen(screen);
            assertTrue(shown, shown.contains(account.number) && shown.contains(user.customers.get(0).inn));
            // A long tap on the account number copies it.
            View number = find(screen.getWindow().getDecorView(), account.number);
            while (!number.isLongClickable()) {
                number = (View) number.getParent();
            }
            number.performLongClick();
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(account.number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // "Share" hands all of them as text to another app.
            SignIn.tap(screen.findViewById(ViewIds.main_action));
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            String text = sent.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.contains(user.customers.get(0).name) && text.contains(account.number) && text.contains(signIn.server.state.bic));
        } finally {
            signIn.close();
        }
    }
}
