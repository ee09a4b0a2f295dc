package ru.ZalteVio.JCP.tools;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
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
