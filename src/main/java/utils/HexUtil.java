package utils;

/**
 * The lower-case hexadecimal digits, for writing keys and digests as text.
 */
public final class HexUtil {

    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }
}
