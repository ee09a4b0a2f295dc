package ru.ZalteVio.JCP.tools;

/**
 * Array helpers.
 */
public final class Array {

    private Array() {
    }

    /** A copy of {@code data}, or null for null. */
    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }
}
