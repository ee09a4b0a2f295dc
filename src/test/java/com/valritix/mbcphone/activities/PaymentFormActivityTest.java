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

import app.model2.AppSection;
import app.resources.ViewIds;
import app.screens.Screens;
import app.signing.DocumentActionsTest;
import app.util.BottomMenuHelper;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import start.SignIn;
import start.StartApp;

/**
 * Job 51: a new rouble payment to a counterparty, from the new-document screen to the bank's store:
 * saved with its fields it is numbered and stored; saved with a required field empty it is not, and
 * the bank's error for that field shows on the form.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFormActivityTest {

    /**
     * The payer's account chosen from the account directory and the receiver's BIC typed (the bank's
     * name and correspondent account come from the bank directory): saved, the payment carries both.
     */
    @Test
    public void savesANewPaymentToACounterparty() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            PaymentFormActivity form = openNewPayment(signIn);
            fill(form, "OOO Vasilek");
            String screen = StartApp.screen(form);
            assertTrue(screen, screen.contains("#fieldValue \"Other Bank\""));
            // the VAT at the law's 22% goes into the purpose as one phrase, rounded as the form shows
            // it; the amount edited, the phrase is replaced, not added
            View decor = form.getWindow().getDecorView();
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
            assertEquals("30101810400000000226", payment.field("ReceiverCorrAccount"));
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
     * tax fields typed; saved, the budget payment keeps them and the default tax period "0".
     */
    @Test
    @Config(qualifiers = "h1600dp") // a tall screen: the tax group alone is taller than the default one
    public void savesABudgetPaymentWithItsTaxFields() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv"));
        try {
            PaymentFormActivity form = openNewPayment(signIn, ViewIds.btn_budget, "Receiver");
            pickPayer(form);
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Payer status"));
            DictionaryActivity statuses = SignIn.startedActivity(DictionaryActivity.class, form).get();
            SignIn.settle(() -> DocumentActionsTest.shown(statuses, "Tax agent") != null);
            DocumentActionsTest.tap(statuses, "Tax agent");
            SignIn.settle(statuses::isFinishing);
            shadowOf(form).receiveResult(statuses.getIntent(), shadowOf(statuses).getResultCode(), shadowOf(statuses).getResultIntent());
            SignIn.settle(() -> StartApp.screen(form).contains("\"02\""));
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            fields.scrollToPosition(1);
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Receiver BIC") != null);
            type(form, "Receiver", "UFK po g. Moskve");
            type(form, "Receiver INN", "7727406020");
            type(form, "Receiver KPP", "770801001");
            type(form, "Receiver account", "03100643000000017300");
            type(form, "Receiver BIC", "044525225");
            typeAt(form, 2, "CBC", "18210102010011000110");
            type(form, "OKTMO", "45000000");
            typeAt(form, 3, "Amount", "1000");
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Purpose of payment") != null);
            type(form, "Purpose of payment", "Personal income tax");
            DocumentStore.Document payment = saveTheOnly(signIn, form);

            assertEquals("3", payment.field("PaymentType"));
            assertEquals("02", payment.field("Stat1256"));
            assertEquals("18210102010011000110", payment.field("CBCcode"));
            assertEquals("45000000", payment.field("OKATOcode"));
            assertEquals("0", payment.field("TaxPeriodParam1"));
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
            ActivityController<PaymentFormActivity> screen = openNewPaymentScreen(signIn, ViewIds.btn_contractor, "Receiver");
            PaymentFormActivity form = screen.get();
            pickPayer(form);
            type(form, "Receiver", "OOO Romashka");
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
            fields.scrollToPosition(0);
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
            assertTrue(screen, screen.contains("\"2\"") && screen.contains("Receiver bank") && screen.contains("\"Other Bank\""));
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
        SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Receiver") != null
                && "OOO Vasilek".equals(Screens.box(form.getWindow().getDecorView(), "Receiver").getText().toString()));
        return form;
    }

    /** Main screen, "New document", "To a counterparty": the payment form, built once the bank's data is in. */
    private static PaymentFormActivity openNewPayment(SignIn signIn) throws InterruptedException {
        return openNewPayment(signIn, ViewIds.btn_contractor, "Receiver");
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

    /** The payer's account chosen in the account directory. */
    private static void pickPayer(PaymentFormActivity form) throws InterruptedException {
        DocumentActionsTest.tap(form, "Payer account");
        SignIn.settle(() -> DocumentActionsTest.shown(form, "40702...00001") != null);
        DocumentActionsTest.tap(form, "40702...00001");
    }

    /** The form scrolled to this row, then the text typed into the box of this hint once it shows. */
    private static void typeAt(PaymentFormActivity form, int row, String hint, String text) throws InterruptedException {
        ((RecyclerView) form.findViewById(ViewIds.recyclerView)).scrollToPosition(row);
        SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), hint) != null);
        type(form, hint, text);
    }

    /** The payer's account chosen in the account directory, then the receiver and the payment typed. */
    private static void fill(PaymentFormActivity form, String receiver) throws InterruptedException {
        pickPayer(form);
        type(form, "Receiver", receiver);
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
