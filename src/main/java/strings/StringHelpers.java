package strings;

/**
 * String helpers for the mask notation parser.
 */
public final class StringHelpers {
    private StringHelpers() {
    }

    /** The text without its first character; "" stays "". */
    public static String dropFirst(String text) {
        return text.isEmpty() ? text : text.substring(1);
    }
}
