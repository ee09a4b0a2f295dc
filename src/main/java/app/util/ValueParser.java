package app.util;

import android.text.TextUtils;

import org.xml.sax.Attributes;

/**
 * Parses attribute and field text into numbers with a caller-supplied fallback, and reads
 * attribute names for the SAX handlers.
 */
public final class ValueParser {

    private ValueParser() {
    }

    /**
     * Null, empty or non-numeric text gives defaultValue.
     */
    public static int parseIntOrDefault(int defaultValue, String value) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Plain spaces are ignored, as in FormUtils.parseDoubleOrDefault, so "1 234.5" reads as
     * 1234.5; anything unparsable gives defaultValue.
     */
    public static double parseDoubleOrDefault(double defaultValue, String value) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.replace(" ", ""));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getAttributeName(Attributes attributes, int index) {
        return attributes.getLocalName(index);
    }
}
