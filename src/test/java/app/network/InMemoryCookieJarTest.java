package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Session and device cookies kept per host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InMemoryCookieJarTest {

    private static final HttpUrl BANK = HttpUrl.get("https://bank.example/mbs/auth");

    private static Cookie cookie(String text) {
        return Cookie.parse(BANK, text);
    }

    @Test
    public void cookiesAreKeptPerHostAndSessionCookiesDropped() {
        InMemoryCookieJar jar = new InMemoryCookieJar();
        jar.saveFromResponse(BANK, Arrays.asList(cookie("SID=1"), cookie("lang=ru")));
        jar.saveFromResponse(BANK, Arrays.asList(cookie("SIDX=2"), cookie("lang=ru")));
        jar.add(cookie("device=a"));
        jar.add(cookie("device=b"));
        assertEquals("SID=1; lang=ru; SIDX=2; device=b", jar.getCookieHeader("https://bank.example/other"));
        assertTrue(jar.loadForRequest(HttpUrl.get("https://other.example/")).isEmpty());
        assertEquals("", jar.getCookieHeader("not a url"));

        jar.removeSessionCookies("https://bank.example/");
        assertEquals("lang=ru; device=b", jar.getCookieHeader("https://bank.example/"));

        jar.replaceCookies(cookie("device=c"));
        assertEquals(1, jar.loadForRequest(BANK).size());
        assertEquals("device=c", jar.getCookieHeader("https://bank.example/"));
    }

    @Test
    public void aNewSessionReplacesTheOldAndAnExpiredCookieIsDeleted() {
        InMemoryCookieJar jar = new InMemoryCookieJar();
        jar.saveFromResponse(BANK, Arrays.asList(cookie("SID=1"), cookie("lang=ru")));
        jar.saveFromResponse(BANK, Arrays.asList(cookie("SID=2")));
        assertEquals("SID=2; lang=ru", jar.getCookieHeader("https://bank.example/"));
        jar.saveFromResponse(BANK, Arrays.asList(cookie("lang=; Max-Age=0")));
        assertEquals("SID=2", jar.getCookieHeader("https://bank.example/"));
    }
}
