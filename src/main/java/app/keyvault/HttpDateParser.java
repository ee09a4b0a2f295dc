package app.keyvault;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the value of an HTTP Date header (RFC 1123, e.g. "Sun, 06 Nov 1994 08:49:37 GMT"), which
 * the clock sync takes as the server's time.
 */
public final class HttpDateParser {

    public static Date parse(String value) throws ParseException {
        // Month and day names are English whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(value);
    }
}
