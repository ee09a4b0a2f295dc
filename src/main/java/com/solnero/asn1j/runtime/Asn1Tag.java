package com.solnero.asn1j.runtime;

/**
 * BER identifier: class bits (0, 64, 128 or 192), form bit (0 primitive, 32 constructed) and tag
 * number. The class and form are kept as the bit values they have in the first identifier octet.
 */
public class Asn1Tag {

    public static final short UNIVERSAL = 0;
    public static final short PRIM = 0;
    static final short CONS = 32;

    public static final Asn1Tag EOC = new Asn1Tag(UNIVERSAL, PRIM, 0);
    public static final Asn1Tag SEQUENCE = new Asn1Tag(UNIVERSAL, CONS, 16);
    public static final Asn1Tag SET = new Asn1Tag(UNIVERSAL, CONS, 17);

    short tagClass;
    short form;
    int id;

    /**
     * An empty tag, for {@link Asn1BerDecodeBuffer#decodeTagAndLength} to fill.
     */
    public Asn1Tag() {
    }

    public Asn1Tag(short tagClass, short form, int id) {
        this.tagClass = tagClass;
        this.form = form;
        this.id = id;
    }

    public boolean equals(short tagClass, short form, int id) {
        return this.tagClass == tagClass && this.form == form && this.id == id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Asn1Tag && equals(((Asn1Tag) other).tagClass, ((Asn1Tag) other).form,
                ((Asn1Tag) other).id);
    }

    @Override
    public int hashCode() {
        return (id << 8) | tagClass | form;
    }

    @Override
    public String toString() {
        String[] classes = {"UNIVERSAL", "APPLICATION", "CONTEXT", "PRIVATE"};
        return "[" + classes[(tagClass >> 6) & 3] + " " + id + (form == CONS ? " constructed]" : "]");
    }
}
