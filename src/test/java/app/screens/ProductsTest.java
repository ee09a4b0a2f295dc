package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AppSection;
import app.resources.ViewIds;

import bankserver.BankState;
import bankserver.CreditRoutes;
import bankserver.DepositRoutes;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.ProductRoutes;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CreditDocsFormActivity;
import com.valritix.mbcphone.activities.CreditPetitionFormActivity;
import com.valritix.mbcphone.activities.CreditTermsFormActivity;
import com.valritix.mbcphone.activities.InvestmentPetitionFormActivity;
import com.valritix.mbcphone.activities.IssueAdditionalAccountPetitionFormActivity;
import com.valritix.mbcphone.activities.OneTimeServiceFormActivity;
import com.valritix.mbcphone.activities.ReferencePetitionFormActivity;
import com.valritix.mbcphone.activities.ServicePetitionFormActivity;

import start.SignIn;

/** The bank's products from the bottom bar's "Services", each licence granted by its test. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /**
     * "References query" lists the petitions sent; "Available references" the bank's
     * reference types; a type tapped opens its petition, its delivery and branch chosen from the
     * bank's lists, its terms read and an account added from the customer's; saved, it is stored and listed.
     */
    @Test
    public void aReferencePetitionIsSavedAndListed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv", "docflow", "refReq");
            kazan(state);
        });
        try {
            ContainerActivity query = openService(signIn, "References query");
            SignIn.tap(query.findViewById(ViewIds.btn_two));
            ProductRoutes.Product type = ProductRoutes.of(signIn.server).referenceTypes.get(1);
            RecyclerView types = query.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(types, type.name) >= 0);
            for (ProductRoutes.Product each : ProductRoutes.of(signIn.server).referenceTypes) {
                assertTrue(Screens.screen(query), Screens.row(types, each.name) >= 0);
            }
            Screens.tap(types, Screens.row(types, type.name));
            ReferencePetitionFormActivity form = SignIn.startedActivity(ReferencePetitionFormActivity.class, query).get();
            SignIn.settle(() -> Screens.screen(form).contains(type.description));
            ProductRoutes.Product delivery = ProductRoutes.of(signIn.server).deliveryTypes.get(1);
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Delivery"));
            Screens.pick(form, delivery.name);
            SignIn.settle(() -> Screens.screen(form).contains("\"" + delivery.name + "\""));
            // the Kazan branch picked; the terms read; "Add account": the customer's account there picked in the list over the form
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Branch"));
            Screens.pick(form, "Stand-in Bank, Kazan");
            readTerms(form.findViewById(ViewIds.recyclerView), "Doc sign agreement text", type.terms);
            Screens.row(form.findViewById(ViewIds.recyclerView), "");
            Screens.sheetPick(form, form.findViewById(ViewIds.add_account_layout), "00003");
            assertTrue(Screens.screen(form), Screens.row(form.findViewById(ViewIds.recyclerView), "00003") >= 0);
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Status 6"));

            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("ReferenceRequest", false);
            assertEquals(1, saved.size());
            assertEquals(type.id, saved.get(0).field("ReferenceTypeID"));
            assertEquals(delivery.id + " " + delivery.name + " 202", saved.get(0).field("DeliveryId") + " " + saved.get(0).field("DeliveryName") + " " + saved.get(0).field("BranchBankRecordID"));
            assertEquals(List.of("40702810500000000003"), ProductRoutes.of(signIn.server).accounts.get(saved.get(0).id));
            SignIn.tap(query.findViewById(ViewIds.btn_one));
            RecyclerView petitions = query.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(petitions, type.name) >= 0);
            assertTrue(Screens.screen(query), Screens.row(petitions, type.name) >= 0);
        } finally {
            signIn.close();
        }
    }

    /**
     * The menu's "One-time services" lists the applications sent; "Available applications"
     * the bank's one-time services; one tapped opens its application, which, its terms read, its contact
     * person switched on and typed and an account added, saved is stored and listed.
     */
    @Test
    public void aOneTimeServiceApplicationIsSavedAndListed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.menu.add(new BankState.MenuEntry("OneTimeService", true, false, -1));
            state.grant("adv", "docflow", "sm", "ots");
        });
        try {
            ContainerActivity query = Screens.openFromMenu(signIn, AppSection.ONE_TIME_SERVICE).get();
            SignIn.tap(query.findViewById(ViewIds.btn_two));
            ProductRoutes.Product service = ProductRoutes.of(signIn.server).oneTimeServices.get(0);
            RecyclerView services = query.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(services, service.name) >= 0);
            for (ProductRoutes.Product each : ProductRoutes.of(signIn.server).oneTimeServices) {
                assertTrue(Screens.screen(query), Screens.row(services, each.name) >= 0);
            }
            Screens.tap(services, Screens.row(services, service.name));
            OneTimeServiceFormActivity form = SignIn.startedActivity(OneTimeServiceFormActivity.class, query).get();
            SignIn.settle(() -> Screens.screen(form).contains(service.description));
            // the terms read; the contact person: switched on, its name and phone shown and typed
            android.view.View decor = form.getWindow().getDecorView();
            readTerms(form.findViewById(ViewIds.recyclerView), "Doc sign agreement text", service.terms);
            assertTrue(Screens.screen(form), !Screens.screen(form).contains("hint \"Contact person\""));
            SignIn.tap(((android.view.View) app.accountdetails.AccountDetailsTest.find(decor, "Specify contact person").getParent())
                    .findViewById(ViewIds.fieldSwitch));
            SignIn.settle(() -> Screens.screen(form).contains("hint \"Contact person\""));
            SignIn.type(Screens.box(decor, "Contact person"), "Ivan Sidorov");
            SignIn.type(Screens.box(decor, "Contact phone"), "+79007654321");
            // an account added: "Add account", the customer's accounts in a sheet, one tapped, then listed
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(fields, "Add account") >= 0);
            SignIn.tap(decor.findViewById(ViewIds.add_account_layout));
            SignIn.settle(() -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null
                    && Screens.texts(form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog").getView()).contains("00001"), 5000);
            RecyclerView accounts = form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog").getView().findViewById(ViewIds.recyclerView);
            Screens.tap(accounts, Screens.row(accounts, "00001"));
            SignIn.settle(() -> Screens.row(fields, "...900000000001") >= 0, 3000);
            assertTrue(Screens.screen(form), Screens.screen(form).contains("#account_name \"...900000000001\""));
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("OneTimeService", false);
            assertEquals(1, saved.size());
            assertEquals(service.id, saved.get(0).field("OneTimeServiceTypeID"));
            assertEquals("Ivan Sidorov +79007654321", saved.get(0).field("ContactPersonName") + " " + saved.get(0).field("ContactPersonPhone"));
            assertEquals(List.of("40702810900000000001"), ProductRoutes.of(signIn.server).accounts.get(saved.get(0).id));
            SignIn.tap(query.findViewById(ViewIds.btn_one));
            RecyclerView applications = query.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(applications, service.name) >= 0);
            assertTrue(Screens.screen(query), Screens.row(applications, service.name) >= 0);
        } finally {
            signIn.close();
        }
    }

    /**
     * "Opening account" opens a petition for an account in the bank's first currency;
     * another chosen in its "Currency" list, then an account type of it, its terms read, the contact
     * person switched on and given, a document added from the device's files, the petition saved is stored with them.
     */
    @Test
    public void anAdditionalAccountPetitionIsSaved() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "addAcc"));
        try {
            ProductRoutes.Product first = ProductRoutes.of(signIn.server).accountCurrencies.get(0);
            ProductRoutes.Product currency = ProductRoutes.of(signIn.server).accountCurrencies.get(1);
            openServiceTile(signIn, "Opening account");
            IssueAdditionalAccountPetitionFormActivity form =
                    SignIn.startedActivity(IssueAdditionalAccountPetitionFormActivity.class, signIn.main).get();
            SignIn.settle(() -> Screens.screen(form).contains(first.name));
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Currency"));
            Screens.pick(form, currency.name);
            SignIn.settle(() -> Screens.screen(form).contains("\"" + currency.name + "\""));
            assertTrue(Screens.screen(form), Screens.screen(form).contains("\"" + currency.name + "\""));
            // the account type picked from the currency's; its terms read
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Account type"));
            Screens.pick(form, "Settlement account");
            readTerms(form.findViewById(ViewIds.recyclerView), currency.description, currency.terms);
            // the contact person switched on, the name and phone it shows typed
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            Screens.row(fields, "");
            SignIn.tap(((android.view.View) app.accountdetails.AccountDetailsTest.find(fields, "Contact person").getParent()).findViewById(ViewIds.fieldSwitch));
            Screens.row(fields, "");
            SignIn.type(Screens.box(fields, "Contact person"), "Petrov Petr");
            SignIn.type(Screens.box(fields, "Contact phone"), "+79990001122");
            // the comment switched on, the comment it shows typed
            SignIn.tap(((android.view.View) app.accountdetails.AccountDetailsTest.find(fields, "Comment").getParent()).findViewById(ViewIds.fieldSwitch));
            Screens.row(fields, "");
            SignIn.type(Screens.box(fields, "Comment"), "For export payments");
            // "Add attachment": the device's file picker hands back a file
            android.content.ComponentName picker = new android.content.ComponentName("files.example", "files.example.Picker");
            android.content.IntentFilter openable = new android.content.IntentFilter(android.content.Intent.ACTION_GET_CONTENT);
            openable.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            openable.addCategory(android.content.Intent.CATEGORY_OPENABLE);
            openable.addDataType("*/*");
            shadowOf(form.getPackageManager()).addActivityIfNotPresent(picker);
            shadowOf(form.getPackageManager()).addIntentFilterForActivity(picker, openable);
            while (shadowOf(form).getNextStartedActivityForResult() != null) {
                // the screens started before
            }
            Screens.row(fields, "");
            SignIn.tap(form.findViewById(ViewIds.add_attachment_layout));
            android.content.Intent chooser = shadowOf(form).peekNextStartedActivityForResult().intent;
            android.net.Uri file = android.net.Uri.parse("content://files.example/documents/charter.pdf");
            shadowOf(form.getContentResolver()).registerInputStream(file, new java.io.ByteArrayInputStream("Company charter".getBytes()));
            shadowOf(form).receiveResult(chooser, android.app.Activity.RESULT_OK, new android.content.Intent().setData(file));
            SignIn.settle(() -> Screens.row(fields, "charter.pdf") >= 0, 3000);
            assertTrue(Screens.texts(fields), Screens.row(fields, "charter.pdf") >= 0);
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("AdditionalAcc", false);
            assertEquals(1, saved.size());
            assertEquals(currency.id + " Settlement account", saved.get(0).field("ISOCode") + " " + saved.get(0).field("TypeAcc"));
            assertEquals("Petrov Petr +79990001122", saved.get(0).field("ContactPersonName") + " " + saved.get(0).field("ContactPersonPhone"));
            assertEquals("For export payments", saved.get(0).field("Comment"));
            List<bankserver.LetterRoutes.Attachment> files = ProductRoutes.of(signIn.server).files.get(saved.get(0).id);
            assertEquals("charter.pdf Company charter", files.get(0).name + " " + new String(files.get(0).content));
        } finally {
            signIn.close();
        }
    }

    /**
     * With service management the "Services" catalogue lists the bank's services of the
     * branch; one not yet connected opens its connection petition, which, its terms read, its contact
     * person switched on and typed and an account added, saved is stored.
     */
    @Test
    public void aServiceConnectionPetitionIsSaved() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "sm"));
        try {
            ProductRoutes.Product service = ProductRoutes.of(signIn.server).services.get(0);
            openServiceTile(signIn, service.name);
            ServicePetitionFormActivity form = SignIn.startedActivity(ServicePetitionFormActivity.class, signIn.main).get();
            SignIn.settle(() -> Screens.screen(form).contains(service.description));
            // the terms read; the contact person: switched on, its name and phone shown and typed
            readTerms(form.findViewById(ViewIds.recyclerView), "Doc sign agreement text", service.terms);
            android.view.View decor = form.getWindow().getDecorView();
            assertTrue(Screens.screen(form), !Screens.screen(form).contains("hint \"Contact person\""));
            SignIn.tap(((android.view.View) app.accountdetails.AccountDetailsTest.find(decor, "Specify contact person").getParent())
                    .findViewById(ViewIds.fieldSwitch));
            SignIn.settle(() -> Screens.screen(form).contains("hint \"Contact person\""));
            SignIn.type(Screens.box(decor, "Contact person"), "Anna Petrova");
            SignIn.type(Screens.box(decor, "Contact phone"), "+79001234567");
            // an account added: "Add account", the customer's accounts in a sheet, one tapped, then listed
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(fields, "Add account") >= 0);
            SignIn.tap(decor.findViewById(ViewIds.add_account_layout));
            SignIn.settle(() -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog") != null
                    && Screens.texts(form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog").getView()).contains("00002"), 5000);
            RecyclerView accounts = form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog").getView().findViewById(ViewIds.recyclerView);
            Screens.tap(accounts, Screens.row(accounts, "00002"));
            SignIn.settle(() -> Screens.row(fields, "...200000000002") >= 0, 3000);
            assertTrue(Screens.screen(form), Screens.screen(form).contains("#account_name \"...200000000002\""));
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("ServiceConnection", false);
            assertEquals(1, saved.size());
            assertEquals(service.id, saved.get(0).field("ServiceId"));
            assertEquals("Anna Petrova +79001234567", saved.get(0).field("ContactPersonName") + " " + saved.get(0).field("ContactPersonPhone"));
            assertEquals(List.of("40702810200000000002"), ProductRoutes.of(signIn.server).accounts.get(saved.get(0).id));
        } finally {
            signIn.close();
        }
    }

    /**
     * "Deposits" lists the customer's deals and the bank's offers; an offer's calculator
     * offers the terms of its scales for the amount and the capitalization chosen and shows the income the
     * bank computes for the amount and the days typed, and its "Checkout" petition, its branch picked and
     * its return to another bank of the directory, saved, is stored with them.
     */
    @Test
    public void aDepositOfferIsCalculatedAndPetitioned() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv", "docflow", "dep");
            kazan(state);
        });
        try {
            DepositRoutes.Offer offer = DepositRoutes.of(signIn.server).offers.get(0);
            DepositRoutes.Scale capitalized = new DepositRoutes.Scale("313", "RUR", 100000, 10000000, 91, 367, 10.0);
            capitalized.capitalization = true;
            offer.scales.add(capitalized);
            ContainerActivity deposits = openService(signIn, "Deposits");
            String contract = DepositRoutes.of(signIn.server).deals.get(0).get("ContractNumber");
            RecyclerView deals = deposits.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(deals, contract) >= 0);
            assertTrue(Screens.screen(deposits), Screens.row(deals, contract) >= 0);
            InvestmentPetitionFormActivity calculator = openCalculator(deposits, offer).get();
            SignIn.type(Screens.box(calculator.getWindow().getDecorView(), "Amount"), "2500000");
            // with capitalization, as first offered, the term is its scale's 91 to 367 days; without, any of the others' for the amount: 31 to 367
            assertTrue(Screens.screen(calculator), Screens.screen(calculator).contains("\"Range days count 91 367\""));
            SignIn.tap(find(calculator.getWindow().getDecorView(), app.widget.field.ToggleGroupField.class).toggleGroup.findViewWithTag("0"));
            assertTrue(Screens.screen(calculator), Screens.screen(calculator).contains("\"Range days count 31 367\""));
            SignIn.type(Screens.box(calculator.getWindow().getDecorView(), "Days"), "200");
            // the button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));

            // 2,500,000 for 200 days at the offer's 9.5 % for 181-367 days
            SignIn.settle(() -> Screens.screen(calculator).contains("130 136.99"));
            String shown = Screens.screen(calculator);
            assertTrue(shown, shown.contains("\"Expected income\"") && shown.contains("\"9.50%\""));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));
            SignIn.settle(() -> Screens.screen(calculator).contains("\"" + offer.name + "\"") && SignIn.isShown(calculator, ViewIds.actionsButton));
            // the Kazan branch picked, and the customer's account there for the debit; the return to an account in
            // another bank, the bank picked from the directory, which the interest follows; the comment and the
            // contact person, switched on, open their boxes
            android.view.View petition = calculator.getWindow().getDecorView();
            SignIn.tap(Screens.box(petition, "Branch"));
            Screens.pick(calculator, "Stand-in Bank, Kazan");
            pickAccount(calculator, "Account to debit", "00003");
            pickAccount(calculator, "Account for the return", "In another bank");
            SignIn.type(Screens.box(petition, "Return account"), "40702810400000000077");
            SignIn.tap(Screens.box(petition, "Return bank BIC"));
            Screens.pick(calculator, "Other Bank");
            SignIn.type(Screens.box(petition, "Interest account"), "40702810400000000077");
            // the offer's agreement: "More" opens its page
            SignIn.tap(app.accountdetails.AccountDetailsTest.find(petition, "More"));
            assertEquals(offer.agreementContent, String.valueOf(shadowOf(calculator).getNextStartedActivity().getData()));
            String closed = Screens.screen(calculator);
            assertTrue(closed, !closed.contains("hint \"Comment\"") && !closed.contains("hint \"Contact person name\""));
            SignIn.tap(((android.view.View) app.accountdetails.AccountDetailsTest.find(petition, "Comment").getParent()).findViewById(ViewIds.fieldSwitch));
            SignIn.type(Screens.box(petition, "Comment"), "Call before noon");
            SignIn.tap(((android.view.View) app.accountdetails.AccountDetailsTest.find(petition, "Contact person").getParent()).findViewById(ViewIds.fieldSwitch));
            SignIn.type(Screens.box(petition, "Contact person name"), "Petrov Petr");
            SignIn.type(Screens.box(petition, "Contact person phone"), "+79161234567");
            // the form's one action, "Save", runs at the tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionsButton));
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, calculator).get();
            SignIn.settle(() -> Screens.screen(action).contains("#messageText"));
            assertTrue(Screens.screen(action), Screens.screen(action).contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("NewDepositPetition", false);
            assertEquals(1, saved.size());
            assertEquals(offer.id, saved.get(0).field("ProductId"));
            assertEquals("200 200", saved.get(0).field("PlacementPeriod") + " " + placementDays(saved.get(0)));
            assertEquals("202 40702810500000000003 0", saved.get(0).field("BranchBankRecordID") + " " + saved.get(0).field("Account") + " " + saved.get(0).field("Capitalization"));
            assertEquals("40702810400000000077 044525225 Other Bank; 40702810400000000077 044525225 Other Bank", String.join(" ", saved.get(0).field("RefundAccount"),
                    saved.get(0).field("RefundBankBIC"), saved.get(0).field("RefundBankName")) + "; " + String.join(" ", saved.get(0).field("InterestAccount"),
                    saved.get(0).field("InterestBankBIC"), saved.get(0).field("InterestBankName")));
            assertEquals("Call before noon; Petrov Petr +79161234567", saved.get(0).field("Comment") + "; " + saved.get(0).field("ContactPersonName") + " " + saved.get(0).field("ContactPersonPhone"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A scale with no maximum term: with the offer's scales 31-180 days at 8 % and from 181
     * days on at 9.5 %, the term is not cut back to 180 days but left open: the calculator offers
     * the deposit on demand, with no return date, and shows the income of a year at 9.5 %.
     */
    @Test
    public void aDepositOfferWithAnOpenEndedScaleLeavesTheTermOpen() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "dep"));
        try {
            DepositRoutes.Offer offer = DepositRoutes.of(signIn.server).offers.get(0);
            offer.scales.set(1, new DepositRoutes.Scale("312", "RUR", 100000, 10000000, 181, null, 9.5));
            ContainerActivity deposits = openService(signIn, "Deposits");
            InvestmentPetitionFormActivity calculator = openCalculator(deposits, offer).get();
            SignIn.type(Screens.box(calculator.getWindow().getDecorView(), "Amount"), "2500000");
            String form = Screens.screen(calculator);
            assertTrue(form, form.contains("\"Poste restante\"") && !form.contains("Range days count") && !form.contains("Return date"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));

            // 2,500,000 for a year at the open scale's 9.5 %
            SignIn.settle(() -> Screens.screen(calculator).contains("237 500.00"));
            String shown = Screens.screen(calculator);
            assertTrue(shown, shown.contains("\"Expected income for year\"") && shown.contains("\"9.50%\""));
        } finally {
            signIn.close();
        }
    }

    /**
     * Rate scales: the deposit petition's "Deposit options" open the offer's view, whose
     * "Rates and conditions" downloads the offer's scale table the bank holds; it is saved and opened.
     */
    @Test
    public void aDepositOffersRateScalesAreDownloadedAndOpened() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "dep"));
        try {
            DepositRoutes.Offer offer = DepositRoutes.of(signIn.server).offers.get(0);
            ContainerActivity deposits = openService(signIn, "Deposits");
            InvestmentPetitionFormActivity calculator = openCalculator(deposits, offer).get();
            SignIn.type(Screens.box(calculator.getWindow().getDecorView(), "Amount"), "1000000");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));
            SignIn.settle(() -> Screens.screen(calculator).contains("6 794.52"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));
            SignIn.settle(() -> Screens.screen(calculator).contains("\"" + offer.name + "\"") && SignIn.isShown(calculator, ViewIds.actionsButton));
            SignIn.tap(calculator.findViewById(ViewIds.main_action));
            String table = openRateScales(calculator, ViewIds.ratesBtn, offer.id);
            assertTrue(table, table.contains(offer.name + ";RUR;100000.00;10000000.00;31;180;8.00"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Deal actions: the deal's menu in "My products" offers its requisites and statement;
     * "Requisites" opens those of the account the bank holds the deal on.
     */
    @Test
    public void aDepositDealShowsItsAccountRequisites() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "dep"));
        try {
            ContainerActivity deposits = openService(signIn, "Deposits");
            java.util.Map<String, String> deal = DepositRoutes.of(signIn.server).deals.get(0);
            rowMenu(deposits, deal.get("ContractNumber"), "Requisites");
            ContainerActivity requisites = SignIn.startedActivity(ContainerActivity.class, deposits).get();
            SignIn.settle(() -> Screens.screen(requisites).contains(deal.get("Account")));
            assertTrue(Screens.screen(requisites), Screens.screen(requisites).contains(deal.get("Account")));
            // "Statement" opens the export of the deal's account; mailed, the bank's statement holds that account.
            rowMenu(deposits, deal.get("ContractNumber"), "Statement");
            com.valritix.mbcphone.activities.ExportActivity export = SignIn.startedActivity(com.valritix.mbcphone.activities.ExportActivity.class, deposits).get();
            SignIn.tap(export.findViewById(ViewIds.exportPDF));
            SignIn.type(export.findViewById(ViewIds.exportEmail), "accountant@company.example");
            SignIn.tap(export.findViewById(ViewIds.export_button));
            SignIn.settle(SignIn::dialogShown, 2000);
            SignIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            java.util.List<java.util.Map<String, String>> exports = bankserver.AccountRoutes.state(signIn.server.state).exports;
            SignIn.settle(() -> !exports.isEmpty(), 5000);
            assertTrue(exports.toString(), exports.get(0).get("text").contains(deal.get("Account")));
        } finally {
            signIn.close();
        }
    }

    /**
     * Sending a petition: a saved deposit petition is listed in "My products"; its menu's
     * "Sign and send" asks the SMS code and the bank takes it.
     */
    @Test
    public void aSavedDepositPetitionIsSignedAndSent() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "dep"));
        try {
            DocumentStore.Document petition = savedDepositPetition(signIn);
            signAndSend(signIn, openService(signIn, "Deposits"), "Deposit for the reserve", petition);
        } finally {
            signIn.close();
        }
    }

    /**
     * Archiving: a saved deposit petition's menu in "My products" has "Move to archive";
     * tapped, the bank holds the petition archived, its fields kept.
     */
    @Test
    public void aSavedDepositPetitionIsArchived() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "dep"));
        try {
            DocumentStore.Document petition = savedDepositPetition(signIn);
            ContainerActivity deposits = openService(signIn, "Deposits");
            rowMenu(deposits, "Deposit for the reserve", "Move to archive");
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, deposits).get();
            SignIn.settle(() -> petition.status == DocumentStore.ARCHIVED && SignIn.dialogShown());

            assertEquals(Screens.screen(action), DocumentStore.ARCHIVED, petition.status);
            assertEquals("Deposit for the reserve", petition.field("ProductName"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Renaming: a saved deposit petition's menu in "My products" has "Rename"; the name
     * typed is kept by the bank as the deal's own name.
     */
    @Test
    public void aSavedDepositPetitionIsRenamed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "dep"));
        try {
            DocumentStore.Document petition = savedDepositPetition(signIn);
            ContainerActivity deposits = openService(signIn, "Deposits");
            rowMenu(deposits, "Deposit for the reserve", "Rename");
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, deposits).get();
            SignIn.settle(() -> SignIn.dialogShown() && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.inputText) != null);
            SignIn.type(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.inputText), "Reserve");
            SignIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(() -> "Reserve".equals(petition.field("ProductUserName")), 5000);

            assertEquals(Screens.screen(action), "Reserve", petition.field("ProductUserName"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Viewing: a deposit petition without capitalization, tapped in "My documents", shows its
     * return account and its interest account, each under its own caption.
     */
    @Test
    public void aDepositPetitionsViewNamesItsInterestAccount() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "dep"));
        try {
            DocumentStore.Document petition = savedDepositPetition(signIn);
            synchronized (signIn.server.state) {
                petition.fields.put("Capitalization", "0");
                petition.fields.put("PlacementPeriodStartDate", String.valueOf(petition.date));
                petition.fields.put("RefundAccount", "40702810400000000011");
                petition.fields.put("InterestAccount", "40702810400000000022");
            }
            app.util.BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            RecyclerView rows = documents.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(rows, "Deposit for the reserve") >= 0);
            Screens.tap(rows, Screens.row(rows, "Deposit for the reserve"));
            androidx.fragment.app.Fragment[] view = new androidx.fragment.app.Fragment[1];
            SignIn.settle(() -> {
                view[0] = documents.getSupportFragmentManager().findFragmentByTag(app.accountdetails.PreviewDialog.PREVIEW_TAG);
                return view[0] != null && view[0].getView() != null && Screens.texts(view[0].getView()).contains("40702810400000000022");
            }, 8000);
            String shown = Screens.texts(view[0].getView());
            assertTrue(shown, shown.contains("Refund deposit amount to account\n40702810400000000011\nInterest payment to account\n40702810400000000022"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Revoking: a sent deposit petition's menu in "My products" has "Revoke" (with the
     * cancellation licence); the recall form, saved, is stored by the bank naming the petition and
     * listed in "My documents".
     */
    @Test
    public void aSentDepositPetitionIsRevoked() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "dep", "req"));
        try {
            DocumentStore.Document petition = savedDepositPetition(signIn);
            synchronized (signIn.server.state) {
                petition.status = DocumentStore.DELIVERED;
            }
            ContainerActivity deposits = openService(signIn, "Deposits");
            rowMenu(deposits, "Deposit for the reserve", "Revoke");
            com.valritix.mbcphone.activities.CancellationRequestFormActivity form =
                    SignIn.startedActivity(com.valritix.mbcphone.activities.CancellationRequestFormActivity.class, deposits).get();
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Reason") != null);
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Reason"), "Changed my mind");
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Status 6"));
            synchronized (signIn.server.state) {
                DocumentStore.Document recall = DocumentRoutes.of(signIn.server).store.list("CancellationRequest", false).get(0);
                assertEquals(petition.id, recall.field("CancelDocBankRecordID"));
                assertEquals(petition.number, recall.field("CancelDocNumber"));
                assertEquals("Changed my mind", recall.field("CancelDocNotification"));
            }
            String number = DocumentRoutes.of(signIn.server).store.list("CancellationRequest", false).get(0).number;
            app.util.BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> Screens.screen(documents).contains("Number " + number));
            assertTrue(Screens.screen(documents), Screens.screen(documents).contains("Number " + number));
        } finally {
            signIn.close();
        }
    }

    /**
     * NSO: with only the minimum balance granted the tile reads "NSO"; its offer's
     * calculator shows the income the bank computes for the amount and the days typed;
     * its petition, its branch picked, saved, is stored, listed in "My products" and signed and sent (the closed
     * forms are destroyed, or their receivers would take the signing's results).
     */
    @Test
    public void aMinimumBalanceOfferIsCalculatedAndPetitioned() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv", "docflow", "minBalance");
            kazan(state);
        });
        try {
            DepositRoutes.Offer offer = DepositRoutes.of(signIn.server).offers.get(1);
            ContainerActivity deposits = openService(signIn, "NSO");
            org.robolectric.android.controller.ActivityController<InvestmentPetitionFormActivity> form = openCalculator(deposits, offer);
            InvestmentPetitionFormActivity calculator = form.get();
            SignIn.type(Screens.box(calculator.getWindow().getDecorView(), "Amount"), "750000");
            SignIn.type(Screens.box(calculator.getWindow().getDecorView(), "Days"), "60");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));

            // 750,000 for 60 days at the offer's 6 %
            SignIn.settle(() -> Screens.screen(calculator).contains("7 397.26"));
            assertTrue(Screens.screen(calculator), Screens.screen(calculator).contains("7 397.26") && Screens.screen(calculator).contains("\"6.00%\""));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));
            SignIn.settle(() -> Screens.screen(calculator).contains("\"" + offer.name + "\"") && SignIn.isShown(calculator, ViewIds.actionsButton));
            // the Kazan branch and the customer's account there picked; the comment and the contact person, switched on, open their boxes
            android.view.View petition = calculator.getWindow().getDecorView();
            SignIn.tap(Screens.box(petition, "Branch"));
            Screens.pick(calculator, "Stand-in Bank, Kazan");
            String account = signIn.server.state.user().accounts.get(2).number;
            pickAccount(calculator, "Account for the minimum balance", account);
            String closed = Screens.screen(calculator);
            assertTrue(closed, !closed.contains("hint \"Comment\"") && !closed.contains("hint \"Contact person name\""));
            SignIn.tap(((android.view.View) app.accountdetails.AccountDetailsTest.find(petition, "Comment").getParent()).findViewById(ViewIds.fieldSwitch));
            SignIn.type(Screens.box(petition, "Comment"), "Keep for the payroll");
            SignIn.tap(((android.view.View) app.accountdetails.AccountDetailsTest.find(petition, "Contact person").getParent()).findViewById(ViewIds.fieldSwitch));
            SignIn.type(Screens.box(petition, "Contact person name"), "Sidorova Anna");
            SignIn.type(Screens.box(petition, "Contact person phone"), "+79031112233");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionsButton));
            org.robolectric.android.controller.ActivityController<ActionFormActivity> saving = SignIn.startedActivity(ActionFormActivity.class, calculator);
            ActionFormActivity action = saving.get();
            SignIn.settle(() -> Screens.screen(action).contains("#messageText"));
            assertTrue(Screens.screen(action), Screens.screen(action).contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("MinBalance", false);
            assertEquals(1, saved.size());
            assertEquals(offer.id, saved.get(0).field("ProductId"));
            assertEquals("60 60 202", saved.get(0).field("PlacementPeriod") + " " + placementDays(saved.get(0)) + " " + saved.get(0).field("BranchBankRecordID"));
            assertEquals(account + " Keep for the payroll; Sidorova Anna +79031112233", saved.get(0).field("Account") + " " + saved.get(0).field("Comment")
                    + "; " + saved.get(0).field("ContactPersonName") + " " + saved.get(0).field("ContactPersonPhone"));
            // back in "My products" the saved petition is listed, and signed and sent
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
            saving.pause().stop().destroy();
            form.pause().stop().destroy();
            SignIn.tap(deposits.findViewById(ViewIds.btn_one));
            signAndSend(signIn, deposits, offer.name, saved.get(0));
        } finally {
            signIn.close();
        }
    }

    /**
     * Taps the petition's account field of this label and, in the sheet of the customer's accounts, the row
     * ending as {@code number} does (an account's number, or "In another bank").
     */
    private static void pickAccount(InvestmentPetitionFormActivity form, String label, String number) throws InterruptedException {
        java.util.function.Supplier<androidx.fragment.app.Fragment> sheet = () -> form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog");
        Screens.row(form.findViewById(ViewIds.recyclerView), "");
        app.accountdetails.AccountDetailsTest.click(app.accountdetails.AccountDetailsTest.find(form.getWindow().getDecorView(), label));
        String end = number.substring(number.length() - 5);
        SignIn.settle(() -> sheet.get() != null && sheet.get().getView() != null && Screens.texts(sheet.get().getView()).contains(end), 5000);
        RecyclerView rows = sheet.get().getView().findViewById(ViewIds.recyclerView);
        Screens.tap(rows, Screens.row(rows, end));
        SignIn.settle(() -> sheet.get() == null, 3000);
    }

    /**
     * "Credits" lists the customer's credit contracts with the debt left and the bank's
     * credit offers; an offer's calculator, the repayment, legal form, proceeds and provision
     * picked from the offer's lists, shows the monthly payment the bank computes at the individual rate
     * asked, and the application made from it, its branch, account, goal and day of payment picked and a
     * contact person given, saved, is stored.
     */
    @Test
    public void aCreditOfferIsCalculatedAndApplied() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv", "docflow", "cr");
            kazan(state);
        });
        try {
            CreditRoutes.Offer offer = CreditRoutes.of(signIn.server).offers.get(0);
            CreditRoutes.of(signIn.server).goals.putAll(java.util.Map.of("G1", "Purchase of goods", "G2", "Equipment"));
            CreditRoutes.of(signIn.server).inApplication.add("goals");
            CreditRoutes.of(signIn.server).legalForms.putAll(java.util.Map.of("O1", "LLC", "O2", "JSC"));
            CreditRoutes.of(signIn.server).proceeds.putAll(java.util.Map.of("P1", "1000000", "P2", "5000000"));
            CreditRoutes.of(signIn.server).provisions.putAll(java.util.Map.of("S1", "Guarantee", "S2", "Pledge"));
            ContainerActivity credits = openService(signIn, "Credits");
            String contract = CreditRoutes.of(signIn.server).contracts.get(0).get("DocumentNumber");
            RecyclerView contracts = credits.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(contracts, contract) >= 0);
            assertTrue(Screens.screen(credits), Screens.texts(contracts).contains("1 500 000.00"));
            SignIn.tap(credits.findViewById(ViewIds.btn_two));
            RecyclerView offers = credits.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(offers, offer.description) >= 0);
            SignIn.tap(offers.findViewHolderForAdapterPosition(Screens.row(offers, offer.description)).itemView.findViewById(ViewIds.actionButton));
            CreditPetitionFormActivity calculator = SignIn.startedActivity(CreditPetitionFormActivity.class, credits).get();
            SignIn.settle(() -> Screens.box(calculator.getWindow().getDecorView(), "Amount") != null);
            // each of the offer's lists tapped, the item picked in the list over the form
            for (String[] pick : new String[][] {{"Repayment", "At the end of the term"}, {"Legal form", "JSC"},
                    {"Proceeds", "From amount 5000000"}, {"Provision", "Pledge"}}) {
                Screens.sheetPick(calculator, Screens.box(calculator.getWindow().getDecorView(), pick[0]), pick[1]);
                assertTrue(Screens.screen(calculator), Screens.box(calculator.getWindow().getDecorView(), pick[0]).getText().toString().startsWith(pick[1]));
            }
            // an individual rate asked: switched on, the rate it shows, the amount and the term typed, each box tapped in turn
            android.view.View decor = calculator.getWindow().getDecorView();
            SignIn.tap(find(decor, app.widget.field.SwitchField.class).findViewById(ViewIds.fieldSwitch));
            for (String[] box : new String[][] {{"Rate", "10"}, {"Amount", "1000000"}, {"Time term months", "12"}, {"Amount", "1000000"}}) {
                Screens.box(decor, box[0]).requestFocus();
                SignIn.type(Screens.box(decor, box[0]), box[1]);
            }
            // the button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));

            // the annuity of 1,000,000 for 12 months at the 10 % asked, and what is paid over
            SignIn.settle(() -> Screens.screen(calculator).contains("87 915.89"));
            String shown = Screens.screen(calculator);
            assertTrue(shown, shown.contains("54 990.68") && shown.contains("\"10.00%\""));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));
            SignIn.settle(() -> Screens.screen(calculator).contains("\"Filling borrower profiles\""));
            // another credit organisation of the customer: its documents form, a bank of the dictionary picked
            RecyclerView form = calculator.findViewById(ViewIds.recyclerView);
            Screens.row(form, "");
            SignIn.tap(find(form, app.widget.field.LabelWithIconField.class).findViewById(ViewIds.container));
            CreditDocsFormActivity docs = SignIn.startedActivity(CreditDocsFormActivity.class, calculator).get();
            SignIn.settle(() -> Screens.box(docs.getWindow().getDecorView(), "Bank") != null);
            SignIn.tap(Screens.box(docs.getWindow().getDecorView(), "Bank"));
            Screens.pick(docs, "Other Bank");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(docs.findViewById(ViewIds.saveButton));
            SignIn.settle(docs::isFinishing);
            shadowOf(calculator).receiveResult(docs.getIntent(), shadowOf(docs).getResultCode(), shadowOf(docs).getResultIntent());
            SignIn.settle(() -> Screens.row(form, "Other Bank") >= 0);
            assertTrue(Screens.texts(form), Screens.row(form, "Other Bank") >= 0);
            // the Kazan branch picked, and the account there the credit comes to; the goal and the day of payment picked
            Screens.row(form, "");
            SignIn.tap(Screens.box(form, "Branch"));
            Screens.pick(calculator, "Stand-in Bank, Kazan");
            Screens.sheetPick(calculator, find(form, app.widget.field.AccountFieldView.class), "00003");
            assertTrue(Screens.texts(form), Screens.texts(form).contains("40702 810 5 00000000003"));
            Screens.sheetPick(calculator, Screens.box(form, "Goal"), "Equipment");
            Screens.row(form, "");
            Screens.sheetPick(calculator, Screens.box(form, "Payment date"), "15");
            // the contact person switched on, the name and phone it shows typed
            Screens.row(form, "");
            SignIn.tap(find(form, app.widget.field.SwitchField.class).findViewById(ViewIds.fieldSwitch));
            Screens.row(form, "");
            SignIn.type(Screens.box(form, "Contact person name"), "Petrov Petr");
            Screens.row(form, "");
            SignIn.type(Screens.box(form, "Contact person phone"), "+79990001122");
            String saved = Screens.save(calculator);

            assertTrue(saved, saved.contains("Status 6"));
            List<DocumentStore.Document> applications = DocumentRoutes.of(signIn.server).store.list("CreditApplication", false);
            assertEquals(1, applications.size());
            assertEquals(offer.id, applications.get(0).field("ProductId"));
            assertEquals("12", applications.get(0).field("Period"));
            DocumentStore.Document application = applications.get(0);
            assertEquals("2 G2 O2 P2 S2", String.join(" ", application.field("RepaymentId"), application.field("GoalId"),
                    application.field("OpfId"), application.field("ProceedId"), application.field("ProvisionId")));
            assertEquals("202 40702810500000000003 15 1 10.0", String.join(" ", application.field("BranchBankRecordID"), application.field("Account"),
                    application.field("PaymentDate"), application.field("IndRate"), application.field("Rate")));
            assertEquals("Petrov Petr +79990001122", application.field("ContactPersonName") + " " + application.field("ContactPersonPhone"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Legal form: where an offer lists one legal form of its own, asked in the application, the
     * application's "Legal form" picker opens the bank's directory of legal forms; the one picked is stored.
     */
    @Test
    public void aCreditApplicationsLegalFormIsPickedFromTheBanksDirectory() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            CreditRoutes.Offer offer = CreditRoutes.of(signIn.server).offers.get(0);
            CreditRoutes.of(signIn.server).legalForms.put("O1", "LLC");
            CreditRoutes.of(signIn.server).inApplication.add("opf");
            ContainerActivity credits = openService(signIn, "Credits");
            SignIn.tap(credits.findViewById(ViewIds.btn_two));
            RecyclerView offers = credits.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(offers, offer.description) >= 0);
            SignIn.tap(offers.findViewHolderForAdapterPosition(Screens.row(offers, offer.description)).itemView.findViewById(ViewIds.actionButton));
            CreditPetitionFormActivity form = SignIn.startedActivity(CreditPetitionFormActivity.class, credits).get();
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Amount") != null);
            // "Calculate", then "Submit petition" (the button takes one tap a second)
            for (String next : new String[] {"\"Calculation results\"", "\"Filling borrower profiles\""}) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                SignIn.tap(form.findViewById(ViewIds.actionButton));
                SignIn.settle(() -> Screens.screen(form).contains(next));
            }
            assertEquals("LLC", Screens.box(form.getWindow().getDecorView(), "Legal form").getText().toString());
            SignIn.tap(Screens.picker(Screens.box(form.getWindow().getDecorView(), "Legal form")));
            Screens.pick(form, "JSC");
            Screens.save(form);
            DocumentStore.Document application = DocumentRoutes.of(signIn.server).store.list("CreditApplication", false).get(0);
            assertEquals("12267 JSC", application.field("OpfId") + " " + application.field("OpfName"));
        } finally {
            signIn.close();
        }
    }


    /**
     * Rate scales: an offer's "Details" in "Bank offers" shows its view; "Rates and conditions"
     * downloads the offer's rate scale the bank makes from its state and opens it in another app.
     */
    @Test
    public void aCreditOffersRateScalesAreDownloadedAndOpened() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            CreditRoutes.Offer offer = CreditRoutes.of(signIn.server).offers.get(0);
            ContainerActivity credits = openService(signIn, "Credits");
            SignIn.tap(credits.findViewById(ViewIds.btn_two));
            RecyclerView offers = credits.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(offers, offer.description) >= 0);
            SignIn.tap(offers.findViewHolderForAdapterPosition(Screens.row(offers, offer.description)).itemView.findViewById(ViewIds.moreButton));
            String table = openRateScales(credits, ViewIds.document_action_item, offer.id);
            assertTrue(table, table.contains(offer.name + ";RUR;500000.00;30000000.00;1;36;12.00"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Contract view: a contract tapped in "My products" opens its view with the amount,
     * the term, the period and the account its debt is written off, as the bank holds them.
     */
    @Test
    public void aCreditContractIsViewed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            ContainerActivity credits = openService(signIn, "Credits");
            java.util.Map<String, String> contract = CreditRoutes.of(signIn.server).contracts.get(0);
            RecyclerView contracts = credits.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(contracts, contract.get("DocumentNumber")) >= 0);
            Screens.tap(contracts, Screens.row(contracts, contract.get("DocumentNumber")));
            androidx.fragment.app.Fragment[] view = new androidx.fragment.app.Fragment[1];
            SignIn.settle(() -> {
                view[0] = credits.getSupportFragmentManager().findFragmentByTag(app.accountdetails.PreviewDialog.PREVIEW_TAG);
                return view[0] != null && view[0].getView() != null && Screens.texts(view[0].getView()).contains(contract.get("Repayment"));
            });
            String shown = Screens.texts(view[0].getView());
            assertTrue(shown, shown.contains(contract.get("ClientProductName")) && shown.contains("2 000 000.00")
                    && shown.contains("24") && shown.contains("01.12.2025") && shown.contains(contract.get("Repayment")));
            assertTrue(shown, shown.contains(contract.get("WithdrawalAccount").substring(16)));
        } finally {
            signIn.close();
        }
    }

    /** The customer's application for the bank's first credit offer, kept by the bank in that status. */
    private static DocumentStore.Document creditApplication(SignIn signIn, int status) {
        synchronized (signIn.server.state) {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            DocumentStore.Document application = store.create("CreditApplication");
            application.fields.put("ProductId", CreditRoutes.of(signIn.server).offers.get(0).id);
            application.fields.put("ProductName", "Credit for equipment");
            application.fields.put("Amount", "1000000");
            application.fields.put("CurrencyIsoCode", "RUB");
            application.fields.put("Period", "12");
            application.fields.put("Rate", "12");
            application.number = store.nextNumber("CreditApplication");
            application.status = status;
            application.date = System.currentTimeMillis();
            return application;
        }
    }

    /**
     * Sending: the customer's saved credit application is listed in "My products"; its
     * menu's "Sign and send" signs it with the code the bank sends, and the bank has it sent.
     */
    @Test
    public void aSavedCreditApplicationIsSignedAndSent() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            DocumentStore.Document application = creditApplication(signIn, DocumentStore.SAVED);
            signAndSend(signIn, openService(signIn, "Credits"), "Credit for equipment", application);
        } finally {
            signIn.close();
        }
    }

    /** Viewing: the saved credit application tapped in "My products" shows its title and its number. */
    @Test
    public void aSavedCreditApplicationShowsItsTitle() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            DocumentStore.Document application = creditApplication(signIn, DocumentStore.SAVED);
            ContainerActivity credits = openService(signIn, "Credits");
            RecyclerView rows = credits.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(rows, "Credit for equipment") >= 0);
            Screens.tap(rows, Screens.row(rows, "Credit for equipment"));
            androidx.fragment.app.Fragment[] view = new androidx.fragment.app.Fragment[1];
            SignIn.settle(() -> {
                view[0] = credits.getSupportFragmentManager().findFragmentByTag(app.accountdetails.PreviewDialog.PREVIEW_TAG);
                return view[0] != null && view[0].getView() != null
                        && Screens.texts(view[0].getView()).contains("Document date number " + application.number);
            }, 8000);
            String shown = Screens.texts(view[0].getView());
            assertTrue(shown, shown.contains("Issue credit petition full title Credit for equipment"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Credit terms: the terms the bank offers on an application are listed in "My
     * products"; tapped, their view shows the amount, rate, goal and provision the bank holds, and
     * the bank's credit agreement among their attachments, which tapped is downloaded and opened.
     */
    @Test
    public void theBanksCreditTermsAreViewed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            DocumentStore.Document terms = DocumentRoutes.of(signIn.server).store.list("CreditTerms", false).get(0);
            ContainerActivity credits = openService(signIn, "Credits");
            android.view.View view = openTerms(credits, terms);
            String shown = Screens.texts(view);
            assertTrue(shown, shown.contains(terms.field("ProductName")) && shown.contains("1 000 000.00")
                    && shown.contains("11.50 %") && shown.contains(terms.field("ProvisionName")));
            // the bank's documentation to sign: "Credit agreement" tapped, the file the bank made is saved and opened
            SignIn.tap(app.accountdetails.AccountDetailsTest.find(view, "Credit agreement"));
            android.content.Intent[] opened = new android.content.Intent[1];
            SignIn.settle(() -> {
                android.content.Intent next;
                while ((next = shadowOf(credits.getApplication()).getNextStartedActivity()) != null) {
                    opened[0] = android.content.Intent.ACTION_VIEW.equals(next.getAction()) ? next : opened[0];
                }
                return opened[0] != null;
            }, 5000);
            java.io.File file = new java.io.File(new java.io.File(credits.getFilesDir(), "attachments"), "agreement_1.txt");
            assertTrue(String.valueOf(opened[0]), opened[0] != null && opened[0].getData().toString().endsWith(file.getName()));
            String agreement = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(agreement, agreement.contains("Working capital credit, 1000000 RUB, 11.5% for 12 months"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Accepting terms: the terms' view "Edit" opens their form, where signing at a branch and the
     * branch from the offices map are picked; "Actions", "Accept" signs them with the code the bank sends;
     * the bank has them accepted, and their view shows it.
     */
    @Test
    public void theBanksCreditTermsAreAccepted() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            ContainerActivity credits = openService(signIn, "Credits");
            DocumentStore.Document terms = DocumentRoutes.of(signIn.server).store.list("CreditTerms", false).get(0);
            SignIn.tap(app.accountdetails.AccountDetailsTest.find(openTerms(credits, terms), "Edit"));
            org.robolectric.android.controller.ActivityController<CreditTermsFormActivity> form = SignIn.startedActivity(CreditTermsFormActivity.class, credits);
            SignIn.settle(() -> Screens.screen(form.get()).contains(terms.field("GoalName")));
            // the contact person switched on, the name and phone it shows typed
            RecyclerView fields = form.get().findViewById(ViewIds.recyclerView);
            Screens.row(fields, "");
            SignIn.tap(((android.view.View) app.accountdetails.AccountDetailsTest.find(fields, "Contact person").getParent()).findViewById(ViewIds.fieldSwitch));
            Screens.row(fields, "");
            SignIn.type(Screens.box(fields, "Contact person name"), "Sidorov Ivan");
            Screens.row(fields, "");
            SignIn.type(Screens.box(fields, "Contact person phone"), "+79995554433");
            // signing at a branch picked from the bank's ways, then the branch from the offices of the map's list
            SignIn.tap(Screens.box(fields, "Sign method"));
            Screens.pick(form.get(), "Signature at bank branch");
            Screens.row(fields, "");
            SignIn.tap(Screens.box(fields, "Branch"));
            org.robolectric.android.controller.ActivityController<com.valritix.mbcphone.activities.AtmsOfficesActivity> map =
                    SignIn.startedActivity(com.valritix.mbcphone.activities.AtmsOfficesActivity.class, form.get());
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.tap(map.get().findViewById(ViewIds.btn_two));
            RecyclerView offices = map.get().findViewById(ViewIds.list);
            SignIn.settle(() -> Screens.row(offices, "North branch") >= 0);
            Screens.tap(offices, Screens.row(offices, "North branch"));
            SignIn.settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.label_choose_department) != null);
            SignIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.label_choose_department));
            shadowOf(form.get()).receiveResult(shadowOf(form.get()).getNextStartedActivityForResult().intent,
                    shadowOf(map.get()).getResultCode(), shadowOf(map.get()).getResultIntent());
            Screens.close(map);
            SignIn.settle(() -> Screens.row(fields, "North branch") >= 0);
            // the actions button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.get().findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(app.accountdetails.AccountDetailsTest.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Accept"));
            org.robolectric.android.controller.ActivityController<ActionFormActivity> signing = SignIn.startedActivity(ActionFormActivity.class, form.get());
            ActionFormActivity action = signing.get();
            form.pause().stop();
            SignIn.settle(() -> bankserver.SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code));
            SignIn.type(action.findViewById(ViewIds.code), bankserver.SignRoutes.of(signIn.server).lastCode);
            SignIn.settle(() -> terms.status == bankserver.SignRoutes.SIGNED && SignIn.dialogShown());
            assertEquals(Screens.screen(action), bankserver.SignRoutes.SIGNED, terms.status);
            assertEquals("Sidorov Ivan +79995554433", terms.field("ContactPersonName") + " " + terms.field("ContactPersonPhone"));
            assertEquals("2 102 North branch", String.join(" ", terms.field("SignMethod"), terms.field("DepartmentID"), terms.field("DepartmentName")));
            // the result's "OK": the signing screen ends, the form takes its result and closes
            SignIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(action::isFinishing);
            shadowOf(form.get()).receiveResult(action.getIntent(), shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
            Screens.close(signing);
            form.restart().resume();
            SignIn.settle(form.get()::isFinishing, 5000);
            assertTrue(Screens.screen(form.get()), form.get().isFinishing());
            Screens.close(form);
            // "My products" reloaded: the terms accepted; their view again, with no "Edit"
            RecyclerView rows = credits.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.texts(rows).contains("Status 42"));
            // the view still over it is closed by "Back"
            ((androidx.fragment.app.DialogFragment) credits.getSupportFragmentManager().findFragmentByTag(app.accountdetails.PreviewDialog.PREVIEW_TAG)).getDialog().onBackPressed();
            SignIn.settle(() -> credits.getSupportFragmentManager().findFragmentByTag(app.accountdetails.PreviewDialog.PREVIEW_TAG) == null);
            String shown = Screens.texts(openTerms(credits, terms));
            assertTrue(shown, shown.contains("Status 42") && !shown.contains("Edit"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Change requests: the bank asks for changes to an application (status 60); its view's
     * "Edit" opens the application with the bank's remark on the field; corrected, "Actions",
     * "Sign" with the code the bank sends stores the correction, signed.
     */
    @Test
    public void aCreditApplicationIsCorrectedAsTheBankRequests() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            DocumentStore.Document application = creditApplication(signIn, 60);
            synchronized (signIn.server.state) {
                application.fields.put("PeriodUnit", "2");
                application.fields.put("SpecifyContactPerson", "1");
                application.fields.put("ContactPersonName", "Ivanov");
                application.fields.put("ContactPersonPhone", "");
                application.fields.put("BankInquiryId", "9");
                CreditRoutes.of(signIn.server).changeRequests.put("9", java.util.Map.of("ContactPersonPhone", "Give the contact person's phone"));
            }
            ContainerActivity credits = openService(signIn, "Credits");
            RecyclerView rows = credits.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(rows, "Credit for equipment") >= 0);
            Screens.tap(rows, Screens.row(rows, "Credit for equipment"));
            androidx.fragment.app.Fragment[] view = new androidx.fragment.app.Fragment[1];
            SignIn.settle(() -> {
                view[0] = credits.getSupportFragmentManager().findFragmentByTag(app.accountdetails.PreviewDialog.PREVIEW_TAG);
                return view[0] != null && view[0].getView() != null && Screens.texts(view[0].getView()).contains("Edit");
            }, 8000);
            SignIn.tap(app.accountdetails.AccountDetailsTest.find(view[0].getView(), "Edit"));
            org.robolectric.android.controller.ActivityController<CreditPetitionFormActivity> form = SignIn.startedActivity(CreditPetitionFormActivity.class, credits);
            RecyclerView fields = form.get().findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(fields, "") >= 0 && Screens.box(fields, "Contact person phone") != null, 10000);
            assertTrue(Screens.screen(form.get()), Screens.screen(form.get()).contains("\"Give the contact person's phone\""));
            SignIn.type(Screens.box(fields, "Contact person phone"), "+79991234567");
            // the actions button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.get().findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            SignIn.tap(app.accountdetails.AccountDetailsTest.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign"));
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, form.get()).get();
            SignIn.settle(() -> bankserver.SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code), 10000);
            SignIn.type(action.findViewById(ViewIds.code), bankserver.SignRoutes.of(signIn.server).lastCode);
            SignIn.settle(() -> application.status == bankserver.SignRoutes.SIGNED && SignIn.dialogShown());
            assertEquals(Screens.screen(action), bankserver.SignRoutes.SIGNED, application.status);
            assertEquals("+79991234567", application.field("ContactPersonPhone"));
            Screens.close(form);
        } finally {
            signIn.close();
        }
    }

    /** In "My products", the row of these terms tapped: their view once it shows the goal. */
    static android.view.View openTerms(ContainerActivity credits, DocumentStore.Document terms) throws InterruptedException {
        String row = "Petition number from " + terms.field("ApplicationNumber");
        RecyclerView rows = credits.findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> Screens.row(rows, row) >= 0);
        Screens.tap(rows, Screens.row(rows, row));
        androidx.fragment.app.Fragment[] view = new androidx.fragment.app.Fragment[1];
        SignIn.settle(() -> {
            view[0] = credits.getSupportFragmentManager().findFragmentByTag(app.accountdetails.PreviewDialog.PREVIEW_TAG);
            return view[0] != null && view[0].getView() != null && Screens.texts(view[0].getView()).contains(terms.field("GoalName"));
        });
        return view[0].getView();
    }

    /**
     * The offer view over the screen: its "Rates and conditions" item tapped, the rate-scale file
     * the app saved and opened by ACTION_VIEW; gives the file's text.
     */
    private static String openRateScales(androidx.appcompat.app.AppCompatActivity screen, int item, Object offerId) throws Exception {
        androidx.fragment.app.Fragment[] view = new androidx.fragment.app.Fragment[1];
        SignIn.settle(() -> {
            view[0] = screen.getSupportFragmentManager().findFragmentByTag(app.accountdetails.PreviewDialog.PREVIEW_TAG);
            return view[0] != null && view[0].getView() != null && view[0].getView().findViewById(item) != null;
        });
        android.widget.TextView rates = view[0].getView().findViewById(item);
        assertEquals("Rates and conditions", rates.getText().toString());
        SignIn.tap(rates);
        android.content.Intent[] opened = new android.content.Intent[1];
        SignIn.settle(() -> {
            android.content.Intent next;
            while ((next = shadowOf(screen.getApplication()).getNextStartedActivity()) != null) {
                opened[0] = android.content.Intent.ACTION_VIEW.equals(next.getAction()) ? next : opened[0];
            }
            return opened[0] != null;
        }, 5000);
        java.io.File file = new java.io.File(new java.io.File(screen.getFilesDir(), "attachments"), "ratescales_" + offerId + ".csv");
        assertTrue(opened[0].getData().toString(), opened[0].getData().toString().endsWith(file.getName()));
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Taps the form's text that shows {@code text}: the dialog it opens shows the bank's {@code terms}, and its "OK" closes it. */
    static void readTerms(RecyclerView form, String text, String terms) throws InterruptedException {
        Screens.row(form, text);
        SignIn.tap(app.accountdetails.AccountDetailsTest.find(form, text));
        SignIn.settle(() -> SignIn.dialogShows(terms));
        assertTrue(terms, SignIn.dialogShows(terms));
        SignIn.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    /** A second branch of the bank serving the customer, in Kazan, and the customer's two accounts there. */
    private static void kazan(BankState state) {
        state.user().branches.add(new BankState.Branch("202", "Stand-in Bank, Kazan", "049205805", "30101810000000000805"));
        state.user().accounts.add(new BankState.Account("303", "40702810500000000003", "101", "202", "810", "RUR", new java.math.BigDecimal("800000")));
        state.user().accounts.add(new BankState.Account("304", "40702810800000000004", "101", "202", "810", "RUR", new java.math.BigDecimal("90000")));
    }

    /** The days from the petition's placement date to its return date, as the bank stored them. */
    private static long placementDays(DocumentStore.Document petition) {
        return (Long.parseLong(petition.field("PlacementPeriodEndDate")) - Long.parseLong(petition.field("PlacementPeriodStartDate"))) / 86_400_000L;
    }

    /** A deposit petition for the bank's first offer, saved in the bank's store ("Deposit for the reserve"). */
    private static DocumentStore.Document savedDepositPetition(SignIn signIn) {
        synchronized (signIn.server.state) {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            DocumentStore.Document petition = store.create("NewDepositPetition");
            petition.fields.put("ProductId", DepositRoutes.of(signIn.server).offers.get(0).id);
            petition.fields.put("ProductName", "Deposit for the reserve");
            petition.fields.put("Amount", "1000000");
            petition.fields.put("CurrCodeISO", "RUB");
            petition.number = store.nextNumber("NewDepositPetition");
            petition.status = DocumentStore.SAVED;
            petition.date = System.currentTimeMillis();
            return petition;
        }
    }

    /**
     * In "My products" of this screen: the row showing {@code row}, its menu's "Sign and send", the
     * SMS code the bank sent typed; asserts the bank has the document delivered.
     */
    private static void signAndSend(SignIn signIn, ContainerActivity products, String row, DocumentStore.Document document) throws InterruptedException {
        rowMenu(products, row, "Sign and send");
        ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, products).get();
        SignIn.settle(() -> bankserver.SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code));
        SignIn.type(action.findViewById(ViewIds.code), bankserver.SignRoutes.of(signIn.server).lastCode);
        SignIn.settle(() -> document.status == DocumentStore.DELIVERED && SignIn.dialogShown());

        assertEquals(Screens.screen(action), DocumentStore.DELIVERED, document.status);
    }

    /** Taps "Offers" and the offer's calculate button; returns the calculator once its amount box shows. */
    private static org.robolectric.android.controller.ActivityController<InvestmentPetitionFormActivity> openCalculator(
            ContainerActivity deposits, DepositRoutes.Offer offer) throws InterruptedException {
        SignIn.tap(deposits.findViewById(ViewIds.btn_two));
        RecyclerView offers = deposits.findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> Screens.row(offers, offer.name) >= 0);
        SignIn.tap(offers.findViewHolderForAdapterPosition(Screens.row(offers, offer.name)).itemView.findViewById(ViewIds.actionButton));
        org.robolectric.android.controller.ActivityController<InvestmentPetitionFormActivity> form =
                SignIn.startedActivity(InvestmentPetitionFormActivity.class, deposits);
        SignIn.settle(() -> Screens.box(form.get().getWindow().getDecorView(), "Amount") != null);
        return form;
    }

    /** In "My products" of this screen: the row showing {@code row}, its menu, and the menu's {@code item} tapped. */
    private static void rowMenu(ContainerActivity products, String row, String item) throws InterruptedException {
        RecyclerView rows = products.findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> Screens.row(rows, row) >= 0);
        SignIn.tap(rows.findViewHolderForAdapterPosition(Screens.row(rows, row)).itemView.findViewById(ViewIds.actionsButton));
        SignIn.settle(() -> SignIn.dialogShown()
                && app.accountdetails.AccountDetailsTest.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null);
        SignIn.tap(app.accountdetails.AccountDetailsTest.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
    }

    /** The first view of this type under {@code view}, or null. */
    private static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** Taps the bottom bar's "Services", then the service of this title; returns the screen it opens. */
    static ContainerActivity openService(SignIn signIn, String title) throws InterruptedException {
        openServiceTile(signIn, title);
        return SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
    }

    /** Taps the bottom bar's "Services", then the service of this title. */
    static void openServiceTile(SignIn signIn, String title) throws InterruptedException {
        int id = signIn.main.navigator.itemTypesById.keyAt(signIn.main.navigator.itemTypesById.indexOfValue(AppSection.SERVICES));
        SignIn.tap(signIn.main.findViewById(id));
        ServicesFragment[] services = new ServicesFragment[1];
        SignIn.settle(() -> {
            for (androidx.fragment.app.Fragment fragment : signIn.main.getSupportFragmentManager().getFragments()) {
                services[0] = fragment instanceof ServicesFragment && fragment.getView() != null ? (ServicesFragment) fragment : services[0];
            }
            return services[0] != null;
        });
        RecyclerView list = services[0].getView().findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> Screens.row(list, title) >= 0);
        Screens.tap(list, Screens.row(list, title));
    }

    /**
     * An application's documents: the other bank's documents form shows the block the offer
     * asks for; "Add" there, the device's picker hands back a file; the application saved sends it.
     */
    @Test
    public void anApplicationsDocumentIsUploaded() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow", "cr"));
        try {
            CreditRoutes.of(signIn.server).otherBankDocs.put("statement", "Account statement");
            ContainerActivity credits = openService(signIn, "Credits");
            SignIn.tap(credits.findViewById(ViewIds.btn_two));
            RecyclerView offers = credits.findViewById(ViewIds.recyclerView);
            String description = CreditRoutes.of(signIn.server).offers.get(0).description;
            SignIn.settle(() -> Screens.row(offers, description) >= 0);
            SignIn.tap(offers.findViewHolderForAdapterPosition(Screens.row(offers, description)).itemView.findViewById(ViewIds.actionButton));
            CreditPetitionFormActivity calculator = SignIn.startedActivity(CreditPetitionFormActivity.class, credits).get();
            SignIn.settle(() -> Screens.box(calculator.getWindow().getDecorView(), "Amount") != null);
            SignIn.type(Screens.box(calculator.getWindow().getDecorView(), "Amount"), "1000000");
            SignIn.type(Screens.box(calculator.getWindow().getDecorView(), "Time term months"), "12");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));
            SignIn.settle(() -> Screens.screen(calculator).contains("88 848.79"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(calculator.findViewById(ViewIds.actionButton));
            SignIn.settle(() -> Screens.screen(calculator).contains("\"Filling borrower profiles\""));
            RecyclerView form = calculator.findViewById(ViewIds.recyclerView);
            Screens.row(form, "");
            SignIn.tap(find(form, app.widget.field.LabelWithIconField.class).findViewById(ViewIds.container));
            CreditDocsFormActivity docs = SignIn.startedActivity(CreditDocsFormActivity.class, calculator).get();
            SignIn.settle(() -> Screens.box(docs.getWindow().getDecorView(), "Bank") != null);
            SignIn.tap(Screens.box(docs.getWindow().getDecorView(), "Bank"));
            Screens.pick(docs, "Other Bank");
            RecyclerView blocks = docs.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(blocks, "Account statement") >= 0);
            // "Add" in the block: the device's file picker hands back a file
            android.content.ComponentName picker = new android.content.ComponentName("files.example", "files.example.Picker");
            android.content.IntentFilter openable = new android.content.IntentFilter(android.content.Intent.ACTION_GET_CONTENT);
            openable.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            openable.addCategory(android.content.Intent.CATEGORY_OPENABLE);
            openable.addDataType("*/*");
            shadowOf(docs.getPackageManager()).addActivityIfNotPresent(picker);
            shadowOf(docs.getPackageManager()).addIntentFilterForActivity(picker, openable);
            SignIn.tap(docs.getWindow().getDecorView().findViewById(ViewIds.add_attachment_layout));
            android.content.Intent chooser = shadowOf(docs).peekNextStartedActivityForResult().intent;
            android.net.Uri file = android.net.Uri.parse("content://files.example/documents/statement.txt");
            shadowOf(docs.getContentResolver()).registerInputStream(file, new java.io.ByteArrayInputStream("Turnover 5 000 000".getBytes()));
            shadowOf(docs).receiveResult(chooser, android.app.Activity.RESULT_OK, new android.content.Intent().setData(file));
            SignIn.settle(() -> Screens.row(blocks, "statement.txt") >= 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(docs.findViewById(ViewIds.saveButton));
            SignIn.settle(docs::isFinishing);
            shadowOf(calculator).receiveResult(docs.getIntent(), shadowOf(docs).getResultCode(), shadowOf(docs).getResultIntent());
            SignIn.settle(() -> Screens.row(form, "Other Bank") >= 0);
            assertTrue(Screens.save(calculator), DocumentRoutes.of(signIn.server).store.list("CreditApplication", false).size() == 1);
            assertEquals("Turnover 5 000 000", new String(CreditRoutes.of(signIn.server).files.get("statement.txt")));
        } finally {
            signIn.close();
        }
    }
}
