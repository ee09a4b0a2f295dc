package ru.alrotia.ACSP.tools.common;

/**
 * Hexadecimal text of bytes, two digits a byte.
 */
public final class HexString {
    private HexString() {
    }

    public static String toHex(byte[] data, boolean upperCase) {
        StringBuilder text = new StringBuilder(data.length * 2);
        for (byte b : data) {
            text.append(String.format(upperCase ? "%02X" : "%02x", b & 0xFF));
        }
        return text.toString();
    }
}
