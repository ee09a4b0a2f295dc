package com.solnero.asn1j.runtime;

import java.util.Arrays;

/**
 * BER encoder output. It fills from the end towards the front: a value writes its contents first
 * and then the identifier and length before them, so constructed types encode their last element
 * first. Lengths are always written in the definite, shortest form.
 */
public class Asn1BerEncodeBuffer {

    private byte[] data = new byte[256];
    /** The encoding so far is data[offset..data.length). */
    private int offset = data.length;

    public Asn1BerEncodeBuffer() {
    }

    private void ensureRoom(int count) {
        if (offset < count) {
            int used = data.length - offset;
            byte[] bigger = new byte[Math.max(data.length * 2, used + count)];
            System.arraycopy(data, offset, bigger, bigger.length - used, used);
            offset = bigger.length - used;
            data = bigger;
        }
    }

    void copy(byte b) {
        ensureRoom(1);
        data[--offset] = b;
    }

    void copy(byte[] bytes, int from, int count) {
        ensureRoom(count);
        offset -= count;
        System.arraycopy(bytes, from, data, offset, count);
    }

    void copy(byte[] bytes) {
        copy(bytes, 0, bytes.length);
    }

    /**
     * Writes the identifier and length that go before contents of {@code length} bytes; returns
     * the number of bytes written.
     */
    public int encodeTagAndLength(Asn1Tag tag, int length) {
        return encodeTagAndLength(tag.tagClass, tag.form, tag.id, length);
    }

    public int encodeTagAndLength(short tagClass, short form, int id, int length) {
        return encodeLength(length) + encodeTag(tagClass, form, id);
    }

    private int encodeLength(int length) {
        if (length < 0x80) {
            copy((byte) length);
            return 1;
        }
        int count = 0;
        for (int rest = length; rest != 0; rest >>>= 8) {
            copy((byte) rest);
            count++;
        }
        copy((byte) (0x80 | count));
        return count + 1;
    }

    private int encodeTag(short tagClass, short form, int id) {
        int first = tagClass | form;
        if (id < 0x1F) {
            copy((byte) (first | id));
            return 1;
        }
        // High-tag-number form, written backwards: last base-128 digit (top bit clear) first.
        copy((byte) (id & 0x7F));
        int count = 1;
        for (int rest = id >>> 7; rest != 0; rest >>>= 7) {
            copy((byte) (0x80 | (rest & 0x7F)));
            count++;
        }
        copy((byte) (first | 0x1F));
        return count + 1;
    }

    /**
     * The encoded bytes, front to back.
     */
    public byte[] getMsgCopy() {
        return Arrays.copyOfRange(data, offset, data.length);
    }

    /**
     * Empties the buffer for a new encoding.
     */
    public void reset() {
        offset = data.length;
    }
}
