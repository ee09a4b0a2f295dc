/*
 * Reads the current time from the Date header of an HTTPS GET response and returns it as epoch
 * milliseconds. Separately, it turns a string's UTF-8 bytes into a lowercase hex SHA-1 digest. The
 * two methods share no state, and each time fetch opens, uses and disconnects its own connection.
 */
package app.model;

import app.keyvault.HttpDateParser;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * The time source of the key vault's clock sync (server time from an HTTP Date header) and the
 * SHA-1 hex digest used by the login proof.
 */
public class LoaderVariant {

    /**
     * Kept as the callers pass it; the time source behaves the same for every value.
     */
    public int variant;

    /**
     * The second argument is neither stored nor used.
     */
    public LoaderVariant(int variant, Object argument) {
        this.variant = variant;
    }

    public long fetchServerTime() throws IOException {
        URL url = new URL("https://www.google.com");
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        try {
        httpsURLConnection.setRequestMethod("GET");
        httpsURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
        httpsURLConnection.setRequestProperty("Accept-Language", "ru-RU,ru,en-US,en;q=0.5");
        // Sends the request and waits for the response before the headers are read; the status
        // code itself is ignored.
        httpsURLConnection.getResponseCode();
        try {
            String headerField = httpsURLConnection.getHeaderField("Date");
            try {
                return HttpDateParser.parse(headerField).getTime();
            } catch (Exception e) {
                throw new IOException("Invalid Date header format in response: \"" + headerField + "\"");
            }
        } catch (Exception e) {
            throw new IOException("No Date header in response");
        }
        } finally {
            // Runs on success and on every exception path, so no connection is left open.
            httpsURLConnection.disconnect();
        }
    }

    public static String sha1Hex(String s) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        byte[] digest = messageDigest.digest(bytes);
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The & 15 masks away sign extension, so a byte such as 0xA7 (-89) gives (b >> 4) & 15
            // = 10 ('A') and b & 15 = 7 ('7').
            builder.append("0123456789ABCDEF".charAt((b >> 4) & 15));
            builder.append("0123456789ABCDEF".charAt(b & 15));
        }
        String string = builder.toString();
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps the result independent of the default locale, giving 40 lowercase hex
        // characters.
        String lowerCase = string.toLowerCase(locale);
        return lowerCase;
    }
}
