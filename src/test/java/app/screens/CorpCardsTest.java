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

/** Corporate cards from the main menu (jobs 46-49). */
@RunWith(RobolectricTestRunner.class)
public class CorpCardsTest {

    @Test
    public void cardsListShowsTheCardsOfTheAccountsAndATappedCardItsDetails() throws Exception {
        SignIn signIn = SignIn.signIn(state -> state.grant("adv", "cc"));
        try {
            ActivityController<ContainerActivity> cards = Screens.openFromMenu(signIn, AppSection.CORP_CARDS);
            CardState.Card card = CardState.of(signIn.server).cards.get(0);
            RecyclerView list = cards.get().findViewById(ViewIds.recyclerView);
            SignIn.settle(() -> Screens.row(list, card.embossedName) >= 0);
            String screen = Screens.screen(cards.get());
            assertTrue(screen, screen.contains(card.embossedName) && screen.contains(card.number.substring(12)));
            assertTrue(screen, screen.contains(CardState.of(signIn.server).cards.get(1).embossedName));

            Screens.tap(list, Screens.row(list, card.embossedName));
            ActivityController<ContainerActivity> details = SignIn.startedActivity(ContainerActivity.class, cards.get());
            screen = Screens.screen(details.get());
            assertTrue(screen, screen.contains(card.embossedName) && screen.contains(card.statusName));
        } finally {
            signIn.close();
        }
    }
}
