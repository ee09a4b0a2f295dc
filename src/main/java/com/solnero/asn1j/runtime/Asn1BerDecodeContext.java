package com.solnero.asn1j.runtime;

/**
 * Walks the contents of one constructed value (SEQUENCE, SET or explicit tag): tells when they are
 * used up and matches the identifier of the next element.
 */
public class Asn1BerDecodeContext {

    private final Asn1BerDecodeBuffer buffer;
    /** Offset just past the contents, or -1 when they end with an end-of-contents marker. */
    private final int end;

    public Asn1BerDecodeContext(Asn1BerDecodeBuffer buffer, int length) {
        this.buffer = buffer;
        end = length == Asn1BerDecodeBuffer.INDEFINITE_LENGTH ? -1 : buffer.offset + length;
    }

    /**
     * True once the contents are consumed. An end-of-contents marker is left for the caller to
     * read.
     */
    public boolean expired() {
        return end < 0 ? buffer.atEndOfContents() : buffer.offset >= end;
    }

    /**
     * Tests whether the next element has the given identifier and, if so, puts its length in
     * {@code length}. With {@code consume} the identifier and length are read past (for an
     * explicit or implicit tag the caller decodes inside); otherwise the buffer stays at the
     * element, which then decodes its own identifier.
     */
    public boolean matchElemTag(short tagClass, short form, int id, IntHolder length, boolean consume)
            throws Asn1Exception {
        if (expired()) {
            return false;
        }
        int start = buffer.offset;
        Asn1Tag tag = new Asn1Tag();
        int elementLength = buffer.decodeTagAndLength(tag);
        if (!tag.equals(tagClass, form, id)) {
            buffer.offset = start;
            return false;
        }
        length.value = elementLength;
        if (!consume) {
            buffer.offset = start;
        }
        return true;
    }
}
