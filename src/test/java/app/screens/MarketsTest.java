package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.AcquiringCashierFormActivity;
import com.valritix.mbcphone.activities.AcquiringFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.DictionaryActivity;
import com.valritix.mbcphone.activities.MarketRegistrationFormActivity;
import com.valritix.mbcphone.activities.OnlineCashFormActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.AppSection;
import app.resources.ViewIds;
import app.widget.field.AccountFieldView;
import bankserver.BankState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.MarketRoutes;
import start.SignIn;
import start.StartApp;

/** The customer's markets (points of sale) from the main menu's "Markets" row. */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {

    static SignIn signIn() throws Exception {
        return signIn("onlineCashStatement");
    }

    /** Signs in with the main menu's "Markets" row and the licences of the markets and of this statement. */
    static SignIn signIn(String statement) throws Exception {
        return SignIn.signIn(state -> {
            state.menu.add(new BankState.MenuEntry("Markets", true, false, -1));
            state.grant("adv", "market", statement);
        });
    }

    /** Favourites first, then all; one marked favourite from its card's actions and its details opened. */
    @Test
    public void listsTheMarketsMarksAFavouriteAndShowsItsDetails() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity markets = Screens.openFromMenu(signIn, AppSection.MARKETS).get();
            RecyclerView list = markets.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "Vasilek on Lenina") >= 0);
            assertEquals(Screens.screen(markets), 1, list.getAdapter().getItemCount());

            SignIn.tap(markets.findViewById(ViewIds.btn_two));
            SignIn.settle(() -> Screens.row(list, "Cafe Romashka") >= 0);
            assertEquals(2, list.getAdapter().getItemCount());

            chooseAction(list, "Cafe Romashka", "Add to favorite");
            MarketRoutes.Market cafe = MarketRoutes.of(signIn.server).markets.get(1);
            SignIn.settle(() -> cafe.favourite);
            assertTrue(signIn.server.received().toString(), cafe.favourite);

            chooseAction(list, "Cafe Romashka", "Market action info");
            ContainerActivity info = SignIn.startedActivity(ContainerActivity.class, markets).get();
            SignIn.settle(() -> Screens.screen(info).contains("Kazan, Baumana 5"));
            String shown = Screens.screen(info);
            assertTrue(shown, shown.contains("Catering") && shown.contains("5812") && shown.contains("Restaurants"));
        } finally {
            signIn.close();
        }
    }

    /** A market's access control: a user of the customer blocked there and saved with the override on. */
    @Test
    public void blocksAUserAtAMarket() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity markets = Screens.openFromMenu(signIn, AppSection.MARKETS).get();
            RecyclerView list = markets.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "Vasilek on Lenina") >= 0);
            chooseAction(list, "Vasilek on Lenina", "Market action access");
            ContainerActivity access = SignIn.startedActivity(ContainerActivity.class, markets).get();
            SignIn.settle(() -> Screens.screen(access).contains("Vasilek on Lenina"));
            SignIn.tap(access.findViewById(ViewIds.checkbox));
            SignIn.tap(access.findViewById(ViewIds.addUserLayout));
            SignIn.settle(SignIn::dialogShown);
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Petrova Anna");
            SignIn.settle(() -> false, 500);
            RecyclerView blocked = access.findViewById(ViewIds.recyclerView);
            assertEquals("Petrova Anna\n", Screens.texts(blocked));
            SignIn.tap(access.findViewById(ViewIds.actionsButton));
            MarketRoutes.Market shop = MarketRoutes.of(signIn.server).markets.get(0);
            SignIn.settle(() -> access.isFinishing());
            assertTrue(shop.overrideAccess);
            assertEquals("[petrova]", shop.blocked.toString());
        } finally {
            signIn.close();
        }
    }

    /** A market's operations: its documents tab lists the customer's statements for that market only. */
    @Test
    public void listsTheStatementsOfAMarketInItsOperations() throws Exception {
        SignIn signIn = signIn();
        try {
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                statement(store, "OnlineCashStatement", "7", "M1");
                statement(store, "TradeAcquireStatement", "8", "M2");
            }
            ContainerActivity markets = Screens.openFromMenu(signIn, AppSection.MARKETS).get();
            RecyclerView list = markets.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "Vasilek on Lenina") >= 0);
            chooseAction(list, "Vasilek on Lenina", "Market action operations");
            ContainerActivity operations = SignIn.startedActivity(ContainerActivity.class, markets).get();
            SignIn.settle(() -> Screens.screen(operations).contains("number 7 "));
            String shown = Screens.screen(operations);
            assertTrue(shown, shown.contains("\"Operations docs\"") && shown.contains("#status \"Status 6\""));
            assertTrue(shown, !shown.contains("number 8 "));
        } finally {
            signIn.close();
        }
    }

    /** A market's payments and QR code tabs: the SBP operations and codes of its own sale point only. */
    @Test
    public void listsTheSbpPaymentsAndQrCodesOfAMarket() throws Exception {
        SignIn signIn = signIn();
        try {
            synchronized (signIn.server.state) {
                // the payment SBP-2 went through the market's sale point, the others through none
                bankserver.SbpState.of(signIn.server).operations.get(1).tspId = "MB0000000001";
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                qrCode(store, "Cash desk Lenina", "MB0000000001");
                qrCode(store, "Cash desk Baumana", "MB0000000002");
            }
            ContainerActivity markets = Screens.openFromMenu(signIn, AppSection.MARKETS).get();
            RecyclerView list = markets.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "Vasilek on Lenina") >= 0);
            chooseAction(list, "Vasilek on Lenina", "Market action operations");
            ContainerActivity operations = SignIn.startedActivity(ContainerActivity.class, markets).get();
            MarketOperationsFragment fragment = (MarketOperationsFragment) operations.getSupportFragmentManager().getFragments().get(0);
            // a tab switched while the documents still load is checked back
            SignIn.settle(() -> fragment.presenter != null && fragment.presenter.loadState == app.ui.screens.LoadState2.READY);
            android.widget.RadioGroup tabs = operations.findViewById(ViewIds.btn_container);
            tabs.check(ViewIds.btn_two);
            SignIn.settle(() -> Screens.screen(operations).contains("2 350.50"));
            String shown = Screens.screen(operations);
            assertTrue(shown, shown.contains("+2 350.50") && !shown.contains("1 500.00") && !shown.contains("780.00"));

            tabs.check(ViewIds.btn_three);
            SignIn.settle(() -> Screens.screen(operations).contains("Cash desk Lenina"));
            shown = Screens.screen(operations);
            assertTrue(shown, shown.contains("Cash desk Lenina") && !shown.contains("Cash desk Baumana"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A new market registered from "Add market": the form the bank fills, a name typed (its Latin form from
     * the bank), a kind of activity and an MCC picked, "Register", the bank's warning, "Save".
     */
    @Test
    public void registersANewMarket() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity markets = Screens.openFromMenu(signIn, AppSection.MARKETS).get();
            RecyclerView list = markets.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "Vasilek on Lenina") >= 0);
            SignIn.tap(markets.findViewById(ViewIds.actionsButton));
            MarketRegistrationFormActivity form = SignIn.startedActivity(MarketRegistrationFormActivity.class, markets).get();
            SignIn.settle(() -> Screens.screen(form).contains("Kremlevskaya"));
            // the bank fills in the customer's name and address
            assertTrue(Screens.screen(form), Screens.screen(form).contains("\"OOO Romashka\"") && Screens.screen(form).contains("\"420111, г. Kazan, Kremlevskaya, д.5\""));
            View root = form.getWindow().getDecorView();
            TextView name = Screens.box(root, "Market name");
            name.requestFocus();
            SignIn.type(name, "Василёк у Кремля");
            Screens.box(root, "Name for clients").requestFocus();
            // the bank gives the name in Latin letters when the name field is left
            SignIn.settle(() -> "Vasilek u Kremlia".contentEquals(Screens.box(root, "International name").getText()));
            SignIn.type(Screens.box(root, "Name for clients"), "Vasilek at the Kremlin");
            pick(form, "Activity type", "Retail trade");
            pick(form, "MCC", "Drug stores");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            SignIn.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("working day"));
            MarketRoutes routes = MarketRoutes.of(signIn.server);
            assertEquals(2, routes.markets.size());
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save");
            SignIn.settle(() -> routes.markets.size() == 3);
            SignIn.settle(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Market save complete"));
            MarketRoutes.Market market = routes.markets.get(2);
            assertEquals("Vasilek at the Kremlin", market.name);
            assertEquals("5912 Drug stores Retail trade Kazan Kremlevskaya 5", market.mccCode + " " + market.mccCategory + " "
                    + market.activityType + " " + market.address);
            assertEquals("Василёк у Кремля Vasilek u Kremlia", market.details.get("marketName") + " " + market.details.get("marketInternationalName"));
        } finally {
            signIn.close();
        }
    }

    /** A market's registration changed from its card's "Market action edit" (its name and address locked): the name for clients, saved. */
    @Test
    public void renamesAMarketForItsClients() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity markets = Screens.openFromMenu(signIn, AppSection.MARKETS).get();
            RecyclerView list = markets.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "Vasilek on Lenina") >= 0);
            chooseAction(list, "Vasilek on Lenina", "Market action edit");
            MarketRegistrationFormActivity form = SignIn.startedActivity(MarketRegistrationFormActivity.class, markets).get();
            SignIn.settle(() -> Screens.screen(form).contains("\"г. Kazan, Lenina, д.1\""));
            String shown = Screens.screen(form);
            assertTrue(shown, shown.contains("\"Grocery stores\"") && shown.contains("#actionsButton \"Save\""));
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Name for clients"), "Vasilek on Lenina 1");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            SignIn.settle(() -> SignIn.dialogShown() && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("working day"));
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save");
            MarketRoutes.Market shop = MarketRoutes.of(signIn.server).markets.get(0);
            SignIn.settle(() -> shop.name.endsWith(" 1"));
            assertEquals("Vasilek on Lenina 1 Grocery stores Kazan Lenina 1", shop.name + " " + shop.mccCategory + " " + shop.address);
        } finally {
            signIn.close();
        }
    }

    /**
     * An online cash register applied for from a market's operations, "Create", "Online cash
     * payments": the form the bank fills in (the market, the account, the tariff), saved to the store.
     */
    @Test
    public void appliesForAnOnlineCashRegister() throws Exception {
        SignIn signIn = signIn();
        try {
            OnlineCashFormActivity form = SignIn.startedActivity(OnlineCashFormActivity.class,
                    create(signIn, "Online cash payments")).get();
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(fields, "Cash register Start") >= 0);
            String shown = Screens.texts(fields);
            assertTrue(shown, shown.contains("Kazan, Lenina 1") && shown.contains("40702 810 9 00000000001")
                    && shown.contains("Cost of the cash register\n15000.0"));
            // the customer has two accounts the bank allows for the register: the other one picked, then the taxation system
            Screens.sheetPick(form, accountField(fields, "Account"), "00002");
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Taxation system"));
            Screens.pick(form, "Simplified");
            assertTrue(Screens.texts(fields), shows(fields, "Simplified") && shows(fields, "Account\n40702 810 2 00000000002"));

            assertTrue(Screens.save(form).contains("Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("OnlineCashStatement", false).get(0);
            assertEquals("M1 302 302 201 Cash register Start", saved.field("MarketId") + " " + saved.field("AccountId") + " "
                    + saved.field("ChargeAccountId") + " " + saved.field("BranchBankRecordID") + " " + saved.field("PackageName"));
            assertEquals("USN Simplified", saved.field("BasicTaxationSystem") + " " + saved.field("BasicTaxationSystemName"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A trade acquiring application from a market's operations, "Create", "Merchant acquiring": the
     * form the bank fills in (the market, the account, the subscription's terms), the turnover's tariff the
     * bank computes once the turnover is typed, saved to the store.
     */
    @Test
    public void appliesForTradeAcquiring() throws Exception {
        SignIn signIn = signIn("tradeAcquireStatement");
        try {
            AcquiringFormActivity form = SignIn.startedActivity(AcquiringFormActivity.class, create(signIn, "Merchant acquiring")).get();
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> shows(fields, "Acquiring Trade"));
            String shown = Screens.texts(fields);
            assertTrue(shown, shown.contains("Kazan, Lenina 1") && shown.contains("40702 810 9 00000000001")
                    && shown.contains("Subscription cost\n1990") && !shown.contains("\n2500\n"));

            View root = form.getWindow().getDecorView();
            TextView turnover = Screens.box(root, "Average monthly turnover");
            turnover.requestFocus();
            SignIn.type(turnover, "800000");
            Screens.box(root, "Average check").requestFocus();
            SignIn.settle(() -> shows(fields, "Turnover from 500 000"));
            shown = Screens.texts(fields);
            assertTrue(shown, shown.contains("1.6%") && shown.contains("1.9%"));

            pickAccountsAndRegister(form);

            assertTrue(Screens.save(form).contains("Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("TradeAcquireStatement", false).get(0);
            assertEquals("M1 302 1 1990 Turnover from 500 000", saved.field("MarketId") + " " + saved.field("AccountId") + " "
                    + saved.field("AcqSubscription") + " " + saved.field("CostSubscription") + " " + saved.field("TariffId"));
            assertEquals("302 201 double EVERY_WEEK", saved.field("ChargeAccountId") + " " + saved.field("BranchBankRecordID") + " "
                    + saved.field("TypeCalcCash") + " " + saved.field("OperationRegister"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A quantity of equipment that is no whole number ("1.5"), typed and left, asks for no
     * tariff and the form stays; the whole number typed then is saved.
     */
    @Test
    public void aQuantityOfEquipmentThatIsNoWholeNumberKeepsTheAcquiringForm() throws Exception {
        SignIn signIn = signIn("tradeAcquireStatement");
        try {
            AcquiringFormActivity form = SignIn.startedActivity(AcquiringFormActivity.class, create(signIn, "Merchant acquiring")).get();
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> shows(fields, "Acquiring Trade"));
            View root = form.getWindow().getDecorView();
            TextView turnover = Screens.box(root, "Average monthly turnover");
            turnover.requestFocus();
            SignIn.type(turnover, "800000");
            TextView quantity = Screens.box(root, "Equipment quantity");
            quantity.requestFocus();
            SignIn.type(quantity, "1.5");
            Screens.box(root, "Average check").requestFocus();
            SignIn.settle(() -> shows(fields, "Turnover from 500 000"));
            quantity.requestFocus();
            SignIn.type(quantity, "2");
            Screens.box(root, "Average check").requestFocus();

            assertTrue(StartApp.screen(form), !form.isFinishing() && shows(fields, "Turnover from 500 000"));
            pickAccountsAndRegister(form);
            assertTrue(Screens.save(form).contains("Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("TradeAcquireStatement", false).get(0);
            assertEquals("2", saved.field("EquipmentQuantity"));
        } finally {
            signIn.close();
        }
    }

    /** Phone acquiring: "Mobile acquiring", a cashier added from the form's cashiers, saved with the application. */
    @Test
    public void appliesForPhoneAcquiringWithACashier() throws Exception {
        SignIn signIn = signIn("phoneAcquireStatement");
        try {
            AcquiringFormActivity form = SignIn.startedActivity(AcquiringFormActivity.class, create(signIn, "Mobile acquiring")).get();
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> shows(fields, "Acquiring Trade"));
            pickAccountsAndRegister(form);
            addCashier(form, "Petrova", "Anna", "+79001234567", "anna@romashka.ru");
            // a second cashier is added beside the first, both listed
            addCashier(form, "Orlov", "Pavel", "+79007654321", "pavel@romashka.ru");
            assertTrue(Screens.texts(fields), shows(fields, "Petrova") && shows(fields, "Orlov"));

            assertTrue(Screens.save(form).contains("Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("PhoneAcquireStatement", false).get(0);
            assertEquals("302 302 201 double EVERY_WEEK", saved.field("AccountId") + " " + saved.field("ChargeAccountId") + " "
                    + saved.field("BranchBankRecordID") + " " + saved.field("TypeCalcCash") + " " + saved.field("OperationRegister"));
            assertEquals("M1 300 [{CashierId=, Name=Anna, Surname=Petrova, SecondName=, Email=anna@romashka.ru, Phone=+79001234567}, "
                    + "{CashierId=, Name=Pavel, Surname=Orlov, SecondName=, Email=pavel@romashka.ru, Phone=+79007654321}]",
                    saved.field("MarketId") + " " + saved.field("FixConcession") + " " + saved.rows.get("CashierSets"));
        } finally {
            signIn.close();
        }
    }

    /**
     * In an acquiring form, the other of the customer's two accounts picked (the pick fills the account for charges
     * too, which is shown, not picked, and the sheet offers the accounts but the current one); the calculation type
     * and the operation register picked.
     */
    private static void pickAccountsAndRegister(AcquiringFormActivity form) throws InterruptedException {
        RecyclerView fields = form.findViewById(ViewIds.recyclerView);
        Screens.sheetPick(form, accountField(fields, "Account"), "00002");
        assertTrue(Screens.texts(fields), shows(fields, "Account for charges\n40702 810 2 00000000002"));
        Screens.row(fields, "Calculation type");
        Screens.sheetPick(form, Screens.box(form.getWindow().getDecorView(), "Calculation type"), "Cash calc type every day");
        Screens.row(fields, "Operation register");
        Screens.sheetPick(form, Screens.box(form.getWindow().getDecorView(), "Operation register"), "Operations register week");
        assertTrue(Screens.texts(fields), shows(fields, "Operations register week") && shows(fields, "Account\n40702 810 2 00000000002"));
    }

    /** In the form's cashiers, "Add", the cashier's fields typed and saved; the system hands the cashier back. */
    private static void addCashier(AcquiringFormActivity form, String surname, String name, String phone, String email) throws InterruptedException {
        RecyclerView fields = form.findViewById(ViewIds.recyclerView);
        Screens.row(fields, "Cashiers");
        SignIn.tap(form.findViewById(ViewIds.add_cashier_layout));
        AcquiringCashierFormActivity cashier = SignIn.startedActivity(AcquiringCashierFormActivity.class, form).get();
        View root = cashier.getWindow().getDecorView();
        SignIn.settle(() -> Screens.box(root, "Surname") != null);
        SignIn.type(Screens.box(root, "Surname"), surname);
        SignIn.type(Screens.box(root, "Name"), name);
        SignIn.type(Screens.box(root, "Phone"), phone);
        SignIn.type(Screens.box(root, "Email"), email);
        SignIn.tap(cashier.findViewById(ViewIds.saveButton));
        SignIn.settle(cashier::isFinishing, 3000);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
        SignIn.settle(() -> shows(fields, surname));
    }

    /** Taps the dictionary field with this label and, in the dictionary it opens, the row showing {@code row}. */
    private static void pick(MarketRegistrationFormActivity form, String label, String row) throws InterruptedException {
        SignIn.tap(Screens.box(form.getWindow().getDecorView(), label));
        DictionaryActivity dictionary = SignIn.startedActivity(DictionaryActivity.class, form).get();
        SignIn.settle(() -> Screens.screen(dictionary).contains(row), 5000);
        RecyclerView rows = dictionary.findViewById(ViewIds.recyclerView);
        Screens.tap(rows, Screens.row(rows, row));
        SignIn.settle(dictionary::isFinishing, 3000);
        // the system hands the picked row back to the form
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(dictionary).getResultCode(), shadowOf(dictionary).getResultIntent());
        SignIn.settle(() -> false, 1000);
    }

    /** The account field of the form with this label. */
    private static View accountField(View view, String label) {
        if (view instanceof AccountFieldView && label.contentEquals(((AccountFieldView) view).label.getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = accountField(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the list, laid out, shows this text. */
    private static boolean shows(RecyclerView list, String text) {
        Screens.row(list, text);
        return Screens.texts(list).contains(text);
    }

    private static void statement(DocumentStore store, String type, String number, String market) {
        DocumentStore.Document statement = store.create(type);
        statement.fields.put("CustomerBankRecordID", "101");
        statement.fields.put("MarketId", market);
        statement.number = number;
        statement.status = DocumentStore.SAVED;
        statement.date = System.currentTimeMillis();
    }

    private static void qrCode(DocumentStore store, String name, String tsp) {
        DocumentStore.Document code = store.create("SystemFastPayQR");
        code.fields.put("CustomerBankRecordID", "101");
        code.fields.put("QrcName", name);
        code.fields.put("QrcType", "02");
        code.fields.put("MerchantId", tsp);
        code.status = DocumentStore.DELIVERED;
        code.date = System.currentTimeMillis();
    }

    /** Opens the first market's operations, taps "Create" and the statement of this title; gives the operations screen. */
    private static ContainerActivity create(SignIn signIn, String statement) throws Exception {
        ContainerActivity markets = Screens.openFromMenu(signIn, AppSection.MARKETS).get();
        RecyclerView list = markets.findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> Screens.row(list, "Vasilek on Lenina") >= 0);
        chooseAction(list, "Vasilek on Lenina", "Market action operations");
        ContainerActivity operations = SignIn.startedActivity(ContainerActivity.class, markets).get();
        SignIn.tap(operations.findViewById(ViewIds.actionButton));
        SignIn.settle(SignIn::dialogShown);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), statement);
        return operations;
    }

    /** Taps the actions button of the market's card, then the action of this title in the sheet. */
    private static void chooseAction(RecyclerView list, String market, String action) throws InterruptedException {
        View card = list.findViewHolderForAdapterPosition(Screens.row(list, market)).itemView;
        SignIn.tap(card.findViewById(ViewIds.cardActionsButton));
        SignIn.settle(SignIn::dialogShown);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action);
        SignIn.settle(() -> false, 500);
    }

    /** Taps the view showing this text (the nearest clickable one holding it). */
    private static void tapText(View root, String text) {
        View view = withText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        SignIn.tap(view);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
