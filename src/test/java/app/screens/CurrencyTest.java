package app.screens;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.math.BigDecimal;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.accountdetails.AccountDetailsTest;
import app.accountdetails.PreviewDialog;
import app.model2.AppSection;
import app.resources.ViewIds;

import bankserver.BankState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CurConversionFormActivity;

import start.SignIn;

/**
 * Currency operations (jobs 74-76): the customer has a dollar account and the test grants the
 * licences (advanced, currency accounts, currency transfers).
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    private static SignIn signIn() throws Exception {
        return SignIn.signIn(state -> {
            state.grant("adv", "curracc", "ctr");
            state.user().accounts.add(new BankState.Account("303", "40702840500000000003", "101", "201", "840", "USD",
                    new BigDecimal("12000.00")));
        });
    }

    @Test
    public void transfersOfTheDollarAccountAreListedFromItsDetailsAndShown() throws Exception {
        SignIn signIn = signIn();
        try {
            DocumentStore.Document transfer;
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                transfer = store.create("CurTransfer");
                transfer.fields.put("CustomerBankRecordID", "101");
                transfer.fields.put("PayerAccount", "40702840500000000003");
                transfer.fields.put("BenefName", "ACME TRADING LTD");
                transfer.fields.put("PaymentDetails", "Invoice 42 for equipment");
                transfer.fields.put("AmountTrans", "2500.00");
                transfer.fields.put("CurrTransISOCode", "USD");
                transfer.number = "7";
                transfer.date = System.currentTimeMillis();
                transfer.status = 10; // in process
            }
            // The info icon of the dollar account's card on the main page opens its details; its payments are transfers.
            View card = (View) AccountDetailsTest.find(signIn.main.getWindow().getDecorView(), "00003").getParent();
            card.findViewById(ViewIds.icon_info).performClick();
            SignIn.settle(SignIn::dialogShown, 3000);
            ShadowDialog.getLatestDialog().findViewById(ViewIds.item_payments).performClick();
            ContainerActivity list = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> Screens.screen(list).contains("ACME TRADING LTD"));
            String screen = Screens.screen(list);
            assertTrue(screen, screen.contains("ACME TRADING LTD") && screen.contains("Invoice 42 for equipment"));
            // A tap on the transfer shows it.
            RecyclerView rows = list.findViewById(ViewIds.recyclerView);
            Screens.tap(rows, Screens.row(rows, "ACME TRADING LTD"));
            SignIn.settle(() -> preview(list) != null && preview(list).getView() != null
                    && Screens.texts(preview(list).getView()).contains("ACME TRADING LTD"), 8000);
            String shown = Screens.texts(preview(list).getView());
            assertTrue(shown, shown.contains("ACME TRADING LTD") && shown.contains("2 500.00"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Job 74: the customer (with the currency operations service) exchanges roubles for dollars
     * online: the new conversion's form from the conversions list of the main menu.
     */
    @Test
    public void conversionFormDrawsItsFields() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv", "exch", "curracc");
            state.menu.add(new BankState.MenuEntry("CurConversion", true, false, -1));
            state.user().customers.get(0).services.put("erdt", "1");
            state.user().accounts.add(new BankState.Account("303", "40702840500000000003", "101", "201", "840", "USD",
                    new BigDecimal("12000.00")));
        });
        try {
            ContainerActivity list = Screens.openFromMenu(signIn, AppSection.CUR_CONVERSION).get();
            SignIn.settle(() -> SignIn.isShown(list, ViewIds.actionButton), 5000);
            list.findViewById(ViewIds.actionButton).performClick();
            CurConversionFormActivity form = SignIn.startedActivity(CurConversionFormActivity.class, list).get();
            SignIn.settle(() -> Screens.screen(form).contains("Debit account"), 8000);
            assertTrue(Screens.screen(form), Screens.screen(form).contains("Debit account"));
        } finally {
            signIn.close();
        }
    }

    private static PreviewDialog preview(ContainerActivity activity) {
        return (PreviewDialog) activity.getSupportFragmentManager().findFragmentByTag(PreviewDialog.PREVIEW_TAG);
    }
}
