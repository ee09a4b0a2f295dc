package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.B2BLinkActivity;
import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CreateQRCodeB2BPetitionFormActivity;
import com.valritix.mbcphone.activities.CreateQRCodePetitionFormActivity;
import com.valritix.mbcphone.activities.MarketSbpRequestFormActivity;
import com.valritix.mbcphone.activities.QrScannerActivity;
import com.valritix.mbcphone.activities.SbpConnectionCheckActivity;
import com.valritix.mbcphone.activities.SbpPaymentFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.accountdetails.PreviewDialog;
import app.accountdetails.SbpOperationDetailsDialog;
import app.model.AppSection;
import app.model.CurrencyAmount;
import app.resources.ViewIds;
import bankserver.BankState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.SbpRoutes;
import bankserver.SbpState;
import bankserver.SignRoutes;
import start.SignIn;

/** SBP (faster payments) jobs from the main menu's "SBP" row. */
@RunWith(RobolectricTestRunner.class)
public class SbpTest {

    /** The bank lists SBP in the menu; the user's settlement account and the SBP licences. */
    static SignIn signIn() throws Exception {
        return signIn(state -> { });
    }

    /** As {@link #signIn()}, with more of the bank's state set by {@code more}. */
    static SignIn signIn(java.util.function.Consumer<BankState> more) throws Exception {
        return SignIn.signIn(state -> {
            more.accept(state);
            state.menu.add(new BankState.MenuEntry("SBP", true, false, -1));
            state.user().accounts.add(new BankState.Account("303", "40702810500000000003", "101", "201", "810", "RUR",
                    new BigDecimal("5000.00")));
            // docflow: the bottom bar's "New document", where a transfer starts
            state.grant("adv", "docflow", "newqr", "qrB2B", "paybc", "backpay", "payB2B");
        });
    }

    /** Opens the SBP hub from the menu and runs its connection check; returns the hub. */
    static ContainerActivity openHub(SignIn signIn) throws Exception {
        ContainerActivity hub = Screens.openFromMenu(signIn, AppSection.SBP).get();
        checkConnection(hub);
        return hub;
    }

    /** Runs the connection check that the screen starts and hands its result back, as the system does. */
    private static void checkConnection(Activity hub) throws Exception {
        ActivityController<SbpConnectionCheckActivity> check = SignIn.startedActivity(SbpConnectionCheckActivity.class, hub);
        SignIn.settle(() -> check.get().isFinishing());
        ShadowActivity shadow = shadowOf(check.get());
        assertEquals(Screens.screen(check.get()), Activity.RESULT_OK, shadow.getResultCode());
        Intent launched = shadowOf(hub).peekNextStartedActivityForResult() == null ? new Intent(hub, SbpConnectionCheckActivity.class)
                : shadowOf(hub).getNextStartedActivityForResult().intent;
        shadowOf(hub).receiveResult(launched, shadow.getResultCode(), shadow.getResultIntent());
        SignIn.settle(() -> false, 500);
    }

    /** Opens the hub, then the section of this title, as the user taps it. */
    private static ContainerActivity openSection(SignIn signIn, String title) throws Exception {
        return openSection(openHub(signIn), title);
    }

    private static ContainerActivity openSection(ContainerActivity hub, String title) throws Exception {
        return sectionScreen(hub, title).get();
    }

