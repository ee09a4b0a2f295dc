package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model2.AppSection;
import app.resources.ViewIds;
import bankserver.BankState;
import bankserver.DocumentRoutes;
import bankserver.DocumentStore;
import bankserver.MarketRoutes;
import start.SignIn;

/** Job 97: the customer's markets (points of sale) from the main menu's "Markets" row. */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {

    static SignIn signIn() throws Exception {
        return SignIn.signIn(state -> {
            state.menu.add(new BankState.MenuEntry("Markets", true, false, -1));
            state.grant("adv", "market");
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

            markets.findViewById(ViewIds.btn_two).performClick();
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
            ((android.widget.CheckBox) access.findViewById(ViewIds.checkbox)).setChecked(true);
            access.findViewById(ViewIds.addUserLayout).performClick();
            SignIn.settle(SignIn::dialogShown);
            View user = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Petrova Anna");
            while (!user.isClickable()) {
                user = (View) user.getParent();
            }
            user.performClick();
            SignIn.settle(() -> false, 500);
            RecyclerView blocked = access.findViewById(ViewIds.recyclerView);
            assertEquals("Petrova Anna\n", Screens.texts(blocked));
            access.findViewById(ViewIds.actionsButton).performClick();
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

    private static void statement(DocumentStore store, String type, String number, String market) {
        DocumentStore.Document statement = store.create(type);
        statement.fields.put("CustomerBankRecordID", "101");
        statement.fields.put("MarketId", market);
        statement.number = number;
        statement.status = DocumentStore.SAVED;
        statement.date = System.currentTimeMillis();
    }

    /** Taps the actions button of the market's card, then the action of this title in the sheet. */
    private static void chooseAction(RecyclerView list, String market, String action) throws InterruptedException {
        View card = list.findViewHolderForAdapterPosition(Screens.row(list, market)).itemView;
        card.findViewById(ViewIds.cardActionsButton).performClick();
        SignIn.settle(SignIn::dialogShown);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View item = withText(sheet, action);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        SignIn.settle(() -> false, 500);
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
