package app.screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.AppSection;
import app.resources.ViewIds;

import bankserver.CardState;

import com.valritix.mbcphone.activities.ContainerActivity;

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
