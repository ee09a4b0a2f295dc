package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import app.accountdetails.AccountDetailsTest;
import app.accountdetails.DictionaryDialog;
import app.model.AppSection;
import app.util.BottomMenuHelper;
import app.widget.field.AccountFieldView;
import app.resources.ViewIds;

import bankserver.BankState;
import bankserver.CardState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.LetterRoutes;
import bankserver.SignRoutes;

import com.valritix.mbcphone.activities.ActionFormActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardLimitFormActivity;
import com.valritix.mbcphone.activities.CorpCardLimitsFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.dialogs.WebPageFragment;

import start.SignIn;

/** Corporate cards from the main menu; the corporate cards licence granted by the test. */
@RunWith(RobolectricTestRunner.class)
public class CorpCardsTest {

    @After
    public void closeScreens() {
        Screens.closeOpened();
    }

    @Test
    public void cardsListShowsTheCardsOfTheAccountsAndATappedCardItsDetails() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            CardState.Card card = CardState.of(signIn.server).cards.get(0);
            String screen = Screens.screen(openCard(signIn, card).get());
            assertTrue(screen, screen.contains(card.embossedName) && screen.contains(card.statusName)
                    && screen.contains(card.number.substring(12)));
        } finally {
            signIn.close();
        }
    }

    @Test
    public void fullNumberRowOpensTheBanksOneTimePageAndAGoneCardItsError() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            CardState cards = CardState.of(signIn.server);
            CardState.Card card = cards.cards.get(0);
            synchronized (signIn.server.state) {
                card.digital = true;
            }
            ContainerActivity details = openCard(signIn, card).get();
            SignIn.settle(() -> SignIn.isShown(details, ViewIds.action_item_full_number));
            SignIn.tap(details.findViewById(ViewIds.action_item_full_number));
            SignIn.settle(() -> details.getSupportFragmentManager().findFragmentByTag(WebPageFragment.TAG) != null);
            String link = details.getSupportFragmentManager().findFragmentByTag(WebPageFragment.TAG)
                    .requireArguments().getString("DATA_LINK");
            assertTrue(link, link.startsWith("http://127.0.0.1:"));
            try (java.io.InputStream page = new java.net.URL(link).openStream()) {
                String text = new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                assertTrue(text, text.contains(card.number));
            }
            synchronized (signIn.server.state) {
                cards.cards.remove(card);
            }
            SignIn.tap(details.findViewById(ViewIds.action_item_secret_code));
            SignIn.settle(() -> SignIn.dialogShows("No such card"));
            assertTrue(Screens.screen(details), SignIn.dialogShows("No such card: " + card.id));
        } finally {
            signIn.close();
        }
    }

    @Test
    public void operationsOfTheCardShowItsOperationsOfTheMonth() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            CardState.Card card = CardState.of(signIn.server).cards.get(0);
            ContainerActivity details = openCard(signIn, card).get();
            SignIn.tap(details.findViewById(ViewIds.action_item_operations));
            ContainerActivity operations = Screens.opened(SignIn.startedActivity(ContainerActivity.class, details)).get();
            SignIn.settle(() -> Screens.screen(operations).contains(card.operations.get(1).description));
            // The user scrolls the list down to the operations below.
            String screen = Screens.scrolledThrough(operations, operations.findViewById(ViewIds.recyclerView));
            for (CardState.Operation operation : card.operations) {
                assertTrue(screen, screen.contains(operation.description));
            }
        } finally {
            signIn.close();
        }
    }

    @Test
    public void limitsOfTheCardShowItsLimits() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            CardState.Card card = CardState.of(signIn.server).cards.get(0);
            ContainerActivity details = openCard(signIn, card).get();
            SignIn.tap(details.findViewById(ViewIds.action_item_limits));
            CorpCardLimitsFormActivity limits = Screens.opened(SignIn.startedActivity(CorpCardLimitsFormActivity.class, details)).get();
            SignIn.settle(() -> Screens.screen(limits).contains(card.limits.get(1).typeName), 5000);
            String screen = Screens.screen(limits);
            // Per day 50 000.00 and per month 300 000.00 roubles, nothing spent yet.
            for (CardState.Limit limit : card.limits) {
                assertTrue(screen, screen.contains(limit.typeName));
            }
            assertTrue(screen, screen.contains("50 000.00") && screen.contains("300 000.00"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The petitions filed from a card's details: "Block card" of the active card with the
     * reason picked from the bank's reasons for blocking, temporary, from and to dates picked;
     * "Unblock card" of the blocked one; "Use abroad" in selected countries, the country picked from
     * the bank's, with dates; each saved, and "My documents" lists the three.
     */
    @Test
    public void petitionsFromTheCardsDetailsAreSavedAndListed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            List<CardState.Card> cards = CardState.of(signIn.server).cards;
            CorpCardPetitionFormActivity block = open(signIn, cards.get(0), ViewIds.action_item_block_unblock, "Reason", "Card lost");
            View temporary = AccountDetailsTest.find(block.getWindow().getDecorView(), "Temporary blocking");
            SignIn.tap(((View) temporary.getParent()).findViewById(ViewIds.fieldSwitch));
            dates(block);
            assertTrue(Screens.save(block).contains("Status 6"));
            file(signIn, cards.get(1), ViewIds.action_item_block_unblock, "Reason", "Card found");
            CorpCardPetitionFormActivity abroad = open(signIn, cards.get(0), ViewIds.action_item_using_abroad, "Use abroad type",
                    "Selected countries");
            SignIn.tap(Screens.box(abroad.getWindow().getDecorView(), "Country"));
            Screens.pick(abroad, "Italy");
            dates(abroad);
            assertTrue(Screens.save(abroad).contains("Status 6"));
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            DocumentStore.Document blocked = store.list("CorpCardBlock", false).get(0);
            assertEquals("R1", blocked.field("ReasonId"));
            assertEquals("TEMPORARY", blocked.field("BlockTypeSystemName"));
            assertTrue(blocked.field("StartBlockDate") + " " + blocked.field("EndBlockDate"),
                    Long.parseLong(blocked.field("EndBlockDate")) - Long.parseLong(blocked.field("StartBlockDate")) == 14 * 86_400_000L);
            assertEquals(cards.get(1).id, store.list("CorpCardUnblock", false).get(0).field("CardID"));
            DocumentStore.Document used = store.list("CorpCardAbroadOperReq", false).get(0);
            assertEquals("Selected countries 380 Italy", used.field("UsingAbroadType") + " " + used.field("CountryCode") + " "
                    + used.field("CountryName"));
            assertEquals(blocked.field("EndBlockDate"), used.field("ToDate"));
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = Screens.opened(SignIn.startedActivity(ContainerActivity.class, signIn.main)).get();
            SignIn.settle(() -> Screens.screen(documents).contains("*** 4321"), 5000);
            // The user scrolls the list down to the petitions below the first.
            String screen = Screens.scrolledThrough(documents, documents.findViewById(ViewIds.recyclerView));
            assertTrue(screen, screen.contains("Block corp card petition full title") && screen.contains("*** 5678")
                    && screen.contains("Unblock corp card petition full title")
                    && screen.contains("Using abroad card petition full title"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The reissue: the reason and the delivery type picked from the bank's lists; a courier
     * asks for the address, which is typed; saved with the address.
     */
    @Test
    public void reissueTakesTheAddressTheCourierBringsTheNewCardTo() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            CorpCardPetitionFormActivity form = open(signIn, CardState.of(signIn.server).cards.get(0),
                    ViewIds.action_item_reissue, "Reason", "Card lost");
            // a list tall enough for every group (the delivery group is below the fold)
            Screens.row(form.findViewById(ViewIds.recyclerView), "");
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Delivery type"));
            Screens.pick(form, "Courier");
            Screens.row(form.findViewById(ViewIds.recyclerView), "");
            TextView place = Screens.box(form.getWindow().getDecorView(), "Delivery place");
            place.requestFocus();
            SignIn.type(place, "Moscow, Lenina st. 5");
            place.clearFocus();
            String shown = Screens.save(form);
            assertTrue(shown, shown.contains("Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("CorpCardReissue", false).get(0);
            assertEquals("D2", saved.field("DeliveryId")); // the courier, second of the bank's delivery types
            assertEquals("Moscow, Lenina st. 5", saved.field("DeliveryAddressFull"));
        } finally {
            signIn.close();
        }
    }

    /**
     * The limit change: card details, "limits", the day's limit tapped, its amount
     * typed, "Save"; "Add", a kind of limit the card has not got picked, its amount typed, "Save";
     * then "Sign and send" with the code the bank sends: the petition is signed and sent with both.
     */
    @Test
    public void limitChangeIsSignedWithTheSentCode() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            ContainerActivity details = openCard(signIn, CardState.of(signIn.server).cards.get(0)).get();
            SignIn.tap(details.findViewById(ViewIds.action_item_limits));
            CorpCardLimitsFormActivity limits = Screens.opened(SignIn.startedActivity(CorpCardLimitsFormActivity.class, details)).get();
            SignIn.settle(() -> Screens.screen(limits).contains("Per day"), 5000);
            RecyclerView rows = limits.findViewById(ViewIds.recyclerView);
            Screens.tap(rows, Screens.row(rows, "Per day"));
            setLimit(limits, null, "70000");
            SignIn.settle(() -> Screens.screen(limits).contains("70 000.00"), 3000);
            AccountDetailsTest.click(AccountDetailsTest.find(rows, "Add"));
            setLimit(limits, "Per operation", "15000");
            SignIn.settle(() -> Screens.screen(limits).contains("15 000.00"), 3000);
            assertTrue(Screens.screen(limits), Screens.screen(limits).contains("70 000.00"));
            // the actions button takes one tap a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            SignIn.tap(limits.findViewById(ViewIds.actionsButton));
            ActionFormActivity action = Screens.opened(SignIn.startedActivity(ActionFormActivity.class, limits)).get();
            SignIn.settle(() -> SignRoutes.of(signIn.server).lastCode != null && SignIn.isShown(action, ViewIds.code), 5000);
            SignIn.type(action.findViewById(ViewIds.code), SignRoutes.of(signIn.server).lastCode);
            List<DocumentStore.Document> saved = DocumentRoutes.of(signIn.server).store.list("CorpCardLimitChange", false);
            SignIn.settle(() -> saved.size() == 1 && saved.get(0).status == DocumentStore.DELIVERED && SignIn.dialogShown(), 5000);
            String screen = Screens.screen(action);
            assertEquals(screen, DocumentStore.DELIVERED, saved.get(0).status);
            assertEquals(screen, "501", saved.get(0).field("CardID"));
            assertTrue(screen, screen.contains("Sigh result ok Status " + DocumentStore.DELIVERED));
            // the limits asked for: the day's changed, the month's kept, the one added
            List<Map<String, String>> asked = saved.get(0).rows.get("Limits");
            assertEquals(String.valueOf(asked), 3, asked.size());
            assertEquals("70000.00", asked.get(0).get("LimitSum"));
            assertEquals("3", asked.get(2).get("LimitTypeId"));
            assertEquals("15000.00", asked.get(2).get("LimitSum"));
        } finally {
            signIn.close();
        }
    }

    /**
     * On the limit's form that the limits screen opened: the kind of limit picked (for a new one),
     * the amount typed, "Save"; the system hands the limit back to the limits screen.
     */
    private static void setLimit(CorpCardLimitsFormActivity limits, String type, String sum) throws Exception {
        CorpCardLimitFormActivity limit = Screens.opened(SignIn.startedActivity(CorpCardLimitFormActivity.class, limits)).get();
        SignIn.settle(() -> Screens.box(limit.getWindow().getDecorView(), "Limit amount") != null, 5000);
        if (type != null) {
            SignIn.tap(Screens.box(limit.getWindow().getDecorView(), "Limit type"));
            Screens.pick(limit, type);
        }
        TextView amount = Screens.box(limit.getWindow().getDecorView(), "Limit amount");
        amount.requestFocus();
        SignIn.type(amount, "");
        SignIn.type(amount, sum);
        amount.clearFocus();
        SignIn.tap(limit.findViewById(ViewIds.saveButton));
        SignIn.settle(limit::isFinishing, 3000);
        shadowOf(limits).receiveResult(shadowOf(limits).getNextStartedActivityForResult().intent,
                shadowOf(limit).getResultCode(), shadowOf(limit).getResultIntent());
    }

    /**
     * A new card: the cards list's "Order card", the card type picked from the bank's types,
     * the account from the customer's, the holder's name typed; saved, and listed in My documents.
     */
    @Test
    public void newCardIsOrderedFromTheCardsListSavedAndListed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc", "createCorpCard"));
        try {
            ContainerActivity cards = Screens.opened(Screens.openFromMenu(signIn, AppSection.CORP_CARDS)).get();
            SignIn.settle(() -> SignIn.isShown(cards, ViewIds.actionsButton), 5000);
            SignIn.tap(cards.findViewById(ViewIds.actionsButton));
            CorpCardPetitionFormActivity form = Screens.opened(SignIn.startedActivity(CorpCardPetitionFormActivity.class, cards)).get();
            SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "Card type") != null, 8000);
            SignIn.tap(Screens.box(form.getWindow().getDecorView(), "Card type"));
            Screens.pick(form, "Visa Business");
            View account = AccountDetailsTest.find(form.getWindow().getDecorView(), "Account not selected");
            while (!(account instanceof AccountFieldView)) {
                account = (View) account.getParent();
            }
            SignIn.tap(account);
            // the customer's accounts come in a sheet over the form
            SignIn.settle(() -> accounts(form) != null && accounts(form).getView() != null
                    && Screens.texts(accounts(form).getView()).contains("00001"), 5000);
            RecyclerView rows = accounts(form).getView().findViewById(ViewIds.recyclerView);
            Screens.tap(rows, Screens.row(rows, "00001"));
            SignIn.settle(() -> AccountDetailsTest.find(form.getWindow().getDecorView(), "Account not selected") == null, 3000);
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Surname"), "Sidorov");
            SignIn.type(Screens.box(form.getWindow().getDecorView(), "Name"), "Sidor");
            String shown = Screens.save(form);
            assertTrue(shown, shown.contains("Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("CorpCardNew", false).get(0);
            assertEquals("T1", saved.field("CardTypeId"));
            assertEquals("40702810900000000001", saved.field("Account"));
            assertEquals("Sidorov Sidor", saved.field("CardHolderNameFull"));
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = Screens.opened(SignIn.startedActivity(ContainerActivity.class, signIn.main)).get();
            SignIn.settle(() -> Screens.screen(documents).contains("Visa Business"), 5000);
            String screen = Screens.screen(documents);
            assertTrue(screen, screen.contains("Issue corp card petition title") && screen.contains("Status 6"));
        } finally {
            signIn.close();
        }
    }

    /** "From" 1 June 2027 and "To" 15 June 2027 picked on the form's date fields. */
    private static void dates(CorpCardPetitionFormActivity form) throws Exception {
        SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), "To") != null, 3000);
        date(form, "From", 2027, 6, 1);
        date(form, "To", 2027, 6, 15);
    }

    /** Taps the form's date field, sets the date in the picker and taps its OK. */
    private static void date(CorpCardPetitionFormActivity form, String field, int year, int month, int day) throws Exception {
        SignIn.tap(Screens.box(form.getWindow().getDecorView(), field));
        SignIn.settle(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, 3000);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month - 1, day);
        SignIn.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        SignIn.settle(() -> !picker.isShowing(), 3000);
    }

    /**
     * An additional card: "Order card", the kind "Additional card", the main card picked
     * from the bank's cards (its type and branch come with it), the branch picked from the bank's
     * branches, the holder's name typed, the nationality picked from the bank's countries, a file
     * from the device attached; saved with them.
     */
    @Test
    public void additionalCardIsOrderedForAMainCard() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("adv", "cc", "createCorpCard");
            state.setting("corpcard", "corpCardNewAdditional", "1");
            state.users.get(BankState.LOGIN).branches.add(new BankState.Branch("202", "Stand-in Bank, Kazan", "049205805",
                    "30101810000000000805"));
        });
        try {
            ContainerActivity cards = Screens.opened(Screens.openFromMenu(signIn, AppSection.CORP_CARDS)).get();
            SignIn.settle(() -> SignIn.isShown(cards, ViewIds.actionsButton), 5000);
            SignIn.tap(cards.findViewById(ViewIds.actionsButton));
            CorpCardPetitionFormActivity form = Screens.opened(SignIn.startedActivity(CorpCardPetitionFormActivity.class, cards)).get();
            View screen = form.getWindow().getDecorView();
            SignIn.settle(() -> Screens.box(screen, "Card kind") != null, 8000);
            Screens.sheetPick(form, Screens.box(screen, "Card kind"), "Additional card");
            SignIn.tap(Screens.box(screen, "Main card"));
            Screens.pick(form, "427638******5678");
            SignIn.tap(Screens.box(screen, "Branch"));
            Screens.pick(form, "Stand-in Bank, Moscow");
            SignIn.type(Screens.box(screen, "Surname"), "Sidorov");
            SignIn.type(Screens.box(screen, "Name"), "Sidor");
            Screens.row(form.findViewById(ViewIds.recyclerView), "");
            SignIn.tap(Screens.box(screen, "Nationality"));
            Screens.pick(form, "Italy");
            Screens.row(form.findViewById(ViewIds.recyclerView), "");
            // a foreign holder's migration documents are asked for
            assertTrue(Screens.screen(form), Screens.screen(form).contains("Migration card number"));
            // "Add attachment": the device's file picker hands back a file
            ComponentName picker = new ComponentName("files.example", "files.example.Picker");
            IntentFilter openable = new IntentFilter(Intent.ACTION_GET_CONTENT);
            openable.addCategory(Intent.CATEGORY_DEFAULT);
            openable.addCategory(Intent.CATEGORY_OPENABLE);
            openable.addDataType("*/*");
            shadowOf(form.getPackageManager()).addActivityIfNotPresent(picker);
            shadowOf(form.getPackageManager()).addIntentFilterForActivity(picker, openable);
            while (shadowOf(form).getNextStartedActivityForResult() != null) {
                // the screens started before
            }
            SignIn.tap(form.findViewById(ViewIds.add_attachment_layout));
            Intent chooser = shadowOf(form).peekNextStartedActivityForResult().intent;
            Uri file = Uri.parse("content://files.example/documents/passport.pdf");
            shadowOf(form.getContentResolver()).registerInputStream(file, new ByteArrayInputStream("Passport scan".getBytes()));
            shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
            SignIn.settle(() -> Screens.row(form.findViewById(ViewIds.recyclerView), "passport.pdf") >= 0, 3000);
            String shown = Screens.save(form);
            assertTrue(shown, shown.contains("Status 6"));
            DocumentStore.Document saved = DocumentRoutes.of(signIn.server).store.list("CorpCardNew", false).get(0);
            assertEquals("1 501 T1 201 380", saved.field("Additional") + " " + saved.field("MainCardId") + " "
                    + saved.field("CardTypeId") + " " + saved.field("BranchBankRecordID") + " " + saved.field("HolderNationalityCode"));
            List<LetterRoutes.Attachment> files = CardState.of(signIn.server).files.get(saved.id);
            assertEquals("passport.pdf Passport scan", files.get(0).name + " " + new String(files.get(0).content));
        } finally {
            signIn.close();
        }
    }


    private static DictionaryDialog accounts(CorpCardPetitionFormActivity form) {
        return (DictionaryDialog) form.getSupportFragmentManager().findFragmentByTag("DictionaryDialog");
    }

    /** Card details, the petition's action row, the dictionary field picked, "Save": the bank's answer. */
    private static void file(SignIn signIn, CardState.Card card, int action, String field, String item) throws Exception {
        String shown = Screens.save(open(signIn, card, action, field, item));
        assertTrue(shown, shown.contains("Status 6"));
    }

    /** Card details, the petition's action row, the dictionary field picked: the petition's form. */
    private static CorpCardPetitionFormActivity open(SignIn signIn, CardState.Card card, int action, String field, String item)
            throws Exception {
        ContainerActivity details = openCard(signIn, card).get();
        SignIn.tap(details.findViewById(action));
        CorpCardPetitionFormActivity form = Screens.opened(SignIn.startedActivity(CorpCardPetitionFormActivity.class, details)).get();
        SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), field) != null, 5000);
        SignIn.tap(Screens.box(form.getWindow().getDecorView(), field));
        Screens.pick(form, item);
        return form;
    }

    /** Opens the cards list from the main menu (it shows every card) and taps the card's row. */
    private static ActivityController<ContainerActivity> openCard(SignIn signIn, CardState.Card card) throws Exception {
        ActivityController<ContainerActivity> cards = Screens.opened(Screens.openFromMenu(signIn, AppSection.CORP_CARDS));
        RecyclerView list = cards.get().findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> Screens.row(list, card.embossedName) >= 0);
        for (CardState.Card each : CardState.of(signIn.server).cards) {
            assertTrue(Screens.screen(cards.get()), Screens.row(list, each.embossedName) >= 0);
        }
        Screens.tap(list, Screens.row(list, card.embossedName));
        return Screens.opened(SignIn.startedActivity(ContainerActivity.class, cards.get()));
    }
}
