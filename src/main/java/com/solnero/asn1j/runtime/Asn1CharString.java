package com.solnero.asn1j.runtime;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Base of the character string types: the text, the universal tag number and the character
 * encoding of its contents. Text that the encoding cannot carry fails rather than being replaced;
 * the type's alphabet is enforced when writing, while reading accepts what others wrote loosely.
 */
public abstract class Asn1CharString extends Asn1Type {

    public String value;

    private final int tagId;
    private final Charset charset;
    /** The characters the type allows, or null when any the encoding carries is allowed. */
    private final String alphabet;

    protected Asn1CharString(String value, int tagId, Charset charset, String alphabet) {
        this.value = value;
        this.tagId = tagId;
        this.charset = charset;
        this.alphabet = alphabet;
    }

    /**
     * Number of characters, as size constraints count them.
     */
    public int getLength() {
        return value.codePointCount(0, value.length());
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception {
        byte[] contents = decodeString(buffer, explicit, implicitLength, tagId);
        try {
            value = charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(contents))
                    .toString();
        } catch (CharacterCodingException e) {
            throw new Asn1Exception("contents are not valid " + charset + ": " + e);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        checkAlphabet();
        ByteBuffer encoded;
        try {
            encoded = charset.newEncoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .encode(CharBuffer.wrap(value));
        } catch (CharacterCodingException e) {
            throw new Asn1Exception("\"" + value + "\" cannot be written as " + charset + ": " + e);
        }
        byte[] contents = new byte[encoded.remaining()];
        encoded.get(contents);
        return encodePrimitive(buffer, explicit, tagId, contents);
    }

    private void checkAlphabet() throws Asn1Exception {
        for (int i = 0; alphabet != null && i < value.length(); i++) {
            if (alphabet.indexOf(value.charAt(i)) < 0) {
                throw new Asn1Exception("character '" + value.charAt(i) + "' not allowed in "
                        + getClass().getSimpleName());
            }
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
