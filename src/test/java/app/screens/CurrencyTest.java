package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.accountdetails.AccountDetailsTest;
import app.accountdetails.PreviewDialog;
import app.model.AppSection;
import app.widget.field.AccountFieldView;
import app.resources.ViewIds;

import bankserver.BankState;
import bankserver.CurrencyState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.SignRoutes;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CurConversionFormActivity;
import com.valritix.mbcphone.activities.CurDealFormActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;
import com.valritix.mbcphone.application.MBSClient;

import start.SignIn;

/**
 * Currency operations: the customer has a dollar account and the test grants the
 * licences (advanced, currency accounts, currency transfers).
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    @After
    public void closeScreens() {
        Screens.closeOpened();
    }

    private static SignIn signIn() throws Exception {
        return SignIn.signIn(state -> {
            state.grant("adv", "curracc", "ctr");
            state.user().accounts.add(new BankState.Account("303", "40702840500000000003", "101", "201", "840", "USD",
                    new BigDecimal("12000.00")));
        });
    }

    /** The dollar account's payments are its transfers: listed from its details, a tap shows one. */
    @Test
    public void transfersOfTheDollarAccountAreListedFromItsDetailsAndShown() throws Exception {
        SignIn signIn = signIn();
        try {
            transfer(signIn);
            String shown = Screens.texts(openTransfer(signIn).getView());
            assertTrue(shown, shown.contains("ACME TRADING LTD") && shown.contains("2 500.00"));
        } finally {
            signIn.close();
        }
    }

    /** A deal under the transfer ("more" on its row in the transfer's view) shows the deal. */
    @Test
    public void dealOfATransferIsShownFromTheTransfersView() throws Exception {
        SignIn signIn = signIn();
        try {
            Map<String, String> deal = new LinkedHashMap<>();
            deal.put("Id", "D1");
            deal.put("DealName", "Contract of supply");
            deal.put("GrndDocNumber", "12/2026");
            deal.put("GrndDocDate", String.valueOf(System.currentTimeMillis()));
            deal.put("Description", "Import of equipment");
            deal.put("IsDealInBank", "1");
            synchronized (signIn.server.state) {
                transfer(signIn).rows.put("Deal", List.of(deal));
            }
            PreviewDialog view = openTransfer(signIn);
            SignIn.tap(view.getView().findViewById(ViewIds.more));
            CurDealFormActivity shown = Screens.opened(SignIn.startedActivity(CurDealFormActivity.class, view.getActivity())).get();
            SignIn.settle(() -> Screens.screen(shown).contains("12/2026"), 5000);
            String screen = Screens.screen(shown);
            assertTrue(screen, screen.contains("#dealName \"Contract of supply\"") && screen.contains("#note \"Import of equipment\"")
                    && screen.contains("#uniqueContractNumber \"12/2026\"") && screen.contains("#labelDealName \"Deal name\""));
        } finally {
            signIn.close();
        }
    }

    /** A transfer from the dollar account in the bank's store, in process. */
    private static DocumentStore.Document transfer(SignIn signIn) {
        synchronized (signIn.server.state) {
            DocumentStore.Document transfer = DocumentRoutes.of(signIn.server).store.create("CurTransfer");
            transfer.fields.put("CustomerBankRecordID", "101");
            transfer.fields.put("PayerAccount", "40702840500000000003");
            transfer.fields.put("BenefName", "ACME TRADING LTD");
            transfer.fields.put("PaymentDetails", "Invoice 42 for equipment");
            transfer.fields.put("AmountTrans", "2500.00");
            transfer.fields.put("CurrTransISOCode", "USD");
            transfer.number = "7";
            transfer.date = System.currentTimeMillis();
            transfer.status = 10; // in process
            return transfer;
        }
    }

    /**
     * The info icon of the dollar account's card on the main page opens its details; its payments
     * are its transfers; a tap on the transfer shows it. Returns the transfer's view.
     */
    private static PreviewDialog openTransfer(SignIn signIn) throws InterruptedException {
        View card = (View) AccountDetailsTest.find(signIn.main.getWindow().getDecorView(), "00003").getParent();
        SignIn.tap(card.findViewById(ViewIds.icon_info));
        SignIn.settle(SignIn::dialogShown, 3000);
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.item_payments));
        ContainerActivity list = Screens.opened(SignIn.startedActivity(ContainerActivity.class, signIn.main)).get();
        SignIn.settle(() -> Screens.screen(list).contains("ACME TRADING LTD"));
        String screen = Screens.screen(list);
        assertTrue(screen, screen.contains("ACME TRADING LTD") && screen.contains("Invoice 42 for equipment"));
        RecyclerView rows = list.findViewById(ViewIds.recyclerView);
        Screens.tap(rows, Screens.row(rows, "ACME TRADING LTD"));
        SignIn.settle(() -> preview(list) != null && preview(list).getView() != null
                && Screens.texts(preview(list).getView()).contains("ACME TRADING LTD"), 8000);
        return preview(list);
    }

    /**
     * The customer (with the currency operations service) exchanges roubles for dollars
     * online: main menu, conversions, "Exchange currency"; the debit and credit accounts picked,
     * the roubles typed; the dollars come at the bank's rate; "Save" stores it and the list shows it.
     * With the deal paying out to other banks, dollars sold to another bank take its BIC picked in
     * the bank directory and the receiver's account, and come to roubles at the bank's rate.
     */
    @Test
    public void conversionOfRoublesToDollarsIsComputedSavedAndListed() throws Exception {
        SignIn signIn = conversionSignIn(state -> { });
        try {
            String shown = Screens.save(conversion(signIn, "00001"));
            assertTrue(shown, shown.contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("OnlineCurConv", false);
            assertEquals(1, saved.size());
            assertEquals("9250.00", saved.get(0).field("AmountDebet"));
            assertEquals("100.00", saved.get(0).field("DocSum"));
            assertEquals(DocumentStore.SAVED, saved.get(0).status);
            // the conversions list, opened again, holds it; the save's result reaches the first
            // list, still on, and then this one, with the first list's new answer in between (the
            // other order: a busy device may keep the main thread that long)
            BroadcastReceiver between = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    awaitListAnswer();
                }
            };
            LocalBroadcastManager.getInstance(signIn.main).registerReceiver(between, new IntentFilter("ActionResult"));
            ContainerActivity again;
            try {
                again = Screens.opened(Screens.openFromMenu(signIn, AppSection.CUR_CONVERSION)).get();
            } finally {
                LocalBroadcastManager.getInstance(signIn.main).unregisterReceiver(between);
            }
            SignIn.settle(() -> Screens.screen(again).contains("100.00 $"), 5000);
            String listed = Screens.screen(again);
            assertTrue(listed, listed.contains("40702 840 5 00000000003"));
            // once: neither list doubles it, whichever answer comes first
            assertEquals(listed, listed.indexOf("100.00 $"), listed.lastIndexOf("100.00 $"));

            // with the bank's deal paying out to other banks too: dollars sold to another bank, its
            // BIC picked in the bank directory shows with the bank's name
            CurrencyState.of(signIn.server).dealTypes.get("1").externalPayment = true;
            SignIn.tap(again.findViewById(ViewIds.actionButton));
            CurConversionFormActivity form = Screens.opened(SignIn.startedActivity(CurConversionFormActivity.class, again)).get();
            SignIn.settle(() -> Screens.screen(form).contains("Debit account"), 8000);
            pick(form, "Debit account", "00003");
            View credit = AccountDetailsTest.find(form.getWindow().getDecorView(), "Credit account");
            while (!(credit instanceof AccountFieldView)) {
                credit = (View) credit.getParent();
            }
            SignIn.tap(credit);
            ActivityController<DictionaryActivity> creditAccounts = SignIn.startedActivity(DictionaryActivity.class, form);
            RecyclerView rows = creditAccounts.get().findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(rows, "40702...00002") >= 0, 5000);
            // the row below the rouble accounts: the transfer to another bank
            Screens.tap(rows, Screens.row(rows, "Transfer to another bank"));
            SignIn.settle(creditAccounts.get()::isFinishing, 3000);
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                    shadowOf(creditAccounts.get()).getResultCode(), shadowOf(creditAccounts.get()).getResultIntent());
            Screens.close(creditAccounts);
            // the form asks the bank about the deal once the picking has paused; its progress goes
            // once the answer is in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SignIn.settle(() -> Screens.screen(form).contains("Transfer to another bank") && !SignIn.dialogShown(), 5000);
            assertFalse(Screens.screen(form), SignIn.dialogShown());
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Receiver bank BIC"));
            Screens.pick(form, "Other Bank");
            assertEquals("044525225", Screens.box(form.getWindow().getDecorView(), "Receiver bank BIC").getText().toString());
            assertTrue(Screens.screen(form), Screens.screen(form).contains("#fieldHint \"Other Bank\""));
            // the receiver's account typed, 100 dollars to debit: the roubles to credit come at the
            // bank's rate, and "Save" stores them
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Receiver account"), "40702810900000000077");
            TextView debit = Screens.box(form.getWindow().getDecorView(), "Amount to debit");
            debit.requestFocus();
            SignIn.type(debit, "100");
            debit.clearFocus();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SignIn.settle(() -> "9 250.00".equals(String.valueOf(Screens.box(form.getWindow().getDecorView(), "Amount to credit").getText())), 5000);
            assertEquals(Screens.screen(form), "9 250.00", String.valueOf(Screens.box(form.getWindow().getDecorView(), "Amount to credit").getText()));
            Screens.save(form);
            DocumentStore.Document other = DocumentRoutes.of(signIn.server).store.list("OnlineCurConv", false).get(1);
            assertEquals("40702810900000000077", other.field("AccountCredit"));
            assertEquals("9250.00", other.field("DocSum"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The conversion with no amount typed: the bank's rate for the picked accounts brings no amounts, so both
     * boxes stay empty and "Actions" off; 150 roubles typed buy 1.62 dollars and turn it on.
     */
    @Test
    public void conversionWithNoAmountTypedLeavesTheAmountsEmptyAndActionsOff() throws Exception {
        SignIn signIn = conversionSignIn(state -> { });
        try {
            CurConversionFormActivity form = accounts(signIn, "00001");
            // the form asks for the rate once the picking has paused; its progress goes once the answer is in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SignIn.settle(() -> !SignIn.dialogShown(), 5000);
            View screen = form.getWindow().getDecorView();
            String amounts = Screens.box(screen, "Amount to debit").getText() + "|" + Screens.box(screen, "Amount to credit").getText();
            assertEquals(Screens.screen(form), "|", amounts);
            assertFalse(Screens.screen(form), form.findViewById(ViewIds.actionsButton).isEnabled());
            debit(form, "150", "1.62");
            assertTrue(Screens.screen(form), form.findViewById(ViewIds.actionsButton).isEnabled());
        } finally {
            signIn.close();
        }
    }

    /**
     * The conversion with the phone turned: the form comes back with the accounts picked and the amounts
     * typed, no progress left up, and "Actions" on.
     */
    @Test
    public void conversionFormComesBackWhenThePhoneTurns() throws Exception {
        SignIn signIn = conversionSignIn(state -> { });
        try {
            ActivityController<CurConversionFormActivity> screen = accountsScreen(signIn, "00001");
            debit(screen.get(), "9250", "100.00");
            CurConversionFormActivity form = screen.recreate().get();
            SignIn.settle(() -> !SignIn.dialogShown() && Screens.box(form.getWindow().getDecorView(), "Amount to credit") != null, 5000);
            assertFalse(Screens.screen(form), SignIn.dialogShown());
            assertEquals(Screens.screen(form), "100.00", String.valueOf(Screens.box(form.getWindow().getDecorView(), "Amount to credit").getText()));
            assertTrue(Screens.screen(form), form.findViewById(ViewIds.actionsButton).isEnabled());
        } finally {
            signIn.close();
        }
    }

    /**
     * The conversion signed and sent: with the bank's arrest check on, the form takes what the restrictions
     * leave free on the accounts (onlineCurConv/checkArrest); the second action signs the new
     * conversion with the code the stand-in sent; tapped in the list, the signed one is sent.
     */
    @Test
    public void conversionIsSignedWithTheSentCodeAfterTheArrestCheckAndSent() throws Exception {
        SignIn signIn = conversionSignIn(state -> {
            state.setting("onlineCurConv", "onlineCurConvGetArrest", "1");
            state.user().accounts.get(0).restricted = new BigDecimal("2300.45");
        });
        try {
            CurConversionFormActivity form = conversion(signIn, "150 000.00");
            // the actions button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            ViewGroup actions = ShadowDialog.getLatestDialog().findViewById(ViewIds.actions_container);
            SignIn.tap(actions.getChildAt(1));
            ActivityController<ActionFormActivity> signing = SignIn.startedActivity(ActionFormActivity.class, form);
            ActionFormActivity action = signing.get();
            SignIn.settle(() -> SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code), 5000);
            SignIn.type(action.findViewById(ViewIds.code), SignRoutes.of(signIn.server).lastCode);
            List<DocumentStore.Document> sent = DocumentRoutes.of(signIn.server).store.list("OnlineCurConv", false);
            SignIn.settle(() -> sent.size() == 1 && sent.get(0).status == SignRoutes.SIGNED && SignIn.dialogShown(), 5000);
            String screen = Screens.screen(action);
            assertEquals(screen, SignRoutes.SIGNED, sent.get(0).status);
            assertEquals(screen, "100.00", sent.get(0).field("DocSum"));
            assertTrue(screen, screen.contains("Sigh result ok Status " + SignRoutes.SIGNED));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(action::isFinishing, 3000);
            Screens.close(signing);
            // the conversions list again: the signed conversion's view sends it
            ContainerActivity list = Screens.opened(Screens.openFromMenu(signIn, AppSection.CUR_CONVERSION)).get();
            SignIn.settle(() -> Screens.screen(list).contains("100.00 $"), 5000);
            RecyclerView rows = list.findViewById(ViewIds.recyclerView);
            Screens.tap(rows, Screens.row(rows, "100.00 $"));
            SignIn.settle(() -> preview(list) != null && preview(list).getView() != null
                    && Screens.texts(preview(list).getView()).contains("100.00"), 8000);
            // the view's actions take one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            AccountDetailsTest.click(AccountDetailsTest.find(preview(list).getView(), "Send"));
            ActionFormActivity sending = Screens.opened(SignIn.startedActivity(ActionFormActivity.class, list)).get();
            SignIn.settle(() -> sent.get(0).status == DocumentStore.DELIVERED && SignIn.dialogShown(), 5000);
            screen = Screens.screen(sending);
            assertEquals(screen, DocumentStore.DELIVERED, sent.get(0).status);
            // the app names no status 8 of a conversion: the result shows the number
            assertTrue(screen, screen.contains("Send result ok " + DocumentStore.DELIVERED));
        } finally {
            signIn.close();
        }
    }

    /**
     * Holds the main thread until the conversions list's request now running has its answer in
     * (handed over to the lists only once the main thread runs on).
     */
    private static void awaitListAnswer() {
        Map<?, ?> running = MBSClient.instance.taskRunner.requests;
        long end = System.currentTimeMillis() + 5000;
        try {
            while (running.containsKey("com.valritix.mbcphone.threads.worker.CurConversionsListDataWorker.")
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The customer with the currency operations service, the conversions in the bank's menu and a dollar account. */
    private static SignIn conversionSignIn(Consumer<BankState> more) throws Exception {
        return SignIn.signIn(state -> {
            state.grant("adv", "exch", "curracc");
            state.menu.add(new BankState.MenuEntry("CurConversion", true, false, -1));
            state.user().customers.get(0).services.put("erdt", "1");
            state.user().accounts.add(new BankState.Account("303", "40702840500000000003", "101", "201", "840", "USD",
                    new BigDecimal("12000.00")));
            more.accept(state);
        });
    }

    /**
     * Main menu, conversions, "Exchange currency"; the rouble account (its row showing {@code shown})
     * and the dollar account picked, 9 250 roubles typed: the form shows the 100 dollars they buy.
     */
    private static CurConversionFormActivity conversion(SignIn signIn, String shown) throws InterruptedException {
        CurConversionFormActivity form = accounts(signIn, shown);
        // 9 250 roubles buy 100 dollars at the bank's rate of 92.50
        debit(form, "9250", "100.00");
        return form;
    }

    /** Main menu, conversions, "Exchange currency"; the rouble account (its row showing {@code shown}) and the dollar account picked. */
    private static CurConversionFormActivity accounts(SignIn signIn, String shown) throws InterruptedException {
        return accountsScreen(signIn, shown).get();
    }

    private static ActivityController<CurConversionFormActivity> accountsScreen(SignIn signIn, String shown) throws InterruptedException {
        ContainerActivity list = Screens.opened(Screens.openFromMenu(signIn, AppSection.CUR_CONVERSION)).get();
        SignIn.settle(() -> SignIn.isShown(list, ViewIds.actionButton), 5000);
        SignIn.tap(list.findViewById(ViewIds.actionButton));
        ActivityController<CurConversionFormActivity> screen = Screens.opened(SignIn.startedActivity(CurConversionFormActivity.class, list));
        CurConversionFormActivity form = screen.get();
        SignIn.settle(() -> Screens.screen(form).contains("Debit account"), 8000);
        assertTrue(Screens.screen(form), Screens.screen(form).contains("Debit account"));
        pick(form, "Debit account", shown);
        pick(form, "Credit account", "00003");
        return screen;
    }

    /** Types {@code amount} to debit: the form shows the amount to credit at the bank's rate. */
    private static void debit(CurConversionFormActivity form, String amount, String credit) throws InterruptedException {
        TextView debit = Screens.box(form.getWindow().getDecorView(), "Amount to debit");
        debit.requestFocus();
        SignIn.type(debit, amount);
        debit.clearFocus();
        // the form asks for the rate once the typing has paused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SignIn.settle(() -> credit.equals(String.valueOf(Screens.box(form.getWindow().getDecorView(), "Amount to credit").getText())), 5000);
        assertEquals(Screens.screen(form), credit, String.valueOf(Screens.box(form.getWindow().getDecorView(), "Amount to credit").getText()));
    }

    /** Taps the account field with this label and, in the dictionary it opens, the row of the account ending so. */
    private static void pick(CurConversionFormActivity form, String label, String account) throws InterruptedException {
        View field = AccountDetailsTest.find(form.getWindow().getDecorView(), label);
        while (!(field instanceof AccountFieldView)) {
            field = (View) field.getParent();
        }
        SignIn.tap(field);
        Screens.pick(form, account);
    }

    private static PreviewDialog preview(ContainerActivity activity) {
        return (PreviewDialog) activity.getSupportFragmentManager().findFragmentByTag(PreviewDialog.PREVIEW_TAG);
    }
}
