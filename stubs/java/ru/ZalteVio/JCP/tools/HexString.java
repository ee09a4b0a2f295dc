package ru.ZalteVio.JCP.tools;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Hexadecimal text of byte and int arrays.
 */
public final class HexString {

    private HexString() {
    }

    public static String toHex(byte[] data) {
        return toHex(data, false);
    }

    /** With {@code spaced} the bytes are separated by spaces. */
    public static String toHex(byte[] data, boolean spaced) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            if (spaced && text.length() > 0) {
                text.append(' ');
            }
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    public static String toHex(int[] data) {
        StringBuilder text = new StringBuilder();
        for (int value : data) {
            text.append(String.format("%08X", value));
        }
        return text.toString();
    }
}
