package app.exchange.rate;

import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.BankServer;
import bankserver.PublicRoutes;
import start.StartApp;

/** Job 12: "Currency rates" from the sign-in form shows the bank's rates and their changes. */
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
        } finally {
            server.stop();
        }
    }
}
