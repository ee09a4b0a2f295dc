/*
 * Static helpers that append the current customer id to a builder, read a SAX attribute while
 * requiring a non-null third argument, and store two int-keyed values in a map.
 */
package app.request;

import java.util.HashMap;
import java.util.Objects;

import org.xml.sax.Attributes;

import app.document.actions.AccountUtils;

public abstract class XmlUtils {
    public static String appendSuffix(StringBuilder name) {
        name.append(AccountUtils.getCurrentCustomerId());
        return name.toString();
    }

    // Reads an attribute; the third argument must not be null.
    public static String getAttribute(Attributes attrs, String name, String checkedValue) {
        String val = attrs.getValue(name);
        // Only the third argument is checked; a missing attribute still returns null.
        Objects.requireNonNull(checkedValue);
        return val;
    }

    public static void putPair(int firstKey, HashMap map, String firstValue, int secondKey, String secondValue) {
        map.put(firstKey, firstValue);
        // If both keys are equal, the second value replaces the first.
        map.put(secondKey, secondValue);
    }
}
