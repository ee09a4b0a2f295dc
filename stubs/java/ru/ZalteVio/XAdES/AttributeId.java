package ru.ZalteVio.XAdES;

/**
 * Stand-in for the key of a XAdES unsigned property: its element name and its position among
 * the properties, ordered by position.
 */
public class AttributeId implements Comparable<AttributeId> {
    public final String name;
    public final int position;

    public AttributeId(String name, int position) {
        this.name = name;
        this.position = position;
    }

    @Override
    public int compareTo(AttributeId other) {
        return Integer.compare(position, other.position);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AttributeId && ((AttributeId) other).position == position
                && ((AttributeId) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return 31 * position + name.hashCode();
    }
}
