package app.news;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.BankServer;

/** Job 13: the bank's news: the sign-in form's "News" button. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsButtonOpensTheBanksNewsPage() throws Exception {
        BankServer server = BankServer.start();
        try {
            SignInForm form = SignInForm.open(server);
            form.tap(ViewIds.newsBtn);
            // The page is the bank's first service address from its record (dictionary/bank).
            Intent page = shadowOf(form.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(server.baseUrl() + server.state.suffix, page.getDataString());
        } finally {
            server.stop();
        }
    }
}
