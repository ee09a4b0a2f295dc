package app.network;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies are kept in memory per exact host, one per name; an expired one from a response deletes
 * it. No path or domain-suffix matching is applied, and everything is lost with the instance.
 */
public final class InMemoryCookieJar implements CookieJar {

    public final HashMap cookieStore = new HashMap<>();

    public final String getCookieHeader(String endpoint) {
        StringBuilder builder = new StringBuilder();
        // Skipped only when both the store and endpoint are empty. An unparseable endpoint gives a
        // null host, which matches no stored key and yields "".
        if (cookieStore.isEmpty() && TextUtils.isEmpty(endpoint)) return builder.toString();

        HttpUrl url = HttpUrl.parse(endpoint);
        String domain = null;
        if (url != null) {
            domain = url.host();
        }

        List cookies = (List) cookieStore.get(domain);
        if (cookies != null && !cookies.isEmpty()) {
            for (int i = 0; i < cookies.size(); i++) {
                // Builds a Cookie header value, e.g. "a=1; b=2".
                if (i > 0) builder.append("; ");
                builder.append(((Cookie) cookies.get(i)).name()).append("=").append(((Cookie) cookies.get(i)).value());
            }
        }
        return builder.toString();
    }

    public final void removeSessionCookies(String endpoint) {
        if (cookieStore.isEmpty() && TextUtils.isEmpty(endpoint)) return;

        HttpUrl url = HttpUrl.parse(endpoint);
        String domain = null;
        if (url != null) {
            domain = url.host();
        }

        List cookies = (List) cookieStore.get(domain);
        if (cookies != null && !cookies.isEmpty()) {
            Iterator iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = (Cookie) iterator.next();
                // Removes every cookie of that host whose name begins with "SID", editing the
                // stored list in place.
                if (cookie.name().startsWith("SID")) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Drops every stored cookie and keeps only the given one, so a new sign-in starts with the
     * device cookie and no session of an earlier one.
     */
    public final void replaceCookies(Cookie cookie) {
        cookieStore.clear();
        add(cookie);
    }

    /**
     * Stores a cookie made by the app itself (the device cookie) under its domain, in place of a
     * stored cookie of the same name.
     */
    public final void add(Cookie cookie) {
        List mergedList = new ArrayList<>();
        List stored = (List) cookieStore.get(cookie.domain());
        if (stored != null) {
            for (Object item : stored) {
                if (!((Cookie) item).name().equals(cookie.name())) {
                    mergedList.add(item);
                }
            }
        }
        mergedList.add(cookie);
        cookieStore.put(cookie.domain(), mergedList);
    }

    @Override
    public final List loadForRequest(HttpUrl url) {
        String domain = url.host();

        List cookies = (List) cookieStore.get(domain);
        if (cookies == null) {
            return new ArrayList<>();
        } else {
            // The stored list itself is returned, so changes the caller makes reach the store.
            return cookies;
        }
    }

    @Override
    public final void saveFromResponse(HttpUrl url, List list) {
        String domain = url.host();

        List mergedList = new ArrayList<>();
        if (cookieStore.get(domain) != null) {
            mergedList.addAll((Collection) cookieStore.get(domain));
        }

        if (list != null) {
            for (Object item : list) {
                // A cookie takes the place of a stored cookie of the same name; an already expired
                // one only removes it.
                Cookie cookie = (Cookie) item;
                boolean live = cookie.expiresAt() > System.currentTimeMillis();
                ListIterator iterator = mergedList.listIterator();
                while (iterator.hasNext()) {
                    if (((Cookie) iterator.next()).name().equals(cookie.name())) {
                        if (live) {
                            iterator.set(cookie);
                            live = false;
                        } else {
                            iterator.remove();
                        }
                    }
                }
                if (live) {
                    mergedList.add(cookie);
                }
            }
        }

        // A fresh list replaces the old one, so lists already returned by loadForRequest do not
        // see these cookies.
        cookieStore.put(domain, mergedList);
    }
}
