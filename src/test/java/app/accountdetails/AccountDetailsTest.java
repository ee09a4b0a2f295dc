package app.accountdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.screens.MainPageFragment;
import bankserver.BankState;
import start.SignIn;
import start.StartApp;

/** The account details sheet from the account card on the main page, and renaming the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest {

    @Test
    public void renamesTheAccountFromItsDetails() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            BankState.Account account = signIn.server.state.user().accounts.get(0);
            // The account's row on the main page's card opens its details.
            click(find(signIn.main.getWindow().getDecorView(), account.number.substring(15)));
            SignIn.settle(SignIn::dialogShown, 3000);
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(account.number.substring(0, 5) + "..." + account.number.substring(15),
                    ((TextView) sheet.findViewById(app.resources.ViewIds.title)).getText().toString());
            assertTrue(find(sheet, "152 300.45") != null);
            // "Rename" asks for the new name.
            SignIn.tap(sheet.findViewById(app.resources.ViewIds.item_edit));
            SignIn.settle(SignIn::dialogShown, 3000);
            android.app.Dialog input = ShadowDialog.getLatestDialog();
            SignIn.type(input.findViewById(app.resources.ViewIds.inputText), "Main account");
            SignIn.tap(input.findViewById(android.R.id.button1));
            // The bank keeps the name and the app says so.
            SignIn.settle(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "renamed") != null);
            assertTrue(StartApp.screen(signIn.main), find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Account renamed") != null);
            assertEquals("Main account", account.name);
            // After the user pulls the main page to reload it, the details show the new name.
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(app.resources.ViewIds.action_button));
            long loads = signIn.server.received().stream().filter("dictionary/account/user"::equals).count();
            MainPageFragment page = (MainPageFragment) signIn.main.getSupportFragmentManager().getFragments().stream()
                    .filter(MainPageFragment.class::isInstance).findFirst().get();
            page.mainAdapter.onRefresh();
            SignIn.settle(() -> signIn.server.received().stream().filter("dictionary/account/user"::equals).count() > loads);
            SignIn.settle(() -> false, 1000);
            click(find(signIn.main.getWindow().getDecorView(), account.number.substring(15)));
            SignIn.settle(SignIn::dialogShown, 3000);
            assertEquals("Main account", ((TextView) ShadowDialog.getLatestDialog().findViewById(app.resources.ViewIds.title)).getText().toString());
        } finally {
            signIn.close();
        }
    }

    /** The first text view under {@code root} whose text contains {@code part}, or null. */
    public static TextView find(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest parent that takes taps. */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        SignIn.tap(view);
    }
}
