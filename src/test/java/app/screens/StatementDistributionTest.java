package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.structures.StatementDistribution;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources.ViewIds;
import bankserver.AccountRoutes;
import bankserver.BankState;
import start.SignIn;
import start.StartApp;

import static app.accountdetails.AccountDetailsTest.find;

/** Job 44 (the list): the statement distribution rules the bank holds for the account. */
@RunWith(RobolectricTestRunner.class)
public class StatementDistributionTest {

    @Test
    public void listsTheAccountsRules() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            // The bank's setting that offers distribution, and one rule on each account.
            state.setting("statement", "stmtMail", "1");
            for (BankState.Account account : state.user().accounts) {
                Map<String, String> rule = new LinkedHashMap<>();
                rule.put("CustomerBankRecordID", account.customerId);
                rule.put("Account", account.number);
                rule.put("ExportEmail", "mail-" + account.id + "@company.example");
                rule.put("ExportPeriodCode", "1");
                rule.put("ExportFormatCode", "1");
                AccountRoutes.state(state).distributions.put(AccountRoutes.state(state).newId(), rule);
            }
        });
        try {
            BankState.Account account = signIn.server.state.user().accounts.get(0);
            ContainerActivity screen = StatementTest.openFromDetails(signIn, 0, ViewIds.item_statement_distribution).get();
            app.screens.StatementDistributionsFragment fragment =
                    (app.screens.StatementDistributionsFragment) screen.getSupportFragmentManager().getFragments().get(0);
            SignIn.settle(() -> !fragment.distributionsPresenter.adapter.getItems().isEmpty(), 5000);
            // Only the account's own rule, with its address, period and format.
            List<?> rules = fragment.distributionsPresenter.adapter.getItems();
            assertEquals(1, rules.size());
            assertEquals("mail-" + account.id + "@company.example",
                    ((StatementDistribution) rules.get(0)).getMetaField("ExportEmail").value);
            View list = screen.getWindow().getDecorView();
            assertNotNull(StartApp.screen(screen), find(list, "mail-" + account.id + "@company.example"));
            assertNull(find(list, "mail-" + signIn.server.state.user().accounts.get(1).id + "@"));
        } finally {
            signIn.close();
        }
    }
}
