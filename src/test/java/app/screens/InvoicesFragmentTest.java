package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.accountdetails.PreviewDialog;
import app.model.AppSection;
import app.resources.ViewIds;
import app.signing.DocumentActionsTest;
import app.util.BottomMenuHelper;
import bankserver.ContractorRoutes;
import bankserver.DictionaryRoutes;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.LetterRoutes;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.ContractorRequisitesActivity;
import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.InvoiceGoodsFormActivity;
import start.SignIn;
import start.StartApp;

/** Outgoing invoices and acts of acceptance, with their goods lines. */
@RunWith(RobolectricTestRunner.class)
public class InvoicesFragmentTest {

    /** The account's "Document flow" lists the bank's invoices, then its acts; a row opens in the preview. */
    @Test
    public void listsTheInvoicesThenTheActs() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow"));
        try {
            synchronized (signIn.server.state) {
                DocumentStore store = DocumentRoutes.of(signIn.server).store;
                invoice(store, "OutgoingInvoice", "OOO Vasilek", "1200.50");
                invoice(store, "ActWorkComplete", "OOO Landysh", "300.00");
            }
            ContainerActivity invoices = StatementTest.openFromDetails(signIn, 0, ViewIds.item_document_flow).get();
            SignIn.settle(() -> StartApp.screen(invoices).contains("OOO Vasilek"));
            String screen = StartApp.screen(invoices);
            assertTrue(screen, screen.contains("\"1 200.50 ₽\"") && !screen.contains("OOO Landysh"));

            SignIn.tap(invoices.findViewById(ViewIds.btn_two));
            SignIn.settle(() -> StartApp.screen(invoices).contains("OOO Landysh"));
            RecyclerView list = invoices.findViewById(ViewIds.recyclerView);
            Screens.tap(list, Screens.row(list, "OOO Landysh"));
            SignIn.settle(() -> preview(invoices) != null && Screens.texts(preview(invoices).getView()).contains("OOO Landysh"));
            String shown = Screens.texts(preview(invoices).getView());
            assertTrue(shown, shown.contains("300.00 ₽") && !StartApp.screen(invoices).contains("OOO Vasilek"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A counterparty's "Bill for payment": the form takes the payer from the counterparty, another
     * is picked among the saved counterparties; the receiver account is picked from the customer's
     * accounts (its bank comes with it); a goods line, "Chairs" picked in the customer's goods
     * catalogue (its price and VAT come with it) x 3 in boxes picked among the customer's units,
     * makes the total and its VAT row, and "Save" stores the invoice with its line and account at the bank.
     */
    @Test
    public void billsACounterpartyForItsGoods() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow"));
        try {
            synchronized (signIn.server.state) {
                DictionaryRoutes.of(signIn.server).add("101", "Chairs", "pcs", "400.5", "22");
                ContractorRoutes.of(signIn.server).add("101", "OOO Lilia", "7728168971", "772801001", "40702810400000000005", "044525225");
                LetterRoutes.of(signIn.server).units.add(new LetterRoutes.Unit("U1", "box", "101"));
            }
            InvoiceFormActivity form = billForm(signIn);
            assertEquals("OOO Vasilek", Screens.box(form.getWindow().getDecorView(), "Payer").getText().toString());
            // the payer's picker: the saved counterparties
            laidOut(form);
            SignIn.tap(Screens.picker(Screens.box(form.getWindow().getDecorView(), "Payer")));
            SignIn.settle(() -> sheet(form) != null && Screens.texts(sheet(form)).contains("OOO Lilia"), 5000);
            RecyclerView payers = sheet(form).findViewById(ViewIds.recyclerView);
            SignIn.tap(payers.findViewHolderForAdapterPosition(Screens.row(payers, "OOO Lilia")).itemView
                    .findViewById(ViewIds.dict_item_layout));
            SignIn.settle(() -> sheet(form) == null, 3000);
            laidOut(form);
            assertEquals("7728168971", Screens.box(form.getWindow().getDecorView(), "Payer INN").getText().toString());
            assertEquals("OOO Lilia", Screens.box(form.getWindow().getDecorView(), "Payer").getText().toString());
            // the account the payer is to pay to, picked from the customer's rouble accounts
            laidOut(form);
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Receiver account"));
            SignIn.settle(() -> sheet(form) != null && Screens.texts(sheet(form)).contains("40702...00002"), 5000);
            RecyclerView accounts = sheet(form).findViewById(ViewIds.recyclerView);
            SignIn.tap(accounts.findViewHolderForAdapterPosition(Screens.row(accounts, "40702...00002")).itemView
                    .findViewById(ViewIds.dict_item_layout));
            SignIn.settle(() -> sheet(form) == null, 3000);
            laidOut(form);
            assertEquals("40702810200000000002", Screens.box(form.getWindow().getDecorView(), "Receiver account").getText().toString());

            InvoiceGoodsFormActivity goods = goodsLine(form);
            RecyclerView catalogue = catalogue(goods).findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(catalogue, "Chairs") >= 0, 5000);
            SignIn.tap(catalogue.findViewHolderForAdapterPosition(Screens.row(catalogue, "Chairs")).itemView
                    .findViewById(ViewIds.dict_item_layout));
            SignIn.settle(() -> "400.5".equals(Screens.box(goods.getWindow().getDecorView(), "Price").getText().toString()), 3000);
            SignIn.type(Screens.box(goods.getWindow().getDecorView(), "Quantity"), "3");
            SignIn.tap(Screens.picker(Screens.box(goods.getWindow().getDecorView(), "Units")));
            Screens.pick(goods, "box");
            assertEquals("box", Screens.box(goods.getWindow().getDecorView(), "Units").getText().toString());
            // the save button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(goods.findViewById(ViewIds.saveButton));
            SignIn.settle(goods::isFinishing);
            shadowOf(form).receiveResult(goods.getIntent(), shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
            SignIn.settle(() -> false, 1000);
            laidOut(form);
            String screen = StartApp.screen(form);
            assertTrue(screen, screen.contains("\"Chairs\"") && screen.contains("\"1201.5\"") && screen.contains("\"216.66 ₽\""));

            Screens.save(form);
            synchronized (signIn.server.state) {
                DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("OutgoingInvoice", false).get(0);
                assertEquals(DocumentStore.SAVED, saved.status);
                assertEquals("OOO Lilia", saved.field("PayerName"));
                assertEquals("7728168971", saved.field("PayerINN"));
                assertEquals(1201.5, Double.parseDouble(saved.field("DocSum")), 0.001);
                assertEquals("Chairs", saved.rows.get("Products").get(0).get("Name"));
                assertEquals("box", saved.rows.get("Products").get(0).get("Units"));
                assertEquals("40702810200000000002", saved.field("ReceiverAccount"));
                assertEquals(signIn.server.state.bic, saved.field("ReceiverBankBic"));
            }
        } finally {
            signIn.close();
        }
    }

    /**
     * The bank gives the new bill no number: "Bill for payment" reports that the form's data did
     * not load, and offers no bill without a number.
     */
    @Test
    public void aBillTheBankGivesNoNumberIsNotOffered() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "docflow"));
        try {
            signIn.server.route("document", "OutgoingInvoice", "documentnumber", "1.0", (request, reply) -> {
                throw new bankserver.BankServer.Fault("D500", 1, "No numbers left");
            });
            InvoiceFormActivity form = openedBillForm(signIn);
            SignIn.settle(() -> SignIn.dialogShows("Error loading form data"), 10_000);
            assertTrue(StartApp.screen(form), SignIn.dialogShows("Error loading form data"));
            assertTrue(StartApp.screen(form), Screens.box(form.getWindow().getDecorView(), "Payer") == null);
        } finally {
            signIn.close();
        }
    }

    /** The counterparty "OOO Vasilek" (added to the bank's data), its requisites, "Actions", "Bill for payment": the bill form. */
    static InvoiceFormActivity billForm(SignIn signIn) throws Exception {
        InvoiceFormActivity form = openedBillForm(signIn);
        SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Payer") != null);
        return form;
    }

    /** The same steps to the bill form as started, before its data has come. */
    static InvoiceFormActivity openedBillForm(SignIn signIn) throws Exception {
        synchronized (signIn.server.state) {
            ContractorRoutes.of(signIn.server).add("101", "OOO Vasilek", "7707083893", "770701001", "40702810000000000009", "044525225");
        }
        BottomMenuHelper.openItem(signIn.main, AppSection.COUNTERPARTIES);
        ContainerActivity contractors = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
        SignIn.settle(() -> StartApp.screen(contractors).contains("OOO Vasilek"));
        RecyclerView rows = contractors.findViewById(ViewIds.recyclerView);
        Screens.tap(rows, Screens.row(rows, "OOO Vasilek"));
        SignIn.settle(SignIn::dialogShown);
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.item_action_payment_requisites));
        ContractorRequisitesActivity requisites = SignIn.startedActivity(ContractorRequisitesActivity.class, contractors).get();
        SignIn.tap(requisites.findViewById(ViewIds.actionsButton));
        SignIn.settle(SignIn::dialogShown);
        DocumentActionsTest.tap(requisites, "Bill for payment");
        return SignIn.startedActivity(InvoiceFormActivity.class, requisites).get();
    }

    /** The bill's "Add goods": the goods line form. */
    static InvoiceGoodsFormActivity goodsLine(InvoiceFormActivity form) throws Exception {
        laidOut(form);
        DocumentActionsTest.tap(form, "Add goods");
        InvoiceGoodsFormActivity goods = SignIn.startedActivity(InvoiceGoodsFormActivity.class, form).get();
        SignIn.settle(() -> Screens.box(goods.getWindow().getDecorView(), "Price") != null);
        return goods;
    }

    /** The line's "Name" tapped: the customer's goods catalogue (a bottom sheet) once it has loaded. */
    static View catalogue(InvoiceGoodsFormActivity goods) throws Exception {
        SignIn.tap(Screens.box(goods.getWindow().getDecorView(), "Name"));
        SignIn.settle(() -> sheet(goods) != null && sheet(goods).findViewById(ViewIds.add_dict_item_btn) != null, 5000);
        return sheet(goods);
    }


    private static View sheet(androidx.fragment.app.FragmentActivity screen) {
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("DictionaryDialog");
        return sheet == null ? null : sheet.getView();
    }

    private static void invoice(DocumentStore store, String type, String payer, String sum) {
        DocumentStore.Document document = store.create(type);
        document.fields.put("PayerName", payer);
        document.fields.put("DocSum", sum);
        document.number = store.nextNumber(type);
        document.status = DocumentStore.SAVED;
        document.date = System.currentTimeMillis();
    }

    /** Lays the form's list out on a tall screen, so that all its groups are shown. */
    private static void laidOut(Activity form) {
        View list = form.findViewById(ViewIds.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    private static Fragment preview(ContainerActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreviewDialog && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }
}
