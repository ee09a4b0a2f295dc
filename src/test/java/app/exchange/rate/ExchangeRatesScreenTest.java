package app.exchange.rate;

import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.BankServer;
import bankserver.PublicRoutes;
import start.StartApp;

/** "Currency rates" from the sign-in form shows the bank's rates and their changes. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeRatesScreenTest {

    @Test
    public void ratesScreenShowsTheBanksRates() throws Exception {
        BankServer server = BankServer.start();
        PublicRoutes.of(server).rates.get(0).set(90.25, 93.75);
        try {
            SignInForm form = SignInForm.open(server);
            form.tap(ViewIds.ratesBtn);
            ContainerActivity screen = SignInForm.follow(form.activity, ContainerActivity.class,
                    s -> StartApp.screen(s).contains("USD"));
            String shown = StartApp.screen(screen);
            // The rate set last shows with its change arrows; the unchanged one without.
            assertTrue(shown, shown.contains("#currency_buy \"90.25\"") && shown.contains("#currency_sell \"93.75\""));
            assertTrue(shown, shown.contains("#currency_code \"EUR\"") && shown.contains("#currency_buy \"97.20\""));
            assertTrue(shown, shown.contains("#arrow_buy") && shown.contains("#arrow_sell"));
            // Each row is one line: its code, buy (with arrow) and sell (with arrow) each under its label.
            ViewGroup list = screen.findViewById(ViewIds.cards_list);
            int rows = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                View code = row.findViewById(ViewIds.currency_code);
                if (code == null) {
                    continue;
                }
                rows++;
                assertUnder(screen, code, ViewIds.currency_code_label, code, shown);
                assertUnder(screen, row.findViewById(ViewIds.currency_buy), ViewIds.currency_buy_label, code, shown);
                assertUnder(screen, row.findViewById(ViewIds.arrow_buy), ViewIds.currency_buy_label, code, shown);
                assertUnder(screen, row.findViewById(ViewIds.currency_sell), ViewIds.currency_sell_label, code, shown);
                assertUnder(screen, row.findViewById(ViewIds.arrow_sell), ViewIds.currency_sell_label, code, shown);
            }
            assertEquals(shown, PublicRoutes.of(server).rates.size(), rows);
            // Each rate keeps the date it is valid from ("d") as the bank sent it.
            ExchangeRateFragment fragment = (ExchangeRateFragment) screen.getSupportFragmentManager().getFragments().get(0);
            assertEquals(PublicRoutes.of(server).rates.get(0).changed, fragment.adapter.currencies.get(0).date1);
        } finally {
            server.stop();
        }
    }

    /**
     * Asserts that a shown view of a row lies within the column of the label {@code labelId} and on
     * the line of the row's code.
     */
    private static void assertUnder(ContainerActivity screen, View value, int labelId, View code, String shown) {
        if (value.getVisibility() != View.VISIBLE) {
            return;
        }
        View label = screen.findViewById(labelId);
        int[] at = new int[2];
        int[] column = new int[2];
        int[] line = new int[2];
        // Where layout put the view: its parent's place plus its own (a falling arrow's rotation aside).
        ((View) value.getParent()).getLocationOnScreen(at);
        at[0] += value.getLeft();
        at[1] += value.getTop();
        label.getLocationOnScreen(column);
        code.getLocationOnScreen(line);
        String where = value.getResources().getResourceEntryName(value.getId()) + " at " + at[0] + ".." + (at[0] + value.getWidth())
                + " under " + label.getResources().getResourceEntryName(labelId) + " at " + column[0] + ".." + (column[0] + label.getWidth())
                + ", top " + at[1] + " beside the code's " + line[1] + ".." + (line[1] + code.getHeight()) + "\n" + shown;
        assertTrue(where, value.getWidth() > 0 && at[0] >= column[0] && at[0] + value.getWidth() <= column[0] + label.getWidth());
        assertTrue(where, at[1] < line[1] + code.getHeight() && line[1] < at[1] + value.getHeight());
    }
}
