package app.about;

import android.webkit.WebView;

import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.BankServer;
import start.StartApp;

/** "About app" on the sign-in form: the app's version and the about page shipped with it. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {

    @Test
    public void aboutShowsVersionAndTheBundledPage() throws Exception {
        BankServer server = BankServer.start();
        try {
            SignInForm form = SignInForm.open(server);
            form.tap(ViewIds.label_about_app);
            ContainerActivity screen = SignInForm.follow(form.activity, ContainerActivity.class,
                    s -> s.findViewById(ViewIds.about_html) != null);
            String shown = StartApp.screen(screen);
            // The version "4.8.1.48" goes into the label in its four parts.
            assertTrue(shown, shown.contains("#version_text") && shown.contains(" 4 8 1 48\""));
            WebView page = screen.findViewById(ViewIds.about_html);
            String url = shadowOf(page).getLastLoadedUrl();
            assertEquals("file:///android_asset/about-ru.html", url);
            try (InputStream in = screen.getAssets().open("about-ru.html")) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<body>"));
            }
        } finally {
            server.stop();
        }
    }
}
