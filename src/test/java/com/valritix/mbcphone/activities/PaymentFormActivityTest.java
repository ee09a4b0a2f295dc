package com.valritix.mbcphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.model.AppSection;
import app.resources.ViewIds;
import app.screens.Screens;
import app.signing.DocumentActionsTest;
import app.util.BottomMenuHelper;
import bankserver.BankState;
import bankserver.ContractorRoutes;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.PaymentRoutes;
import start.SignIn;
import start.StartApp;

/**
 * A new rouble payment to a counterparty, from the new-document screen to the bank's store:
 * saved with its fields it is numbered and stored; saved with a required field empty it is not, and
 * the bank's error for that field shows on the form. Its pickers take the receiver from the
 * counterparties directory, the bank from the bank directory and the codes from the bank's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFormActivityTest {

    /**
     * The payer's account chosen from the account directory and the receiver's BIC typed (the bank's
     * name and correspondent account come from the bank directory): saved, the payment carries both.
     * The payer's second KPP is picked from the customer's KPPs; the receiver's bank has two
     * correspondent accounts, so the form shows its default one for the user to change; the INN typed
     * is checked ("traffic light") when the user leaves it; ticked "Save as template", the template
     * takes the receiver's name.
     */
    @Test
    public void savesANewPaymentToACounterparty() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv", "sv");
            state.user().customers.get(0).otherKpps.add("770102002");
        });
        try {
            PaymentRoutes.of(signIn.server).banks.get(1).otherCorrAccounts.add("30101810400000000999");
            PaymentFormActivity form = openNewPayment(signIn);
            fill(form, "OOO Vasilek");
            boxAt(form, 1, "Receiver BIC");
            String screen = StartApp.screen(form);
            assertTrue(screen, screen.contains("#fieldValue \"Other Bank\"") && screen.contains("No risk factors found"));
            assertEquals("770101001", boxAt(form, 0, "Payer KPP").getText().toString());
            SignIn.tap(boxAt(form, 0, "Payer KPP"));
            Screens.pick(form, "770102002");
            assertEquals("30101810400000000226", boxAt(form, 1, "Receiver corr. account").getText().toString());
            SignIn.tap(Screens.picker(boxAt(form, 1, "Receiver corr. account")));
            Screens.pick(form, "30101810400000000999");
            boxAt(form, 2, "Amount");
            View decor = form.getWindow().getDecorView();
            SignIn.tap(DocumentActionsTest.shown(form, "Save as template"));
            SignIn.settle(() -> Screens.box(decor, "Template name") != null);
            assertEquals("OOO Vasilek", Screens.box(decor, "Template name").getText().toString());
            // the VAT at the law's 22% goes into the purpose as one phrase, rounded as the form shows
            // it; the amount edited, the phrase is replaced, not added
            Screens.box(decor, "Amount").requestFocus();
            SignIn.type(Screens.box(decor, "Amount"), "1500.50");
            Screens.box(decor, "Purpose of payment").requestFocus();
            SignIn.settle(() -> Screens.box(decor, "Purpose of payment").getText().toString().contains("270.58"));
            assertEquals("For goods\nВ том числе НДС 22.00% - 270.58 р.", Screens.box(decor, "Purpose of payment").getText().toString());
            Screens.box(decor, "Amount").requestFocus();
            SignIn.type(Screens.box(decor, "Amount"), "2000");
            DocumentStore.Document payment = saveTheOnly(signIn, form);

            assertEquals("40702810900000000001", payment.field("PayerAccount"));
            assertEquals("OOO Vasilek", payment.field("Receiver"));
            assertEquals("40702810000000000009", payment.field("ReceiverAccount"));
            assertEquals("30101810400000000999", payment.field("ReceiverCorrAccount"));
            assertEquals("770102002", payment.field("PayerKPP"));
            assertEquals("1", payment.field("SaveTemplate"));
            assertEquals("OOO Vasilek", payment.field("TemplateName"));
            assertEquals("OOO Vasilek", DocumentRoutes.of(signIn.server).store.list("PaymentOrder", true).get(0).field("TemplateName"));
            assertEquals(2000, payment.amount(), 0.001);
            assertEquals("360.66", payment.field("NDS"));
            assertEquals("For goods\nВ том числе НДС 22.00% - 360.66 р.", payment.field("Ground"));
            assertEquals("1", payment.number);
            assertEquals(DocumentStore.SAVED, payment.status);
        } finally {
            signIn.close();
        }
    }

    /**
     * A person's account of a non-resident picked from the counterparties directory: the receiver's
     * fields come from the pick, and the codes such a payment needs show, picked from the bank's lists;
     * the receiver notified by its e-mail and phone, the payment urgent and of priority 3: the bank
     * stores them all.
     */
    @Test
    public void paysACounterpartyPickedFromTheDirectory() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            nonResidentBank(state);
            state.setting("paymentOrder", "notificationContractor", "email;phone");
        });
        try {
            ContractorRoutes.Requisite requisite = ContractorRoutes.of(signIn.server)
                    .add("101", "Petrov Petr", "500100732259", "", "40820810000000000017", "044525225").requisites.get(0);
            requisite.email = "petrov@mail.example";
            requisite.phone = "+79161234567";
            PaymentFormActivity form = openNewPayment(signIn);
            pickPayer(form);
            Screens.sheetPick(form, Screens.picker(boxAt(form, 1, "Receiver")), "Petrov Petr");
            SignIn.settle(() -> DocumentActionsTest.shown(form, "500100732259") != null);
            toggle(form, "Notify the receiver");
            assertTrue(DocumentActionsTest.shown(form, "petrov@mail.example") != null && DocumentActionsTest.shown(form, "+79161234567") != null);
            typeAt(form, 2, "Amount", "3000");
            type(form, "Purpose of payment", "Wages for November");
            SignIn.tap(boxAt(form, 2, "Operation type code"));
            Screens.pick(form, "Advance payment for exported goods");
            Screens.sheetPick(form, boxAt(form, 2, "Income type code"), "Income on which the law limits recovery");
            SignIn.tap(boxAt(form, 2, "Payment type code"));
            Screens.pick(form, "Payments from the budget to a person");
            Screens.sheetPick(form, boxAt(form, 2, "Payment priority"), "Wages and taxes");
            toggle(form, "Urgent");
            DocumentStore.Document payment = saveTheOnly(signIn, form);

            assertEquals("Petrov Petr", payment.field("Receiver"));
            assertEquals("40820810000000000017", payment.field("ReceiverAccount"));
            assertEquals("{VO10100} Wages for November", payment.field("Ground").split("\n")[0]);
            assertEquals("10100", payment.field("OperCode"));
            assertEquals("1", payment.field("IncomeTypeCode"));
            assertEquals("1", payment.field("PayTypeParam"));
            assertEquals("3", payment.field("PaymentUrgent"));
            assertEquals("4", payment.field("SendTypeCode"));
            assertEquals("Urgent", payment.field("SendType"));
            assertEquals("petrov@mail.example", payment.field("Email"));
            assertEquals("+79161234567", payment.field("Phone"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The receiver's account typed by hand: a resident's keeps the operation and income type codes
     * hidden; a non-resident's shows them, as one from the directory does, and the code picked leads
     * the purpose.
     */
    @Test
    public void showsTheCodesForANonResidentsAccountTypedByHand() throws Exception {
        SignIn signIn = SignIn.signIn(PaymentFormActivityTest::nonResidentBank);
        try {
            PaymentFormActivity form = openNewPayment(signIn);
            pickPayer(form);
            typeAt(form, 1, "Receiver", "Smith John");
            type(form, "Receiver account", "40702810900000000005");
            type(form, "Receiver BIC", "044525225");
            boxAt(form, 2, "Amount");
            for (String code : new String[] {"Operation type code", "Income type code"}) {
                TextView box = Screens.box(form.getWindow().getDecorView(), code);
                assertTrue(code, box == null || !box.isShown());
            }
            typeAt(form, 1, "Receiver account", "40820810300000000588");
            typeAt(form, 2, "Amount", "1200");
            type(form, "Purpose of payment", "Consulting fee");
            assertTrue(boxAt(form, 2, "Income type code").isShown());
            SignIn.tap(boxAt(form, 2, "Operation type code"));
            Screens.pick(form, "Advance payment for exported goods");
            DocumentStore.Document payment = saveTheOnly(signIn, form);

            assertEquals("40820810300000000588", payment.field("ReceiverAccount"));
            assertEquals("10100", payment.field("OperCode"));
            assertEquals("{VO10100} Consulting fee", payment.field("Ground").split("\n")[0]);
        } finally {
            signIn.close();
        }
    }

    /**
     * To an account at a non-resident bank, above the bank's amount for that: once the user leaves the
     * amount, the payer's name may be changed and "Add address" adds the customer's legal address to
     * it; saved, the payer's name carries the address.
     */
    @Test
    public void addsThePayersAddressForANonResidentBank() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv");
            state.serverSettings.put("an", "30111");
            state.serverSettings.put("ns", "100000");
            state.serverSettings.put("ai", "40802");
            // the address types a legal entity may add to its name
            state.serverSettings.put("ul", "juridical");
        });
        try {
            PaymentFormActivity form = openNewPayment(signIn);
            pickPayer(form);
            typeAt(form, 1, "Receiver", "Handelsbank AG");
            type(form, "Receiver account", "30111810000000000001");
            type(form, "Receiver BIC", "044525225");
            typeAt(form, 2, "Amount", "150000");
            type(form, "Purpose of payment", "For equipment");
            boxAt(form, 0, "Payer");
            SignIn.tap(DocumentActionsTest.shown(form, "Add address"));
            assertEquals("OOO Romashka//Moscow, Tverskaya st. 1//", boxAt(form, 0, "Payer").getText().toString());
            DocumentStore.Document payment = saveTheOnly(signIn, form);

            assertEquals("OOO Romashka//Moscow, Tverskaya st. 1//", payment.field("Payer"));
        } finally {
            signIn.close();
        }
    }

    /**
     * "To myself": with two accounts, the payer's chosen in the directory makes the other the
     * receiver, its bank taken from its branch; saved, the transfer is stored to that account.
     */
    @Test
    public void transfersBetweenOwnAccounts() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            PaymentFormActivity form = openNewPayment(signIn, ViewIds.btn_self, "Number");
            pickPayer(form);
            SignIn.settle(() -> StartApp.screen(form).contains("00000000002"));
            typeAt(form, 2, "Amount", "700");
            DocumentStore.Document transfer = saveTheOnly(signIn, form);

            assertEquals("1", transfer.field("PaymentType"));
            assertEquals("40702810900000000001", transfer.field("PayerAccount"));
            assertEquals("40702810200000000002", transfer.field("ReceiverAccount"));
            assertEquals(signIn.server.state.bic, transfer.field("ReceiverBIC"));
            assertEquals(700, transfer.amount(), 0.001);
        } finally {
            signIn.close();
        }
    }

    /**
     * "To the budget": the payer's status chosen from the bank's directory (DictionaryActivity), the
     * CBC from the bank's codes, the tax fields typed; a customs payment, the customs office's code is
     * its tax period parameter; saved, the budget payment keeps them.
     */
    @Test
    @Config(qualifiers = "h1600dp") // a tall screen: the tax group alone is taller than the default one
    public void savesABudgetPaymentWithItsTaxFields() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            PaymentFormActivity form = openNewPayment(signIn, ViewIds.btn_budget, "Receiver");
            pickPayer(form);
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Payer status"));
            Screens.pick(form, "Tax agent");
            SignIn.settle(() -> StartApp.screen(form).contains("\"02\""));
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            fields.scrollToPosition(1);
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Receiver BIC") != null);
            type(form, "Receiver", "UFK po g. Moskve");
            type(form, "Receiver INN", "7727406020");
            type(form, "Receiver KPP", "770801001");
            type(form, "Receiver account", "03100643000000017300");
            type(form, "Receiver BIC", "044525225");
            Screens.sheetPick(form, Screens.picker(boxAt(form, 2, "CBC")), "15310202010061010160");
            type(form, "OKTMO", "45000000");
            PhotoPaymentTest.choose(form, "Tax payment type", "Tax period param variant 3");
            type(form, "Customs office code", "10702020");
            typeAt(form, 3, "Amount", "1000");
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Purpose of payment") != null);
            type(form, "Purpose of payment", "Customs duties");
            DocumentStore.Document payment = saveTheOnly(signIn, form);

            assertEquals("3", payment.field("PaymentType"));
            assertEquals("02", payment.field("Stat1256"));
            assertEquals("15310202010061010160", payment.field("CBCcode"));
            assertEquals("45000000", payment.field("OKATOcode"));
            assertEquals("10702020", payment.field("TaxPeriodParam1"));
            assertEquals(1000, payment.amount(), 0.001);
        } finally {
            signIn.close();
        }
    }

    /**
     * Saved with "Receiver account" never typed: the bank refuses the save with its error for that
     * field; the action screen shows the refusal, not "saved", nothing is stored, and the form the
     * user returns to shows the bank's message under the receiver's account and under no other field.
     */
    @Test
    public void aRequiredFieldLeftEmptyShowsTheBanksError() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            ActivityController<PaymentFormActivity> screen = openNewPaymentScreen(signIn, ViewIds.btn_contractor, "Number");
            PaymentFormActivity form = screen.get();
            pickPayer(form);
            typeAt(form, 1, "Receiver", "OOO Romashka");
            type(form, "Receiver INN", "7707083893");
            type(form, "Receiver BIC", "044525225");
            typeAt(form, 2, "Amount", "2750.25");
            type(form, "Purpose of payment", "For services");
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Enter the receiver's account") && !shown.contains("Save result ok"));
            assertTrue(signIn.server.received().contains("document/PaymentOrder/put"));
            assertEquals(0, DocumentRoutes.of(signIn.server).store.list("PaymentOrder", false).size());
            screen.pause().resume();
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            fields.scrollToPosition(1);
            SignIn.settle(() -> StartApp.screen(form).contains("#fieldError"));
            String onForm = StartApp.screen(form);
            int error = onForm.indexOf("#fieldError \"Enter the receiver's account\"");
            assertTrue(onForm, error > onForm.indexOf("hint \"Receiver account\"") && error < onForm.indexOf("hint \"Receiver BIC\""));
            assertEquals(onForm, error, onForm.lastIndexOf("#fieldError"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A saved payment viewed from the payments list and copied ("Add"): the form is filled from the
     * bank's copy with a new number and the receiver's bank found by its BIC; saved, it is a new payment.
     */
    @Test
    public void copiesASavedPayment() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            DocumentStore.Document original = DocumentActionsTest.payment(signIn, DocumentStore.SAVED);
            PaymentFormActivity form = openFromList(signIn, "Add");
            String screen = StartApp.screen(form);
            assertTrue(screen, screen.contains("Receiver bank") && screen.contains("\"Other Bank\""));
            assertEquals("2", boxAt(form, 0, "Number").getText().toString());
            String shown = Screens.save(form);

            assertTrue(shown, shown.contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("PaymentOrder", false);
            assertEquals(2, saved.size());
            DocumentStore.Document copy = saved.get(0) == original ? saved.get(1) : saved.get(0);
            assertEquals("2", copy.number);
            assertEquals("OOO Vasilek", copy.field("Receiver"));
            assertEquals(1500.50, copy.amount(), 0.001);
            assertEquals("1", original.number);
        } finally {
            signIn.close();
        }
    }

    /**
     * A saved payment viewed and edited ("Edit"): the changed amount and purpose are saved into the
     * same payment; edited again, the purpose opens as saved, its line break kept, and the VAT phrase
     * on its own line follows the new amount with no space left before the break.
     */
    @Test
    public void editsASavedPayment() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            DocumentStore.Document original = DocumentActionsTest.payment(signIn, DocumentStore.SAVED);
            PaymentFormActivity form = openFromList(signIn, "Edit");
            typeAt(form, 2, "Amount", "2000");
            String purpose = "Printing of 500 booklets, invoice 12-P\nВ том числе НДС 22.00% - 360.66 р.";
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Purpose of payment"), purpose);
            assertEquals(original, saveTheOnly(signIn, form));
            assertEquals(2000, original.amount(), 0.001);
            // the VAT follows the edited amount (22/122 of 2000), not the amount the form opened with
            assertEquals("360.66", original.field("NDS"));
            assertEquals("1", original.number);
            assertEquals(purpose, original.field("Ground"));

            PaymentFormActivity again = openFromList(signIn, "Edit");
            View decor = again.getWindow().getDecorView();
            ((RecyclerView) again.findViewById(ViewIds.recyclerView)).scrollToPosition(2);
            SignIn.settle(() -> Screens.box(decor, "Purpose of payment") != null);
            assertEquals(purpose, Screens.box(decor, "Purpose of payment").getText().toString());
            // the VAT rule picked again, the form rebuilds the phrase when the amount changes
            PhotoPaymentTest.choose(again, "VAT rule", "NDS 22");
            typeAt(again, 2, "Amount", "2468.10");
            assertEquals(original, saveTheOnly(signIn, again));
            assertEquals("Printing of 500 booklets, invoice 12-P\nВ том числе НДС 22.00% - 445.07 р.", original.field("Ground"));
        } finally {
            signIn.close();
        }
    }

    /** The VAT rules narrowed by typing into their box, the one left tapped: that rule is saved, not the list's first. */
    @Test
    public void savesTheVatRulePickedFromANarrowedList() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            PaymentFormActivity form = openNewPayment(signIn);
            fill(form, "OOO Vasilek");
            type(form, "VAT rule", "No");
            PhotoPaymentTest.choose(form, "VAT rule", "No NDS");
            assertEquals("For goods\nНДС не облагается", saveTheOnly(signIn, form).field("Ground"));
        } finally {
            signIn.close();
        }
    }

    /** Saves the form: the bank's saved status shows, and the one payment order in its store is given. */
    private static DocumentStore.Document saveTheOnly(SignIn signIn, PaymentFormActivity form) throws InterruptedException {
        String shown = Screens.save(form);
        assertTrue(shown, shown.contains("Status 6"));
        List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("PaymentOrder", false);
        assertEquals(1, saved.size());
        return saved.get(0);
    }

    /** The account's payments list, the saved payment tapped, this action of its view tapped: the form, filled. */
    private static PaymentFormActivity openFromList(SignIn signIn, String action) throws Exception {
        ContainerActivity list = DocumentActionsTest.openList(signIn, action);
        DocumentActionsTest.tap(list, action);
        PaymentFormActivity form = SignIn.startedActivity(PaymentFormActivity.class, list).get();
        SignIn.settle(() -> DocumentActionsTest.shown(form, "Payer account") != null);
        boxAt(form, 1, "Receiver");
        SignIn.settle(() -> DocumentActionsTest.shown(form, "OOO Vasilek") != null);
        return form;
    }

    /** Main screen, "New document", "To a counterparty": the payment form, built once the bank's data is in. */
    private static PaymentFormActivity openNewPayment(SignIn signIn) throws InterruptedException {
        return openNewPayment(signIn, ViewIds.btn_contractor, "Number");
    }

    /** Main screen, "New document", this button: the payment form, once the field with this hint shows. */
    private static PaymentFormActivity openNewPayment(SignIn signIn, int button, String field) throws InterruptedException {
        return openNewPaymentScreen(signIn, button, field).get();
    }

    /** As {@link #openNewPayment(SignIn, int, String)}, the form's screen (to pause and resume it). */
    private static ActivityController<PaymentFormActivity> openNewPaymentScreen(SignIn signIn, int button, String field)
            throws InterruptedException {
        BottomMenuHelper.openItem(signIn.main, AppSection.NEW_DOCUMENT);
        ContainerActivity newDocument = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
        SignIn.settle(() -> SignIn.isShown(newDocument, button));
        SignIn.tap(newDocument.findViewById(button));
        ActivityController<PaymentFormActivity> form = SignIn.startedActivity(PaymentFormActivity.class, newDocument);
        SignIn.settle(() -> Screens.box(form.get().getWindow().getDecorView(), field) != null);
        return form;
    }


    /** Taps the switch of the field with this label. */
    private static void toggle(PaymentFormActivity form, String label) {
        SignIn.tap(((View) DocumentActionsTest.shown(form, label).getParent()).findViewById(ViewIds.fieldSwitch));
    }


    /** The user may pay; the bank's non-resident accounts start 40820, and the income type code is asked since 2020 for 40817 and 40820. */
    private static void nonResidentBank(BankState state) {
        state.grant("adv");
        state.serverSettings.put("pn", "40820");
        state.setting("law", "5286u", "1577836800000");
        state.setting("law", "5286uPrefixes", "40817;40820");
    }

    /** The payer's account chosen in the account directory. */
    private static void pickPayer(PaymentFormActivity form) throws InterruptedException {
        DocumentActionsTest.tap(form, "Payer account");
        SignIn.settle(() -> DocumentActionsTest.shown(form, "40702...00001") != null);
        DocumentActionsTest.tap(form, "40702...00001");
    }

    /** The form scrolled to this row, then the text typed into the box of this hint once it shows. */
    private static void typeAt(PaymentFormActivity form, int row, String hint, String text) throws InterruptedException {
        boxAt(form, row, hint);
        type(form, hint, text);
    }

    /** The form scrolled to this row (once it is built): the box of this hint, once it shows. */
    static TextView boxAt(PaymentFormActivity form, int row, String hint) throws InterruptedException {
        RecyclerView list = form.findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> {
            list.scrollToPosition(row);
            return Screens.box(form.getWindow().getDecorView(), hint) != null;
        });
        return Screens.box(form.getWindow().getDecorView(), hint);
    }


    /** The payer's account chosen in the account directory, then the receiver and the payment typed. */
    private static void fill(PaymentFormActivity form, String receiver) throws InterruptedException {
        pickPayer(form);
        typeAt(form, 1, "Receiver", receiver);
        type(form, "Receiver INN", "7707083893");
        type(form, "Receiver account", "40702810000000000009");
        type(form, "Receiver BIC", "044525225");
        // the payment's own fields are further down the form
        typeAt(form, 2, "Amount", "1500.50");
        type(form, "Purpose of payment", "For goods");
    }

    private static void type(Activity activity, String hint, String text) {
        TextView box = Screens.box(activity.getWindow().getDecorView(), hint);
        box.requestFocus();
        SignIn.type(box, text);
    }
}
