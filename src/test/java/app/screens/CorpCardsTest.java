package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.AppSection;
import app.util.BottomMenuHelper;
import app.resources.ViewIds;

import bankserver.CardState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.CorpCardLimitsFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;

import start.SignIn;

/** Corporate cards from the main menu (jobs 46-49); the corporate cards licence granted by the test. */
@RunWith(RobolectricTestRunner.class)
public class CorpCardsTest {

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
    public void operationsOfTheCardShowItsOperationsOfTheMonth() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            CardState.Card card = CardState.of(signIn.server).cards.get(0);
            ContainerActivity details = openCard(signIn, card).get();
            details.findViewById(ViewIds.action_item_operations).performClick();
            ContainerActivity operations = SignIn.startedActivity(ContainerActivity.class, details).get();
            SignIn.settle(() -> Screens.screen(operations).contains(card.operations.get(1).description));
            String screen = Screens.screen(operations);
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
            details.findViewById(ViewIds.action_item_limits).performClick();
            CorpCardLimitsFormActivity limits = SignIn.startedActivity(CorpCardLimitsFormActivity.class, details).get();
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
     * Job 49, the petitions filed from a card's details: "Block card" of the active card with the
     * reason picked from the bank's reasons for blocking, "Unblock card" of the blocked one, "Use
     * abroad" with its kind picked; each saved, and "My documents" lists the three.
     */
    @Test
    public void petitionsFromTheCardsDetailsAreSavedAndListed() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            List<CardState.Card> cards = CardState.of(signIn.server).cards;
            file(signIn, cards.get(0), ViewIds.action_item_block_unblock, "Reason", "Card lost");
            file(signIn, cards.get(1), ViewIds.action_item_block_unblock, "Reason", "Card found");
            file(signIn, cards.get(0), ViewIds.action_item_using_abroad, "Use abroad type", "Everywhere abroad");
            DocumentStore store = DocumentRoutes.of(signIn.server).store;
            assertEquals("R1", store.list("CorpCardBlock", false).get(0).field("ReasonId"));
            assertEquals("PERMANENT", store.list("CorpCardBlock", false).get(0).field("BlockTypeSystemName"));
            assertEquals(cards.get(1).id, store.list("CorpCardUnblock", false).get(0).field("CardID"));
            assertEquals("Everywhere abroad", store.list("CorpCardAbroadOperReq", false).get(0).field("UsingAbroadType"));
            BottomMenuHelper.openItem(signIn.main, AppSection.MY_DOCUMENTS);
            ContainerActivity documents = SignIn.startedActivity(ContainerActivity.class, signIn.main).get();
            SignIn.settle(() -> Screens.screen(documents).contains("*** 4321"), 5000);
            String screen = Screens.screen(documents);
            assertTrue(screen, screen.contains("Block corp card petition full title") && screen.contains("*** 5678")
                    && screen.contains("Unblock corp card petition full title")
                    && screen.contains("Using abroad card petition full title"));
        } finally {
            signIn.close();
        }
    }

    /**
     * Job 49, the reissue: the reason and the delivery type picked from the bank's lists; a courier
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
            Screens.box(form.getWindow().getDecorView(), "Delivery type").performClick();
            Screens.pick(form, "Courier");
            Screens.row(form.findViewById(ViewIds.recyclerView), "");
            TextView place = Screens.box(form.getWindow().getDecorView(), "Delivery place");
            place.requestFocus();
            place.setText("Moscow, Lenina st. 5");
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

    /** Card details, the petition's action row, the dictionary field picked, "Save": the bank's answer. */
    private static void file(SignIn signIn, CardState.Card card, int action, String field, String item) throws Exception {
        String shown = Screens.save(open(signIn, card, action, field, item));
        assertTrue(shown, shown.contains("Status 6"));
    }

    /** Card details, the petition's action row, the dictionary field picked: the petition's form. */
    private static CorpCardPetitionFormActivity open(SignIn signIn, CardState.Card card, int action, String field, String item)
            throws Exception {
        ContainerActivity details = openCard(signIn, card).get();
        details.findViewById(action).performClick();
        CorpCardPetitionFormActivity form = SignIn.startedActivity(CorpCardPetitionFormActivity.class, details).get();
        SignIn.settle(() -> Screens.box(form.getWindow().getDecorView(), field) != null, 5000);
        Screens.box(form.getWindow().getDecorView(), field).performClick();
        Screens.pick(form, item);
        return form;
    }

    /** Opens the cards list from the main menu (it shows every card) and taps the card's row. */
    private static ActivityController<ContainerActivity> openCard(SignIn signIn, CardState.Card card) throws Exception {
        ActivityController<ContainerActivity> cards = Screens.openFromMenu(signIn, AppSection.CORP_CARDS);
        RecyclerView list = cards.get().findViewById(ViewIds.recyclerView);
        SignIn.settle(() -> Screens.row(list, card.embossedName) >= 0);
        for (CardState.Card each : CardState.of(signIn.server).cards) {
            assertTrue(Screens.screen(cards.get()), Screens.row(list, each.embossedName) >= 0);
        }
        Screens.tap(list, Screens.row(list, card.embossedName));
        return SignIn.startedActivity(ContainerActivity.class, cards.get());
    }
}
