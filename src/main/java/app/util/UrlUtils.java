/*
 * Formats and validates URL strings, checking them by parsing with java.net.URL and rebuilding the
 * result as a URI with an ASCII host.
 */
package app.util;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.net.IDN;

import java.net.URI;
import java.net.URL;

import org.apache.http.client.utils.URIUtils;

public abstract class UrlUtils {

    /**
     * Only http and https URLs become links, HTML-escaped in both the href and the label; any
     * other text comes back unchanged and unescaped.
     */
    public static String toHtmlLink(final String text) {
        return URLUtil.isNetworkUrl(text) ?
                "<a href=\"" + TextUtils.htmlEncode(text) + "\">" + TextUtils.htmlEncode(text) + "</a>" : text;
    }

    /**
     * Any failure returns null, including empty or unparsable text, whose null urlobj fails inside
     * the same try; trailing slashes are stripped before parsing.
     */
    public static URI parseUri(String url) {
        URI uri;

        try {
            url = url.trim();
            URL urlobj = null;
            if (url.length() > 0) {
                url = url.replaceAll("\\/*$", "");
                try {
                    urlobj = new URL(url);
                } catch (Exception exception) {
                }
            }

            uri = URIUtils.resolve(new URI(urlobj.getProtocol(), urlobj.getUserInfo(),
                    IDN.toASCII(urlobj.getHost()), urlobj.getPort(), urlobj.getPath(),
                    urlobj.getQuery(), urlobj.getRef()), "");

        } catch (Exception e) {
            uri = null;
        }

        return uri;
    }

    /**
     * The do/while(false) lets each failed check break out early; the result is true only for
     * non-empty text that parses as a URL and survives parseUri.
     */
    public static boolean isValidUrl(String url) {
        boolean valid = false;
        do {
            url = url.trim();
            valid = url.length() > 0;
            if (!valid) {
                break;
            }

            url = url.trim();
            URL urlobj = null;
            if (url.length() > 0) {
                url = url.replaceAll("\\/*$", "");
                try {
                    urlobj = new URL(url);
                } catch (Exception exception) {
                }
            }
            valid = urlobj != null;
            if (!valid) {
                break;
            }            
            valid = parseUri(urlobj.toString()) != null;
        } while (false);

        return valid;
    }
}