    private static ActivityController<ContainerActivity> sectionScreen(ContainerActivity hub, String title) throws Exception {
        RecyclerView sections = hub.findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> Screens.row(sections, title) >= 0, 3000);
        Screens.tap(sections, Screens.row(sections, title));
        return SignIn.startedActivity(ContainerActivity.class, hub);
    }

    /** The hub checks the connection (the customer is connected) and draws its sections. */
    @Test
    public void hubChecksTheConnectionAndShowsTheSections() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity hub = openHub(signIn);
            RecyclerView sections = hub.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() > 0, 3000);
            // Operations, documents, QR B2B, QR C2B, analytics, sale points, organisation data.
            assertEquals(Screens.screen(hub), 7, sections.getAdapter().getItemCount());
            assertTrue(Screens.texts(sections).contains("Operations feed"));
            // the documents the customer's licences allow
            assertTrue(Screens.texts(sections), Screens.texts(sections).contains("Create QR, transfers, refunds"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A customer not yet connected gets the bank's fast connection offer: the organisation's
     * data and the rules; "Connect" opens a new connection application.
     */
    @Test
    public void fastConnectionOffersTheOrganisationsApplication() throws Exception {
        SignIn signIn = signIn();
        try {
            MarketSbpRequestFormActivity form = connect(signIn);
            assertTrue(form.getIntent().getBooleanExtra("FastConnection", false));
            assertEquals("NEW", form.getIntent().getStringExtra("ActionID"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The connection application starts from the bank's data (the user as the contact
     * person, the customer's settlement account); "Save" stores it.
     */
    @Test
    public void connectionApplicationIsSaved() throws Exception {
        SignIn signIn = signIn();
        try {
            MarketSbpRequestFormActivity form = connect(signIn);
            SignIn.settle(() -> Screens.screen(form).contains("Contact person"), 8000);
            String screen = Screens.screen(form);
            assertTrue(screen, screen.contains("OOO Romashka") && screen.contains("40702 810 9 00000000001")
                    && screen.contains("Ivanov Ivan Ivanovich"));
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Position"), "Director");
            String shown = Screens.save(form);
            assertTrue(shown, shown.contains("Status 6"));
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("FastPaymentSystemStatement", false);
            assertEquals(1, saved.size());
            assertEquals("Director", saved.get(0).field("DutiesOfficials"));
            assertEquals("301", saved.get(0).field("AccountId"));
            assertEquals("Moscow, Tverskaya st. 1", saved.get(0).field("OrgLegalAddress"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The hub's check tells that the saved connection application is in process and
     * opens it; "Sign" with the code sent to the phone: the bank takes it and connects the organisation.
     */
    @Test
    public void signedConnectionApplicationConnectsTheOrganisation() throws Exception {
        SignIn signIn = signIn();
        try {
            SbpState.of(signIn.server).connected.remove("101");
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            DocumentStore.Document application = store.create("FastPaymentSystemStatement");
            application.fields.put("CustomerBankRecordID", "101");
            application.fields.put("OrgName", "OOO Romashka");
            application.fields.put("SenderOfficials", "Ivanov Ivan Ivanovich");
            application.fields.put("AccountId", "301");
            application.status = DocumentStore.SAVED;
            ContainerActivity hub = Screens.openFromMenu(signIn, AppSection.SBP).get();
            ActivityController<SbpConnectionCheckActivity> checking = SignIn.startedActivity(SbpConnectionCheckActivity.class, hub);
            SbpConnectionCheckActivity check = checking.get();
            SignIn.settle(() -> Screens.screen(check).contains("in process"), 5000);
            assertTrue(Screens.screen(check), Screens.screen(check).contains("The application to connect the organisation to SBP is in process"));
            // "Open document" shows the saved application
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.action_button));
            SignIn.settle(() -> previewShows(check, "Ivanov Ivan Ivanovich"), 8000);
            assertTrue(Screens.screen(check), previewShows(check, "OOO Romashka"));
            // "Sign": the bank takes the signed application (43), the check waits for the connection
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            click(preview(check).getView(), "Sign");
            ActivityController<ActionFormActivity> signing = signWithCode(signIn, check);
            ActionFormActivity action = signing.get();
            assertEquals(Screens.screen(action), SbpRoutes.ACCEPTED, application.status);
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(action::isFinishing, 5000);
            shadowOf(check).receiveResult(action.getIntent(), shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
            signing.pause().stop().destroy();
            checking.pause().resume();
            SignIn.settle(() -> Screens.screen(check).contains("The organisation is connected to SBP"), 8000);
            assertTrue(Screens.screen(check) + signIn.server.received(), SbpState.of(signIn.server).connected.contains("101"));
        } finally {
            signIn.close();
        }
    }

    /** With the customer not connected: the hub's check offers the fast connection; "Connect" opens the application. */
    private static MarketSbpRequestFormActivity connect(SignIn signIn) throws Exception {
        SbpConnectionCheckActivity check = fastConnectionOffer(signIn);
        SignIn.tap(check.findViewById(ViewIds.actionsButton));
        return SignIn.startedActivity(MarketSbpRequestFormActivity.class, check).get();
    }

    /** With the customer not connected: the check screen that shows the hub's fast connection offer. */
    private static SbpConnectionCheckActivity fastConnectionOffer(SignIn signIn) throws Exception {
        SbpState.of(signIn.server).connected.remove("101");
        ContainerActivity hub = Screens.openFromMenu(signIn, AppSection.SBP).get();
        SbpConnectionCheckActivity check = SignIn.startedActivity(SbpConnectionCheckActivity.class, hub).get();
        SignIn.settle(() -> Screens.screen(check).contains("Connect to SBP"), 5000);
        String screen = Screens.screen(check);
        BankState.Customer customer = signIn.server.state.user().customers.get(0);
        assertTrue(screen, screen.contains(customer.inn) && screen.contains("Accept payments by QR code"));
        return check;
    }

    /** The connection application left unsaved (back, "OK") closes the connection check. */
    @Test
    public void leavingTheConnectionApplicationClosesTheCheck() throws Exception {
        SignIn signIn = signIn();
        try {
            SbpConnectionCheckActivity check = fastConnectionOffer(signIn);
            SignIn.tap(check.findViewById(ViewIds.actionsButton));
            MarketSbpRequestFormActivity form = SignIn.startedActivity(MarketSbpRequestFormActivity.class, check).get();
            form.onBackPressed();
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
            SignIn.settle(form::isFinishing, 3000);
            shadowOf(check).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            SignIn.settle(check::isFinishing, 3000);
            assertTrue(Screens.screen(check), check.isFinishing());
        } finally {
            signIn.close();
        }
    }

    /** The operations feed lists the customer's SBP operations by day, newest first; a tap shows one's details. */
    @Test
    public void operationsFeedListsTheOperations() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity feed = openSection(signIn, "Operations feed");
            SignIn.settle(() -> Screens.screen(feed).contains("Transfer to a client"), 5000);
            String screen = Screens.screen(feed);
            // Today's transfer out, then yesterday's payment in.
            assertTrue(screen, screen.contains("-1 500.00"));
            assertTrue(screen, screen.indexOf("Transfer to a client") < screen.indexOf("+2 350.50"));
            RecyclerView list = feed.findViewById(ViewIds.recyclerView);
            Screens.tap(list, Screens.row(list, "Transfer to a client"));
            SignIn.settle(() -> details(feed) != null && details(feed).getView() != null, 5000);
            String shown = Screens.texts(details(feed).getView());
            assertTrue(shown, shown.contains("Transfer to a client") && shown.contains("Executed at date in time SBP"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A payment in by QR code is refunded from its details: "Create refund" opens the
     * refund to the payer, with what is left to refund as its limit; an amount above it is refused;
     * "Actions" saves the refund at the bank and looks up the receiver's name, which the second step shows.
     */
    @Test
    public void refundOfAPaymentInStartsFromItsDetails() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity feed = openSection(signIn, "Operations feed");
            RecyclerView list = feed.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "79035550101") >= 0, 5000);
            Screens.tap(list, Screens.row(list, "79035550101"));
            SignIn.settle(() -> details(feed) != null && details(feed).getView() != null
                    && details(feed).getView().findViewById(ViewIds.item_action_one).isShown(), 5000);
            String paymentIn = Screens.texts(details(feed).getView());
            assertTrue(paymentIn, paymentIn.contains("Executed at date in time SBP") && !paymentIn.contains("Denied"));
            SignIn.tap(details(feed).getView().findViewById(ViewIds.item_action_one));
            ActivityController<SbpPaymentFormActivity> refund = SignIn.startedActivity(SbpPaymentFormActivity.class, feed);
            SbpPaymentFormActivity form = refund.get();
            SignIn.settle(() -> Screens.screen(form).contains("AO Bank Example"), 8000);
            String screen = Screens.screen(form);
            assertTrue(screen, screen.contains("Refund via SBP title") && screen.contains("79035550101")
                    && screen.contains("40702 810 9 00000000001"));
            // the amount field, at the form's end: more than is left to refund is refused
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
            SignIn.settle(() -> Screens.box(fields, "Amount") != null, 3000);
            TextView amount = Screens.box(fields, "Amount");
            SignIn.type(amount, "3000");
            amount.getOnFocusChangeListener().onFocusChange(amount, false);
            SignIn.settle(SignIn::dialogShown, 3000);
            String refused = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(refused, refused.contains("Warning need amount smaller or equal then 2350.5"));
            assertTrue(!form.findViewById(ViewIds.actionsButton).isEnabled());
            ShadowDialog.getLatestDialog().dismiss();
            // cleared, then typed anew
            SignIn.type(amount, "");
            SignIn.type(amount, "1000");
            amount.getOnFocusChangeListener().onFocusChange(amount, false);
            SignIn.settle(() -> form.findViewById(ViewIds.actionsButton).isEnabled(), 3000);
            assertTrue(Screens.screen(form), form.findViewById(ViewIds.actionsButton).isEnabled());
            // "Actions" (one signature, first step: save and look up the receiver's name)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            ActivityController<ActionFormActivity> saving = SignIn.startedActivity(ActionFormActivity.class, form);
            ActionFormActivity action = saving.get();
            SignIn.settle(action::isFinishing, 8000);
            assertEquals(Screens.screen(action), Activity.RESULT_OK, shadowOf(action).getResultCode());
            List<DocumentStore.Document> refunds = DocumentRoutes.of(signIn.server).store.list("SystemFastPayBack", false);
            assertEquals(1, refunds.size());
            assertEquals("SBP-2", refunds.get(0).field("RefOperationID"));
            assertEquals(1000, refunds.get(0).amount(), 0.001);
            // back on the form (one signature): the second step shows the receiver as SBP knows him
            shadowOf(form).receiveResult(action.getIntent(), shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
            saving.pause().stop().destroy();
            refund.pause().resume();
            SignIn.settle(() -> Screens.screen(form).contains("Petr Petrovich P."), 8000);
            String second = Screens.screen(form);
            assertTrue(second, second.contains("Petr Petrovich P.") && second.contains("771234567890"));
            // "Sign and send": the code sent to the phone signs the refund, and the bank takes it
            String signed = signAndSend(signIn, form);
            assertEquals(signed, DocumentStore.DELIVERED, refunds.get(0).status);
        } finally {
            signIn.close();
        }
    }

    /** "PDF" from an operation's details asks the bank for that operation's document. */
    @Test
    public void operationIsDownloadedFromItsDetails() throws Exception {
        SignIn signIn = signIn();
        try {
            List<String> asked = new ArrayList<>();
            signIn.server.route("dictionary", "sbpdoc", "print", "1.0", (request, reply) -> {
                asked.add(request.param("i"));
                reply.add(new bankserver.Xml("s").attr("v", "1").attr("l", "UERG").attr("f", "pdf"));
            });
            ContainerActivity feed = openSection(signIn, "Operations feed");
            RecyclerView list = feed.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, "79035550101") >= 0, 5000);
            Screens.tap(list, Screens.row(list, "79035550101"));
            SignIn.settle(() -> details(feed) != null && details(feed).getView() != null
                    && details(feed).getView().findViewById(ViewIds.item_action_two).isShown(), 5000);
            SignIn.tap(details(feed).getView().findViewById(ViewIds.item_action_two));
            SignIn.settle(SignIn::dialogShown, 3000);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "PDF");
            SignIn.settle(() -> !asked.isEmpty(), 5000);
            assertEquals("SBP-2", asked.isEmpty() ? null : asked.get(0));
        } finally {
            signIn.close();
        }
    }

    /** A refund handed between screens in a parcel keeps the id of the operation it reverses. */
    @Test
    public void refundKeepsTheReversedOperationInAParcel() {
        com.valritix.mbcphone.structures.SbpOperation refund = new com.valritix.mbcphone.structures.SbpOperation();
        refund.voidOperationId = "SBP-2";
        refund.receiverSurname = "Petrov";
        android.os.Parcel parcel = android.os.Parcel.obtain();
        refund.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        com.valritix.mbcphone.structures.SbpOperation read = com.valritix.mbcphone.structures.SbpOperation.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("SBP-2 Petrov", read.voidOperationId + " " + read.receiverSurname);
    }

    /**
     * A new transfer from the bottom bar's "New document": the receiver's phone picked from
     * the contacts, the bank picked from SBP's member banks, the amount, purpose and sale point;
     * "Actions" waits for the payer account
     * (the customer has several); "Actions" saves it and looks up the receiver's name, which the
     * second step shows; its "Sign and send" with the code sent to the phone sends it to the bank.
     */
    @Test
    public void newTransferPicksTheReceiversBank() throws Exception {
        SignIn signIn = signIn();
        try {
            int newDocument = signIn.main.navigator.itemTypesById.keyAt(signIn.main.navigator.itemTypesById.indexOfValue(AppSection.NEW_DOCUMENT));
            SignIn.tap(signIn.main.findViewById(newDocument));
            SignIn.settle(() -> SignIn.isShown(signIn.main, ViewIds.btn_new_sbp_payment), 5000);
            SignIn.tap(signIn.main.findViewById(ViewIds.btn_new_sbp_payment));
            ActivityController<SbpPaymentFormActivity> transfer = SignIn.startedActivity(SbpPaymentFormActivity.class, signIn.main);
            SbpPaymentFormActivity form = transfer.get();
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Receiver bank") != null, 8000);
            // the receiver picked from the phone's contacts: the contacts app hands back the contact, whose number the provider holds
            Uri contact = android.content.ContentUris.withAppendedId(Phone.CONTENT_URI, 7);
            RoboCursor row = new RoboCursor();
            row.setColumnNames(List.of(Phone.NORMALIZED_NUMBER, Phone.NUMBER, Phone.DISPLAY_NAME));
            row.setResults(new Object[][] {{"+79161234567", "8 916 123-45-67", "Oleg Smirnov"}});
            shadowOf(form.getContentResolver()).setCursor(contact, row);
            SignIn.tap(Screens.picker(Screens.box(form.getWindow().getDecorView(), "Receiver phone")));
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
            assertEquals("+79161234567", Screens.box(form.getWindow().getDecorView(), "Receiver phone").getText().toString());
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Receiver bank"));
            Screens.pick(form, "PAO Second Bank");
            assertEquals("PAO Second Bank", Screens.box(form.getWindow().getDecorView(), "Receiver bank").getText().toString());
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
            SignIn.settle(() -> Screens.box(fields, "Amount") != null, 3000);
            TextView amount = Screens.box(fields, "Amount");
            SignIn.type(amount, "2468");
            amount.getOnFocusChangeListener().onFocusChange(amount, false);
            SignIn.type(Screens.box(fields, "Purpose of payment"), "Gift for a colleague");
            // the sale point, from those the bank lists for the customer
            SignIn.tap(Screens.box(fields, "Sale point"));
            Screens.pick(form, "Vasilek on Lenina");
            // the income type code, from the bank's list
            SignIn.tap(Screens.box(fields, "Income type code"));
            SignIn.settle(() -> accounts(form) != null && accounts(form).getView() != null
                    && Screens.texts(accounts(form).getView()).contains("Income on which no recovery may be levied"), 5000);
            RecyclerView incomeTypes = accounts(form).getView().findViewById(ViewIds.recyclerView);
            Screens.tap(incomeTypes, Screens.row(incomeTypes, "Income on which no recovery may be levied"));
            SignIn.settle(() -> accounts(form) == null, 3000);
            assertEquals("2", Screens.box(fields, "Income type code").getText().toString());
            // no payer account yet: "Actions" stays off
            SignIn.settle(() -> false, 500);
            assertTrue(Screens.screen(form), !form.findViewById(ViewIds.actionsButton).isEnabled());
            fields.scrollToPosition(0);
            SignIn.settle(() -> find(fields, app.widget.field.AccountFieldView.class) != null, 3000);
            SignIn.tap(find(fields, app.widget.field.AccountFieldView.class));
            SignIn.settle(() -> accounts(form) != null && accounts(form).getView() != null
                    && Screens.texts(accounts(form).getView()).contains("00001"), 5000);
            RecyclerView payerAccounts = accounts(form).getView().findViewById(ViewIds.recyclerView);
            Screens.tap(payerAccounts, Screens.row(payerAccounts, "00001"));
            SignIn.settle(() -> accounts(form) == null && form.findViewById(ViewIds.actionsButton).isEnabled(), 3000);
            assertTrue(Screens.screen(form), form.findViewById(ViewIds.actionsButton).isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            ActivityController<ActionFormActivity> saving = SignIn.startedActivity(ActionFormActivity.class, form);
            ActionFormActivity action = saving.get();
            SignIn.settle(action::isFinishing, 8000);
            assertEquals(Screens.screen(action) + signIn.server.received(), Activity.RESULT_OK, shadowOf(action).getResultCode());
            List<DocumentStore.Document> transfers = DocumentRoutes.of(signIn.server).store.list("SystemFastPay", false);
            assertEquals(1, transfers.size());
            DocumentStore.Document stored = transfers.get(0);
            assertEquals("044525111", stored.field("ReceiverSbpBankBIC"));
            assertEquals("40702810900000000001", stored.field("PayerAccount"));
            assertEquals("+79161234567 T1", stored.field("ReceiverID") + " " + stored.field("MerchantId"));
            assertEquals("Gift for a colleague", stored.field("Ground"));
            assertEquals("2", stored.field("IncomeCode"));
            assertEquals(2468, stored.amount(), 0.001);
            assertEquals(DocumentStore.SAVED, stored.status);
            shadowOf(form).receiveResult(action.getIntent(), shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
            saving.pause().stop().destroy();
            transfer.pause().resume();
            SignIn.settle(() -> Screens.screen(form).contains("Oleg Sergeevich S."), 8000);
            String second = Screens.screen(form);
            assertTrue(second, second.contains("Oleg Sergeevich S.") && second.contains("773456789012"));
            // the saved transfer's actions: "Sign and send"
            assertTrue(second, form.findViewById(ViewIds.actionsButton).isEnabled()
                    && "Sign and send".contentEquals(((TextView) form.findViewById(ViewIds.actionsButton)).getText()));
            String signed = signAndSend(signIn, form);
            assertEquals(signed, DocumentStore.DELIVERED, stored.status);
        } finally {
            signIn.close();
        }
    }

    /**
     * A link to another organisation's B2B QR code, opened while signed in, leads through
     * the main screen to the B2B payment: the bank makes the payment from the code, and the form
     * shows the receiver, the amount and the purpose; with the bank's B2B commission switched on,
     * the commission the bank computes for it, which "Sign and send" checks again and,
     * changed meanwhile, tells before signing.
     */
    @Test
    public void b2bPaymentOpensFromALinkToAQrCode() throws Exception {
        SignIn signIn = signIn(state -> state.setting("systemFastPay", "sbpCommissionB2B", "1"));
        ActivityController<MainScreenActivity> main = null;
        try {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            otherOrganisationsCode(store);
            // the system hands the link to the app
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.nspk.ru/BD10001B2B"));
            B2BLinkActivity opened = Robolectric.buildActivity(B2BLinkActivity.class, link).setup().get();
            main = SignIn.startedActivity(MainScreenActivity.class, opened);
            SbpB2BPaymentFormActivity form = SignIn.startedActivity(SbpB2BPaymentFormActivity.class, main.get()).get();
            checkConnection(form);
            SignIn.settle(() -> Screens.screen(form).contains("OOO Vasilek") && !SignIn.dialogShown(), 8000);
            String screen = Screens.screen(form);
            assertTrue(screen, screen.contains("OOO Vasilek") && screen.contains("7709876543") && !SignIn.dialogShown());
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
            SignIn.settle(() -> Screens.screen(form).contains("Payment for flowers"), 3000);
            screen = Screens.screen(form);
            assertTrue(screen, screen.contains("1 500.00") && screen.contains("Payment for flowers"));
            // 0.4% of 1 500.00
            SignIn.settle(() -> Screens.screen(form).contains("Commission") && Screens.screen(form).contains("6.00"), 5000);
            assertTrue(Screens.screen(form) + signIn.server.received(), Screens.screen(form).contains("6.00"));
            List<DocumentStore.Document> payments = store.list("SystemFastB2BPay", false);
            assertEquals(1, payments.size());
            assertEquals("101", payments.get(0).field("CustomerBankRecordID"));
            // the bank's tariff changes before sending: "Sign and send" tells the new commission (1% of
            // 1 500.00); OK goes on, and the code sent to the phone signs it: the payment goes to the bank
            SbpState.of(signIn.server).b2bCommissionRate = 0.01;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(form.findViewById(ViewIds.actionsButton));
            SignIn.settle(SignIn::dialogShown);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign and send");
            ActivityController<ActionFormActivity> signing = SignIn.startedActivity(ActionFormActivity.class, form);
            ActionFormActivity action = signing.get();
            SignIn.settle(() -> SignIn.dialogShown() && Screens.screen(action).contains("commission"), 8000);
            assertTrue(Screens.screen(action) + signIn.server.received(), Screens.screen(action).contains("Warning need change commission 15.00"));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(() -> SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code), 8000);
            SignIn.type(action.findViewById(ViewIds.code), SignRoutes.of(signIn.server).lastCode);
            SignIn.settle(() -> Screens.screen(action).contains("#messageText"), 8000);
            assertEquals(Screens.screen(action) + signIn.server.received(), DocumentStore.DELIVERED, payments.get(0).status);
            assertEquals("15.00", payments.get(0).field("CommissionAmount"));
            // back from the form, the main screen the link opened shows the accounts, with no loading dialog left over it
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            form.onBackPressed();
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button2));
            SignIn.settle(form::isFinishing, 3000);
            assertTrue(Screens.screen(main.get()), Screens.texts(main.get().getWindow().getDecorView()).contains("40702...00003")
                    && main.get().getSupportFragmentManager().findFragmentByTag(com.valritix.mbcphone.dialogs.ProgressDialogFragment.TAG) == null);
            // a link whose payment waits at the bank for its payer (39) opens the first step: the payer's account picked, "Save" stores it
            DocumentStore.Document waiting = store.create("SystemFastB2BPay");
            waiting.fields.putAll(java.util.Map.of("CustomerBankRecordID", "101", "Payload", "https://qr.nspk.ru/BD10002B2B"));
            waiting.status = 39;
            main.pause().stop().destroy();
            opened = Robolectric.buildActivity(B2BLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.nspk.ru/BD10002B2B"))).setup().get();
            main = SignIn.startedActivity(MainScreenActivity.class, opened);
            SbpB2BPaymentFormActivity first = SignIn.startedActivity(SbpB2BPaymentFormActivity.class, main.get()).get();
            checkConnection(first);
            SignIn.settle(() -> Screens.box(first.getWindow().getDecorView(), "Payment link") != null && !SignIn.dialogShows("Data loading"), 8000);
            assertEquals(Screens.screen(first), "https://qr.nspk.ru/BD10002B2B",
                    Screens.box(first.getWindow().getDecorView(), "Payment link").getText().toString());
            Screens.sheetPick(first, find(first.getWindow().getDecorView(), app.widget.field.AccountFieldView.class), "00003");
            String saved = Screens.save(first);
            assertEquals(saved, "40702810500000000003", waiting.field("PayerAccount").replace(" ", ""));
            // a link no QR code has: the bank's error shows, and no loading dialog is left over the form
            main.pause().stop().destroy();
            opened = Robolectric.buildActivity(B2BLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.nspk.ru/BD10009B2B"))).setup().get();
            main = SignIn.startedActivity(MainScreenActivity.class, opened);
            SbpB2BPaymentFormActivity unknown = SignIn.startedActivity(SbpB2BPaymentFormActivity.class, main.get()).get();
            checkConnection(unknown);
            SignIn.settle(() -> SignIn.dialogShows("The link is not an SBP QR code"), 8000);
            assertTrue(Screens.screen(unknown), SignIn.dialogShows("The link is not an SBP QR code")
                    && unknown.getSupportFragmentManager().findFragmentByTag(com.valritix.mbcphone.dialogs.ProgressDialogFragment.TAG) == null);
        } finally {
            if (main != null) {
                main.pause().stop().destroy();
            }
            signIn.close();
        }
    }

    /**
     * Paying by scanning a QR code: "New document", "Pay by QR" opens the scanner; the camera
     * reads another organisation's B2B QR code (the test hands the decoded text to the scanner's
     * callback, as the camera's decoder does); the bank makes the payment from the code, and its
     * second step opens with the receiver.
     */
    @Test
    public void b2bPaymentFromAScannedQrCode() throws Exception {
        SignIn signIn = signIn(state -> {
            state.grant("payQR");
            // the bank's B2B links: qr.nspk.ru and a code id of 10 characters
            state.setting("systemFastPay", "b2bByLinkFormat", "qr.nspk.ru");
            state.setting("systemFastPay", "b2bByQrIdCountSymbols", "10");
            state.setting("systemFastPay", "sbpCommissionB2B", "1");
        });
        try {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            // a code for no amount (its payer names it), with VAT at 20%
            otherOrganisationsCode(store).fields.putAll(java.util.Map.of("Amount", "", "NDS", "1", "NDSPercent", "20"));
            int newDocument = signIn.main.navigator.itemTypesById.keyAt(signIn.main.navigator.itemTypesById.indexOfValue(AppSection.NEW_DOCUMENT));
            SignIn.tap(signIn.main.findViewById(newDocument));
            SignIn.settle(() -> SignIn.isShown(signIn.main, ViewIds.btn_qr_pay), 5000);
            // the user has let the app use the camera
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            SignIn.tap(signIn.main.findViewById(ViewIds.btn_qr_pay));
            ActivityController<QrScannerActivity> scanning = SignIn.startedActivity(QrScannerActivity.class, signIn.main);
            QrScannerActivity scanner = scanning.get();
            scanner.controller.barcodeResult(new com.journeyapps.barcodescanner.BarcodeResult(
                    new com.google.zxing.Result("https://qr.nspk.ru/BD10001B2B", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null));
            SbpB2BPaymentFormActivity form = SignIn.startedActivity(SbpB2BPaymentFormActivity.class, scanner).get();
            SignIn.settle(() -> Screens.screen(form).contains("OOO Vasilek") && !SignIn.dialogShown(), 8000);
            String screen = Screens.screen(form);
            assertTrue(screen, screen.contains("OOO Vasilek") && screen.contains("7709876543"));
            List<DocumentStore.Document> payments = store.list("SystemFastB2BPay", false);
            assertEquals(screen, 1, payments.size());
            assertEquals("101", payments.get(0).field("CustomerBankRecordID"));
            // the amount typed: the VAT in the purpose and the bank's commission follow it; so does a VAT rate typed
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
            SignIn.settle(() -> Screens.box(fields, "Amount") != null, 3000);
            leave(Screens.box(fields, "Amount"), "2500");
            SignIn.settle(() -> Screens.screen(form).contains("10.00 ₽"), 5000);
            assertTrue(Screens.screen(form), Screens.box(fields, "Purpose of payment").getText().toString().endsWith("НДС 20.00% - 416.67 р."));
            leave(Screens.box(fields, "VAT rate"), "10");
            assertTrue(Screens.screen(form), Screens.box(fields, "Purpose of payment").getText().toString().endsWith("НДС 10.00% - 227.27 р."));
            assertEquals("227.27", Screens.box(fields, "VAT sum").getText().toString());
        } finally {
            signIn.close();
        }
    }

    /** A B2B QR code of another organisation (OOO Vasilek, an SBP member) for 1 500.00, by its link. */
    private static DocumentStore.Document otherOrganisationsCode(DocumentStore store) {
        DocumentStore.Document code = store.create("SystemFastPayB2BQR");
        code.fields.put("CustomerBankRecordID", "901");
        code.fields.put("Amount", "1500.00");
        code.fields.put("QrcPose", "Payment for flowers");
        code.fields.put("QrcType", "03");
        code.fields.put("Payload", "https://qr.nspk.ru/BD10001B2B");
        code.status = DocumentStore.DELIVERED;
        return code;
    }

    /** The analytics show the month's turnovers in and out, then the money in by counterparty. */
    @Test
    public void analyticsSumTheTurnoversAndTheInflows() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity analytics = openSection(signIn, "SBP analytics");
            SignIn.settle(() -> Screens.screen(analytics).contains("+3 130.50"), 5000);
            assertTrue(Screens.screen(analytics), Screens.screen(analytics).contains("-1 500.00"));
            // Inflows: the two payments in, by the payer's phone.
            ((TabLayout) analytics.findViewById(ViewIds.tabs)).getTabAt(1).select();
            SbpAnalyticsFragment fragment = (SbpAnalyticsFragment) analytics.getSupportFragmentManager().getFragments().get(0);
            SignIn.settle(() -> Screens.screen(analytics).contains("3 130.50 ₽") && inflows(fragment).size() == 2, 5000);
            List<CurrencyAmount> inflows = inflows(fragment);
            assertEquals(Screens.screen(analytics), 2, inflows.size());
            CurrencyAmount payer = inflows.get(0).code.equals("79035550101") ? inflows.get(0) : inflows.get(1);
            assertEquals("79035550101", payer.code);
            assertEquals(2350.5, payer.amount, 0.001);
        } finally {
            signIn.close();
        }
    }

    /**
     * "SBP documents" lists the customer's QR codes (C2B and B2B) the bank holds, and on
     * the "Transfers" tab the transfers.
     */
    @Test
    public void sbpDocumentsListTheCodesAndTheTransfers() throws Exception {
        SignIn signIn = signIn();
        try {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            qrCode(store, "101", "Cash desk 1", "02");
            DocumentStore.Document b2b = store.create("SystemFastPayB2BQR");
            b2b.fields.putAll(java.util.Map.of("CustomerBankRecordID", "101", "QrcName", "Counter B2B", "QrcType", "04", "Amount", "1500"));
            b2b.status = DocumentStore.DELIVERED;
            b2b.number = store.nextNumber("SystemFastPayB2BQR");
            b2b.date = System.currentTimeMillis();
            DocumentStore.Document transfer = store.create("SystemFastPay");
            transfer.fields.putAll(java.util.Map.of("CustomerBankRecordID", "101", "ReceiverID", "79264440202", "Amount", "500",
                    "CurrCode", "RUB", "Ground", "Rent for May"));
            transfer.status = DocumentStore.DELIVERED;
            transfer.number = store.nextNumber("SystemFastPay");
            transfer.date = System.currentTimeMillis();
            ContainerActivity docs = openSection(signIn, "SBP documents");
            SignIn.settle(() -> Screens.screen(docs).contains("QR single B2B"), 5000);
            String screen = Screens.screen(docs);
            assertTrue(screen, screen.contains("QR single C2B") && !screen.contains("Rent for May"));
            assertTrue(screen, screen.contains("\"Status 8\"") && !screen.contains("\"8\"") && screen.contains("\"Number 1\""));
            click(docs.findViewById(ViewIds.btn_container), "Transfers");
            SignIn.settle(() -> Screens.screen(docs).contains("Rent for May"), 5000);
            screen = Screens.screen(docs);
            assertTrue(screen, screen.contains("Rent for May") && !screen.contains("QR single C2B"));
        } finally {
            signIn.close();
        }
    }

    /** The C2B QR codes list shows the customer's codes of the tab's type that the bank holds, by name. */
    @Test
    public void qrCodesListsTheCustomersCodes() throws Exception {
        SignIn signIn = signIn();
        try {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            // A one-off code (type 02, the list's first tab) and a reusable one (01, the second tab).
            qrCode(store, "101", "Cash desk 1", "02");
            qrCode(store, "101", "Shop window", "01");
            ContainerActivity codes = openSection(signIn, "QR C2B");
            SbpQrCodesFragment list = (SbpQrCodesFragment) codes.getSupportFragmentManager().getFragments().get(0);
            SignIn.settle(() -> qrRows(list) > 0, 5000);
            assertEquals(Screens.screen(codes), 1, qrRows(list));
            SignIn.settle(() -> Screens.screen(codes).contains("Cash desk 1"), 3000);
            String screen = Screens.screen(codes);
            assertTrue(screen, screen.contains("Cash desk 1") && screen.contains("Shop on Tverskaya") && !screen.contains("Shop window"));
        } finally {
            signIn.close();
        }
    }

    /**
     * A tapped code's view shows it; "Document forward QR", "Payment link" shares the
     * code's link; "Rename" with a new name renames it at the bank, and the view shows the new name.
     */
    @Test
    public void qrCodeIsSharedAndRenamed() throws Exception {
        SignIn signIn = signIn();
        try {
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            qrCode(store, "101", "Cash desk 1", "02");
            ContainerActivity hub = openHub(signIn);
            ActivityController<ContainerActivity> codesScreen = sectionScreen(hub, "QR C2B");
            ContainerActivity codes = codesScreen.get();
            RecyclerView rows = codes.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(rows, "Cash desk 1") >= 0, 5000);
            Screens.tap(rows, Screens.row(rows, "Cash desk 1"));
            SignIn.settle(() -> previewShows(codes, "Cash desk 1"), 8000);
            assertTrue(Screens.screen(codes), previewShows(codes, "Document forward QR"));
            // Share: the code's payment link leaves the app in a text
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            click(preview(codes).getView(), "Document forward QR");
            SignIn.settle(SignIn::dialogShown);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Payment link");
            Intent sent = shadowOf(codes).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(store.list("SystemFastPayQR", false).get(0).field("Payload"), sent.getStringExtra(Intent.EXTRA_TEXT));
            // "QR image SBP": the bank's picture of the code leaves the app as a PNG file
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            click(preview(codes).getView(), "QR image SBP");
            ActivityController<ActionFormActivity> imaging = SignIn.startedActivity(ActionFormActivity.class, codes);
            Intent[] chooser = new Intent[1];
            SignIn.settle(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
            assertTrue(Screens.screen(imaging.get()), chooser[0] != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
            Uri image = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            byte[] png = java.nio.file.Files.readAllBytes(new java.io.File(new java.io.File(codes.getFilesDir(), "attachments"),
                    image.getLastPathSegment()).toPath());
            assertEquals("Cash desk 1.png", image.getLastPathSegment());
            assertEquals("PNG", new String(png, 1, 3, java.nio.charset.StandardCharsets.US_ASCII));
            imaging.pause().stop().destroy();
            // Rename: the name dialog starts from the code's name
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            click(preview(codes).getView(), "Rename");
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, codes).get();
            SignIn.settle(() -> SignIn.dialogShown() && ShadowDialog.getLatestDialog().findViewById(ViewIds.inputText) != null);
            TextView name = ShadowDialog.getLatestDialog().findViewById(ViewIds.inputText);
            assertEquals("Cash desk 1", name.getText().toString());
            SignIn.type(name, "Cash desk 2");
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            SignIn.settle(action::isFinishing, 5000);
            assertEquals("Cash desk 2", store.list("SystemFastPayQR", false).get(0).field("QrcName"));
            // back to the hub, the list opened again shows the new name
            Screens.close(codesScreen);
            ContainerActivity again = openSection(hub, "QR C2B");
            RecyclerView renamed = again.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(renamed, "Cash desk 2") >= 0, 8000);
            assertTrue(Screens.screen(again) + signIn.server.received(), Screens.row(renamed, "Cash desk 2") >= 0);
        } finally {
            signIn.close();
        }
    }

    /**
     * "QR B2B", "Create QR action" opens the B2B form, built once the bank has given the
     * document number, the sale points and the tooltips: a single code with its lifetime in days (a
     * multi-use one picked has none). The account picked and the code named, "Save": the bank
     * stores the code and registers it with SBP (its id and payment link), and the list opened
     * again shows it.
     */
    @Test
    public void b2bQrCodeIsCreatedAndListed() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity hub = openHub(signIn);
            ContainerActivity codes = openSection(hub, "QR B2B");
            SignIn.settle(() -> Screens.screen(codes).contains("Create QR action"), 5000);
            click(codes.getWindow().getDecorView(), "Create QR action");
            // a finger works the phone (touch mode): as on a device, no text box takes the focus by itself,
            // which would scroll the form back to it
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            CreateQRCodeB2BPetitionFormActivity form = SignIn.startedActivity(CreateQRCodeB2BPetitionFormActivity.class, codes).get();
            SignIn.settle(() -> Screens.screen(form).contains("Account") && !SignIn.dialogShows("Data loading in process"), 5000);
            String screen = Screens.screen(form);
            assertTrue(screen, screen.contains("QR single B2B") && screen.contains("Expire QR days"));
            // the form's setup ran to its end: no loading dialog is left over it
            assertTrue(screen, !SignIn.dialogShows("Data loading in process"));
            // a multi-use code has no lifetime; a single one starts at 3 days
            View root = form.getWindow().getDecorView();
            Screens.sheetPick(form, Screens.box(root, "QR type"), "QR multi B2B");
            assertTrue(Screens.screen(form), !Screens.screen(form).contains("Expire QR days"));
            Screens.sheetPick(form, Screens.box(root, "QR type"), "QR single B2B");
            assertEquals("3", Screens.box(root, "Expire QR days").getText().toString());
            SignIn.tap(find(form.getWindow().getDecorView(), app.widget.field.AccountFieldView.class));
            // the customer's accounts come in a sheet over the form
            SignIn.settle(() -> accounts(form) != null && accounts(form).getView() != null
                    && Screens.texts(accounts(form).getView()).contains("00003"), 5000);
            RecyclerView accounts = accounts(form).getView().findViewById(ViewIds.recyclerView);
            Screens.tap(accounts, Screens.row(accounts, "00003"));
            SignIn.settle(() -> Screens.screen(form).contains("00003") && accounts(form) == null, 3000);
            RecyclerView fields = form.findViewById(ViewIds.recyclerView);
            SignIn.type(Screens.box(root, "QR name"), "Counter B2B");
            SignIn.type(Screens.box(root, "Purpose"), "Payment for goods");
            // subject to VAT: the VAT rate and sum show
            fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
            SignIn.settle(() -> Screens.screen(form).contains("Subject to VAT"), 3000);
            click(root, "Subject to VAT");
            SignIn.settle(() -> Screens.box(root, "VAT sum") != null && Screens.box(root, "VAT sum").isShown(), 3000);
            // a single code is for an amount: the VAT in it follows, and the purpose says so on a line of its own
            fields.scrollToPosition(0);
            SignIn.settle(() -> Screens.box(root, "Amount") != null, 3000);
            leave(Screens.box(root, "Amount"), "1500");
            assertEquals("Payment for goods\nВ том числе НДС 22.00% - 270.49 р.", Screens.box(root, "Purpose").getText().toString());
            // the lifetime counted in minutes, at most 90 days of them
            Screens.sheetPick(form, Screens.picker(Screens.box(root, "Expire QR days")), "Minutes");
            leave(Screens.box(root, "Expire QR minutes"), "200000");
            assertEquals("129600", Screens.box(root, "Expire QR minutes").getText().toString());
            fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
            SignIn.settle(() -> Screens.box(root, "VAT sum") != null, 3000);
            assertEquals(Screens.screen(form), "22 270.49", Screens.box(root, "VAT rate").getText() + " " + Screens.box(root, "VAT sum").getText());
            // a VAT sum typed gives its rate, a rate typed gives its sum
            leave(Screens.box(root, "VAT sum"), "300");
            assertEquals(Screens.screen(form), "25", Screens.box(root, "VAT rate").getText().toString());
            leave(Screens.box(root, "VAT rate"), "20");
            assertEquals(Screens.screen(form), "250.00", Screens.box(root, "VAT sum").getText().toString());
            // an image of the code ordered: its size, 300 by 300, and its format, PNG, show
            SignIn.settle(() -> Screens.screen(form).contains("Order QR image"), 3000);
            click(root, "Order QR image");
            SignIn.settle(() -> Screens.box(root, "Image width") != null && Screens.box(root, "Image width").isShown(), 3000);
            assertEquals(Screens.screen(form), "300 300", Screens.box(root, "Image width").getText() + " " + Screens.box(root, "Image height").getText());
            assertTrue(Screens.screen(form), Screens.screen(form).contains("PNG"));
            fields.scrollToPosition(0);
            SignIn.settle(() -> Screens.box(root, "Purpose") != null, 3000);
            String purpose = Screens.box(root, "Purpose").getText().toString();
            assertEquals("Payment for goods\nВ том числе НДС 20.00% - 250.00 р.", purpose);
            String saved = Screens.save(form);
            assertTrue(saved, saved.contains("Status 6"));
            List<DocumentStore.Document> created = DocumentRoutes.of(signIn.server).store.list("SystemFastPayB2BQR", false);
            assertEquals(saved, 1, created.size());
            assertEquals("40702810500000000003", created.get(0).field("Account").replace(" ", ""));
            assertEquals("https://qr.nspk.ru/BD10000001B2B", created.get(0).field("Payload"));
            assertEquals(purpose, created.get(0).field("QrcPose"));
            assertEquals("1 20.0 250.0", created.get(0).field("NDS") + " " + created.get(0).field("NDSPercent") + " " + created.get(0).field("NDSSum"));
            assertEquals("04 129600 3", created.get(0).field("QrcType") + " " + created.get(0).field("QrcTtl") + " " + created.get(0).field("UnitTime"));
            assertEquals("1 300 300 1", created.get(0).field("OrderImage") + " " + created.get(0).field("ImageWidth")
                    + " " + created.get(0).field("ImageHeight") + " " + created.get(0).field("MediaType"));
            ContainerActivity again = openSection(hub, "QR B2B");
            RecyclerView rows = again.findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(rows, "Counter B2B") >= 0, 8000);
            assertTrue(Screens.screen(again) + created.get(0).fields, Screens.row(rows, "Counter B2B") >= 0);
            assertTrue(Screens.screen(again), Screens.texts(rows).contains("1 500.00"));
        } finally {
            signIn.close();
        }
    }

    /**
     * "SBP documents", "Create", "QR C2B" opens the C2B form, built once the bank has given
     * the document number, the tooltips and the sale point (none named here): a dynamic code with
     * its lifetime in days (a static one picked has none). The account picked, the code named, an amount typed (one above the
     * bank's limit is told) and the lifetime counted in hours (at most 90 days), "Sign and send"
     * (the bank requires QR codes signed) with the code sent to the phone: the bank stores the code with them.
     */
    @Test
    public void c2bQrCodeIsCreatedFromTheSbpDocuments() throws Exception {
        SignIn signIn = signIn(state -> state.setting("systemFastPay", "requiredSign", "1"));
        try {
            ContainerActivity docs = openSection(signIn, "SBP documents");
            SignIn.settle(() -> SignIn.isShown(docs, ViewIds.actionButton), 5000);
            SignIn.tap(docs.findViewById(ViewIds.actionButton));
            SignIn.settle(SignIn::dialogShown);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QR C2B");
            CreateQRCodePetitionFormActivity form = SignIn.startedActivity(CreateQRCodePetitionFormActivity.class, docs).get();
            View root = form.getWindow().getDecorView();
            SignIn.settle(() -> Screens.screen(form).contains("Sale point") && !SignIn.dialogShows("Data loading in process"), 5000);
            String screen = Screens.screen(form);
            assertTrue(screen, !SignIn.dialogShown() && screen.contains("QR dynamic") && screen.contains("Sale point"));
            assertTrue(screen, Screens.box(root, "QR name") != null && Screens.box(root, "Amount") != null
                    && Screens.box(root, "Expire QR days") != null);
            // the type picked: a static code has no lifetime, a dynamic one starts at 3 days
            Screens.sheetPick(form, Screens.box(root, "QR type"), "QR static");
            assertTrue(Screens.screen(form), !Screens.screen(form).contains("Expire QR days"));
            Screens.sheetPick(form, Screens.box(root, "QR type"), "QR dynamic");
            assertEquals("3", Screens.box(root, "Expire QR days").getText().toString());
            SignIn.tap(find(root, app.widget.field.AccountFieldView.class));
            SignIn.settle(() -> accounts(form) != null && accounts(form).getView() != null
                    && Screens.texts(accounts(form).getView()).contains("00003"), 5000);
            RecyclerView accounts = accounts(form).getView().findViewById(ViewIds.recyclerView);
            Screens.tap(accounts, Screens.row(accounts, "00003"));
            SignIn.settle(() -> Screens.screen(form).contains("00003") && accounts(form) == null, 3000);
            // a name left empty is "QR"
            leave(Screens.box(root, "QR name"), "");
            assertEquals("QR", Screens.box(root, "QR name").getText().toString());
            SignIn.type(Screens.box(root, "QR name"), "Cash desk 3");
            // an amount above the bank's limit is told at once
            leave(Screens.box(root, "Amount"), "2000000");
            assertTrue(Screens.screen(form), SignIn.dialogShows("Warning need amount smaller then 1000000.0"));
            SignIn.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            leave(Screens.box(root, "Amount"), "750");
            // the lifetime counted in hours, at most 90 days of them
            Screens.sheetPick(form, Screens.picker(Screens.box(root, "Expire QR days")), "Hours");
            SignIn.settle(() -> Screens.box(root, "Expire QR hours") != null, 3000);
            leave(Screens.box(root, "Expire QR hours"), "3000");
            assertEquals("2160", Screens.box(root, "Expire QR hours").getText().toString());
            String saved = signAndSend(signIn, form);
            List<DocumentStore.Document> created = DocumentRoutes.of(signIn.server).store.list("SystemFastPayQR", false);
            assertEquals(saved, 1, created.size());
            DocumentStore.Document code = created.get(0);
            assertEquals(saved, DocumentStore.DELIVERED, code.status);
            assertEquals("40702810500000000003", code.field("Account").replace(" ", ""));
            assertEquals("Cash desk 3 02 750.0 2160 2", code.field("QrcName") + " " + code.field("QrcType") + " " + code.field("Amount")
                    + " " + code.field("QrcTtl") + " " + code.field("UnitTime"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The bank requires no signature for QR codes: the C2B form's one action is "Send" (not "Sign and
     * send"), and it gives the code to the bank unsigned.
     */
    @Test
    public void c2bQrCodeIsSentUnsignedWhenNoSignatureIsRequired() throws Exception {
        SignIn signIn = signIn();
        try {
            ContainerActivity docs = openSection(signIn, "SBP documents");
            SignIn.settle(() -> SignIn.isShown(docs, ViewIds.actionButton), 5000);
            SignIn.tap(docs.findViewById(ViewIds.actionButton));
            SignIn.settle(SignIn::dialogShown);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QR C2B");
            CreateQRCodePetitionFormActivity form = SignIn.startedActivity(CreateQRCodePetitionFormActivity.class, docs).get();
            View root = form.getWindow().getDecorView();
            SignIn.settle(() -> Screens.screen(form).contains("Sale point") && !SignIn.dialogShows("Data loading in process"), 5000);
            SignIn.tap(find(root, app.widget.field.AccountFieldView.class));
            SignIn.settle(() -> accounts(form) != null && accounts(form).getView() != null
                    && Screens.texts(accounts(form).getView()).contains("00003"), 5000);
            RecyclerView accounts = accounts(form).getView().findViewById(ViewIds.recyclerView);
            Screens.tap(accounts, Screens.row(accounts, "00003"));
            SignIn.settle(() -> Screens.screen(form).contains("00003") && accounts(form) == null, 3000);
            SignIn.type(Screens.box(root, "QR name"), "Cash desk 4");
            leave(Screens.box(root, "Amount"), "750");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // the form's one action, named on its button
            TextView actions = form.findViewById(ViewIds.actionsButton);
            assertEquals(Screens.screen(form), "Send", actions.getText().toString());
            SignIn.tap(actions);
            ActionFormActivity action = SignIn.startedActivity(ActionFormActivity.class, form).get();
            SignIn.settle(() -> Screens.screen(action).contains("#messageText"), 8000);
            List<DocumentStore.Document> created = DocumentRoutes.of(signIn.server).store.list("SystemFastPayQR", false);
            assertEquals(Screens.screen(action) + signIn.server.received(), 1, created.size());
            assertEquals(DocumentStore.DELIVERED, created.get(0).status);
            assertEquals("Cash desk 4 750.0", created.get(0).field("QrcName") + " " + created.get(0).field("Amount"));
        } finally {
            signIn.close();
        }
    }

    /** Clears the box and types {@code text} into it, then the focus leaves it, as the user's next tap takes it. */
    private static void leave(TextView box, String text) throws InterruptedException {
        SignIn.type(box, "");
        SignIn.type(box, text);
        box.getOnFocusChangeListener().onFocusChange(box, false);
        SignIn.settle(() -> false, 300);
    }

    /**
     * The form's "Actions" (one action: "Sign and send", two: the one so named), the code the bank
     * sent typed on the action screen: what that screen shows once the bank has answered.
     */
    private static String signAndSend(SignIn signIn, Activity form) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SignIn.tap(form.findViewById(ViewIds.actionsButton));
        SignIn.settle(() -> false, 500);
        if (SignIn.dialogShown()) {
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign and send");
        }
        return Screens.screen(signWithCode(signIn, form).get()) + signIn.server.received();
    }

    /** The signing action screen started from {@code from}: the code the bank sent typed; returns it once it reports. */
    private static ActivityController<ActionFormActivity> signWithCode(SignIn signIn, Activity from) throws InterruptedException {
        ActivityController<ActionFormActivity> signing = SignIn.startedActivity(ActionFormActivity.class, from);
        ActionFormActivity action = signing.get();
        SignIn.settle(() -> SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code), 8000);
        assertTrue(Screens.screen(action) + signIn.server.received(), SignIn.isShown(action, ViewIds.code));
        SignIn.type(action.findViewById(ViewIds.code), SignRoutes.of(signIn.server).lastCode);
        SignIn.settle(() -> Screens.screen(action).contains("#messageText"), 8000);
        return signing;
    }

    private static boolean previewShows(Activity activity, String text) {
        return preview(activity) != null && preview(activity).getView() != null && Screens.texts(preview(activity).getView()).contains(text);
    }

    private static app.accountdetails.DictionaryDialog accounts(androidx.fragment.app.FragmentActivity form) {
        return (app.accountdetails.DictionaryDialog) form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog");
    }

    /** The first view of this type under {@code root}, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view under {@code root} that shows {@code text}. */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            SignIn.tap(view);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static int qrRows(SbpQrCodesFragment list) {
        int rows = 0;
        for (Object item : list.presenter.adapter.getItems()) {
            rows += item instanceof com.valritix.mbcphone.structures.CreateQRCodePetition ? 1 : 0;
        }
        return rows;
    }

    private static void qrCode(DocumentStore store, String customer, String name, String type) {
        DocumentStore.Document document = store.create("SystemFastPayQR");
        document.fields.put("CustomerBankRecordID", customer);
        document.fields.put("QrcName", name);
        document.fields.put("QrcType", type);
        document.fields.put("MerchantName", "Shop on Tverskaya");
        document.fields.put("Amount", "0");
        document.fields.put("CurrCode", "RUB");
        document.fields.put("Payload", "https://qr.nspk.ru/AD10006M" + name.length());
        // the bank draws the code's picture for it (QR image SBP)
        document.fields.put("OrderImage", "1");
        document.status = DocumentStore.DELIVERED;
        document.number = store.nextNumber("SystemFastPayQR");
        document.date = System.currentTimeMillis();
    }

    private static List<CurrencyAmount> inflows(SbpAnalyticsFragment analytics) {
        List<CurrencyAmount> rows = new ArrayList<>();
        for (Object item : analytics.analyticsPresenter.adapter.getItems()) {
            if (item instanceof CurrencyAmount) {
                rows.add((CurrencyAmount) item);
            }
        }
        return rows;
    }

    private static SbpOperationDetailsDialog details(ContainerActivity activity) {
        return (SbpOperationDetailsDialog) activity.getSupportFragmentManager().findFragmentByTag(SbpOperationDetailsDialog.TAG);
    }

    private static PreviewDialog preview(android.app.Activity activity) {
        return (PreviewDialog) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(PreviewDialog.PREVIEW_TAG);
    }
}
