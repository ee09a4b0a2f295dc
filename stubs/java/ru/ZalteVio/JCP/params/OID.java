package ru.ZalteVio.JCP.params;

import java.util.Arrays;

/**
 * Stand-in for the JCP provider's object identifier value: its arcs, compared by value.
 */
public class OID {
    public final int[] value;

    public OID(int[] value) {
        this.value = value;
    }

    public OID(String dotted) {
        String[] parts = dotted.split("\\.");
        value = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            value[i] = Integer.parseInt(parts[i]);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OID && Arrays.equals(value, ((OID) other).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (int arc : value) {
            if (s.length() > 0) {
                s.append('.');
            }
            s.append(arc);
        }
        return s.toString();
    }
}
