package com.solnero.asn1j.runtime;

import java.util.BitSet;

/**
 * BIT STRING: {@code numbits} bits held in {@code value}, bit 0 being the top bit of the first
 * byte. Encoded as the count of unused bits in the last octet followed by the bytes; the unused
 * bits are written as zeros (the DER form).
 */
public class Asn1BitString extends Asn1Type {

    private static final int TAG_ID = 3;

    public int numbits;
    public byte[] value;

    public Asn1BitString() {
    }

    public Asn1BitString(int numbits, byte[] value) {
        this.numbits = numbits;
        this.value = value;
    }

    /**
     * Value notation: {@code '0110'B} (bits) or {@code '6F'H} (hexadecimal, four bits a digit).
     */
    public Asn1BitString(String notation) throws Asn1ValueParseException {
        IntHolder bits = new IntHolder();
        value = parseNotation(notation, bits);
        numbits = bits.value;
    }

    public Asn1BitString(BitSet bits) {
        numbits = bits.length();
        value = new byte[(numbits + 7) / 8];
        for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i + 1)) {
            value[i / 8] |= (byte) (0x80 >> (i % 8));
        }
    }

    public Asn1BitString(boolean[] bits) {
        numbits = bits.length;
        value = new byte[(numbits + 7) / 8];
        for (int i = 0; i < bits.length; i++) {
            if (bits[i]) {
                value[i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        byte[] contents = decodePrimitive(buffer, explicit, implicitLength, TAG_ID);
        if (contents.length == 0 || contents[0] < 0 || contents[0] > 7
                || (contents.length == 1 && contents[0] != 0)) {
            throw new Asn1InvalidLengthException();
        }
        numbits = (contents.length - 1) * 8 - contents[0];
        value = new byte[contents.length - 1];
        System.arraycopy(contents, 1, value, 0, value.length);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int byteCount = (numbits + 7) / 8;
        byte[] contents = new byte[byteCount + 1];
        int unused = byteCount * 8 - numbits;
        contents[0] = (byte) unused;
        System.arraycopy(value, 0, contents, 1, Math.min(byteCount, value.length));
        if (byteCount > 0) {
            contents[byteCount] &= (byte) (0xFF << unused);
        }
        return encodePrimitive(buffer, explicit, TAG_ID, contents);
    }

    /**
     * Parses {@code 'bits'B} or {@code 'hex'H} into bytes, setting the bit count in {@code numbits}.
     * Blanks inside the quotes are skipped.
     */
    static byte[] parseNotation(String notation, IntHolder numbits) throws Asn1ValueParseException {
        String text = notation.trim();
        int close = text.lastIndexOf('\'');
        if (text.length() < 3 || text.charAt(0) != '\'' || close != text.length() - 2) {
            throw new Asn1ValueParseException("not a 'bits'B or 'hex'H value: " + notation);
        }
        String digits = text.substring(1, close).replaceAll("\\s", "");
        char radix = Character.toUpperCase(text.charAt(text.length() - 1));
        int bitsPerDigit = radix == 'B' ? 1 : radix == 'H' ? 4 : 0;
        if (bitsPerDigit == 0) {
            throw new Asn1ValueParseException("not a 'bits'B or 'hex'H value: " + notation);
        }
        numbits.value = digits.length() * bitsPerDigit;
        byte[] bytes = new byte[(numbits.value + 7) / 8];
        for (int i = 0; i < digits.length(); i++) {
            int digit = Character.digit(digits.charAt(i), bitsPerDigit == 1 ? 2 : 16);
            if (digit < 0) {
                throw new Asn1ValueParseException(
                        "bad digit '" + digits.charAt(i) + "' in " + notation);
            }
            int bit = i * bitsPerDigit;
            bytes[bit / 8] |= (byte) ((digit << (8 - bitsPerDigit)) >>> (bit % 8));
        }
        return bytes;
    }
}
