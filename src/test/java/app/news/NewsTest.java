package app.news;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.screen.news.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.BankServer;
import bankserver.PublicRoutes;
import start.SignIn;
import start.StartApp;

/** The bank's news: the sign-in form's "News" button; after sign-in the list, a news item, its file, the read mark. */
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

    @Test
    public void newsListOpensAnItemMarksItReadAndLoadsItsFile() throws Exception {
        SignIn signIn = SignIn.signIn();
        try {
            PublicRoutes.News tariffs = PublicRoutes.of(signIn.server).news.get(0);
            ContainerActivity list = SignInForm.openFromMenu(signIn, "Bank offers and news");
            SignIn.settle(() -> StartApp.screen(list).contains(tariffs.title));
            String shown = StartApp.screen(list);
            assertTrue(shown, shown.contains(tariffs.title) && shown.contains("North branch opens"));

            SignInForm.tapRow(list, ViewIds.news_list, tariffs.title);
            SignIn.settle(() -> tariffs.read);
            assertTrue(tariffs.read);
            NewsDetailActivity detail = SignIn.startedActivity(NewsDetailActivity.class, list).get();
            shown = StartApp.screen(detail);
            assertTrue(shown, shown.contains(tariffs.title) && shown.contains("tariffs change on March 1") && shown.contains("tariffs.txt"));

            // The file is fetched from the bank, saved and handed to a viewer app.
            SignIn.tap(detail.findViewById(ViewIds.attachment_layout));
            SignIn.settle(() -> shadowOf(detail).peekNextStartedActivity() != null);
            Intent view = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(signIn.server.received().contains("dictionary/News/attachment"));
            File saved = new File(new File(detail.getFilesDir(), "attachments"), view.getData().getLastPathSegment());
            assertEquals("Account service: 990 per month\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            signIn.close();
        }
    }
}
