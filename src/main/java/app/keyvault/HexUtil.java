package app.keyvault;

/**
 * Utils for converting hexadecimal values to and from byte arrays.
 */
public abstract class HexUtil {
    /**
     * Lowercase digits, so toHex output is always lowercase.
     */
    public final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Converts a byte array to a hexadecimal string representation.
     *
     * @param bytes the byte array to convert
     * @return the hexadecimal string representation of the byte array
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder hexChars = new StringBuilder(bytes.length * 2);

        for (byte element : bytes) {
            // Masking turns a negative byte into 0 to 255; e.g. -1 becomes 255, giving "ff".
            int byteValue = element & 0xFF;
            hexChars.append(HEX_DIGITS[byteValue >>> 4]);
            hexChars.append(HEX_DIGITS[byteValue & 0x0F]);
        }

        return hexChars.toString();
    }

    /**
     * Converts a String to a byte-Array.
     *
     * @param hexString the String to convert.
     * @return The byte-values of the String.
     */
    public static byte[] fromHex(String hexString) {
        byte[] result;
        // Null, empty, odd-length or non-hex input returns null.
        if (hexString == null || hexString.length() % 2 != 0 || !hexString.matches("[0-9a-fA-F]+")) {
            result = null;
        } else {
            int length = hexString.length();
            byte[] bytes = new byte[length / 2];

            // The length is even here, so i + 1 stays within the string.
            for (int i = 0; i < length; i += 2) {
                int high = (Character.digit(hexString.charAt(i), 16) << 4);
                bytes[i / 2] = (byte) (high + Character.digit(hexString.charAt(i + 1), 16));
            }

            result = bytes;
        }

        return result;
    }
}
