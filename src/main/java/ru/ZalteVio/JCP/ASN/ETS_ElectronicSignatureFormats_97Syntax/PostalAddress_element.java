/*
 * Models one line of a postal address as a CHOICE of five character-string types, each limited to
 * a getLength of 1 to 32768, and converts it to and from BER. The byte constants are the choice
 * IDs that the setters, getElemName and encode switch on. decode picks the alternative from the
 * universal tag it finds in the input, because the CHOICE has no tag of its own, and it checks the
 * length after decoding. encode checks the length before writing the chosen string.
 */
package ru.ZalteVio.JCP.ASN.ETS_ElectronicSignatureFormats_97Syntax;

import app.parse.FragmentStringUtils;

public class PostalAddress_element extends com.solnero.asn1j.runtime.Asn1Choice {
    /**
     * The setters and decode use the literals 1 to 5 rather than these constants, so changing an
     * ID here means changing those literals too.
     */
    public static final byte _UTF8STRING = 1;
    public static final byte _PRINTABLESTRING = 2;
    public static final byte _TELETEXSTRING = 3;
    public static final byte _UNIVERSALSTRING = 4;
    public static final byte _BMPSTRING = 5;

    public PostalAddress_element() {
    }

    /**
     * id should be one of the constants below, with a value of the matching string class, because
     * encode casts getElement() to that class.
     */
    public PostalAddress_element(byte id, com.solnero.asn1j.runtime.Asn1Type value) {
        this.setElement(id, value);
    }

    /**
     * Any choiceID outside 1 to 5 returns UNDEFINED.
     */
    public String getElemName() {
        switch (choiceID) {
            case 1:
                return "utf8String";

            case 2:
                return "printableString";

            case 3:
                return "teletexString";

            case 4:
                return "universalString";

            case 5:
                return "bmpString";
        }

        return "UNDEFINED";
    }

    /**
     * Each setter stores the value under its own choice ID and replaces whichever alternative was
     * set before.
     */
    public void set_utf8String(com.solnero.asn1j.runtime.Asn1UTF8String value) {
        this.setElement(1, value);
    }

    public void set_printableString(com.solnero.asn1j.runtime.Asn1PrintableString value) {
        this.setElement(2, value);
    }

    public void set_teletexString(com.solnero.asn1j.runtime.Asn1T61String value) {
        this.setElement(3, value);
    }

    public void set_universalString(com.solnero.asn1j.runtime.Asn1UniversalString value) {
        this.setElement(4, value);
    }

    public void set_bmpString(com.solnero.asn1j.runtime.Asn1BMPString value) {
        this.setElement(5, value);
    }

    public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer __b, boolean explicit, int expTagLen) {
        try {
            com.solnero.asn1j.runtime.Asn1Tag __tag;
            int len;

            // The tag and length are read first only to choose the alternative; each branch then
            // calls reset() on the buffer before the chosen string decodes with explicit set.
            __tag = FragmentStringUtils.markTag(__b, 8);

            len = __b.decodeTagAndLength(__tag);

            // Universal tag 12 is UTF8String; tags 19, 20, 28 and 30 below are PrintableString,
            // T61 (teletex), UniversalString and BMPString.
            if (__tag.equals((short) 0, (short) 0, 12)) {
                com.solnero.asn1j.runtime.Asn1UTF8String __elem;

                __b.reset();
                __elem = new com.solnero.asn1j.runtime.Asn1UTF8String();
                this.setElement(1, __elem);
                this.element.decode(__b, true, len);
                // The size bound is checked after the whole string is read; for example, a length
                // of 0 or 32769 throws Asn1ConsVioException naming utf8String.getLength(), and
                // each branch repeats the same check.
                if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                    throw new com.solnero.asn1j.runtime.Asn1ConsVioException("utf8String.getLength()", __elem.getLength());
                }
            } else if (__tag.equals((short) 0, (short) 0, 19)) {
                com.solnero.asn1j.runtime.Asn1PrintableString __elem;

                __b.reset();
                __elem = new com.solnero.asn1j.runtime.Asn1PrintableString();
                this.setElement(2, __elem);
                this.element.decode(__b, true, len);
                if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                    throw new com.solnero.asn1j.runtime.Asn1ConsVioException("printableString.getLength()", __elem.getLength());
                }
            } else if (__tag.equals((short) 0, (short) 0, 20)) {
                com.solnero.asn1j.runtime.Asn1T61String __elem;

                __b.reset();
                __elem = new com.solnero.asn1j.runtime.Asn1T61String();
                this.setElement(3, __elem);
                this.element.decode(__b, true, len);
                if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                    throw new com.solnero.asn1j.runtime.Asn1ConsVioException("teletexString.getLength()", __elem.getLength());
                }
            } else if (__tag.equals((short) 0, (short) 0, 28)) {
                com.solnero.asn1j.runtime.Asn1UniversalString __elem;

                __b.reset();
                __elem = new com.solnero.asn1j.runtime.Asn1UniversalString();
                this.setElement(4, __elem);
                this.element.decode(__b, true, len);
                if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                    throw new com.solnero.asn1j.runtime.Asn1ConsVioException("universalString.getLength()", __elem.getLength());
                }
            } else if (__tag.equals((short) 0, (short) 0, 30)) {
                com.solnero.asn1j.runtime.Asn1BMPString __elem;

                __b.reset();
                __elem = new com.solnero.asn1j.runtime.Asn1BMPString();
                this.setElement(5, __elem);
                this.element.decode(__b, true, len);
                if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                    throw new com.solnero.asn1j.runtime.Asn1ConsVioException("bmpString.getLength()", __elem.getLength());
                }
            } else {
                throw new com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException(__b, __tag);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer __b, boolean explicit) {
        try {
            int __encsiz;
            // encode switches on the same IDs and casts getElement() to the matching string class,
            // so a value of the wrong class for its ID fails with ClassCastException.
            switch (choiceID) {
                case _UTF8STRING: {
                    com.solnero.asn1j.runtime.Asn1UTF8String __elem = (com.solnero.asn1j.runtime.Asn1UTF8String) this.getElement();

                    // Checking before the write keeps an out-of-range string, such as an empty
                    // one, from reaching the buffer.
                    if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                        throw new com.solnero.asn1j.runtime.Asn1ConsVioException("utf8String.getLength()", __elem.getLength());
                    }

                    __encsiz = __elem.encode(__b, true);
                    break;
                }

                case _PRINTABLESTRING: {
                    com.solnero.asn1j.runtime.Asn1PrintableString __elem = (com.solnero.asn1j.runtime.Asn1PrintableString) this.getElement();

                    if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                        throw new com.solnero.asn1j.runtime.Asn1ConsVioException("printableString.getLength()", __elem.getLength());
                    }

                    __encsiz = __elem.encode(__b, true);
                    break;
                }

                case _TELETEXSTRING: {
                    com.solnero.asn1j.runtime.Asn1T61String __elem = (com.solnero.asn1j.runtime.Asn1T61String) this.getElement();

                    if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                        throw new com.solnero.asn1j.runtime.Asn1ConsVioException("teletexString.getLength()", __elem.getLength());
                    }

                    __encsiz = __elem.encode(__b, true);
                    break;
                }

                case _UNIVERSALSTRING: {
                    com.solnero.asn1j.runtime.Asn1UniversalString __elem = (com.solnero.asn1j.runtime.Asn1UniversalString) this.getElement();

                    if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                        throw new com.solnero.asn1j.runtime.Asn1ConsVioException("universalString.getLength()", __elem.getLength());
                    }

                    __encsiz = __elem.encode(__b, true);
                    break;
                }

                case _BMPSTRING: {
                    com.solnero.asn1j.runtime.Asn1BMPString __elem = (com.solnero.asn1j.runtime.Asn1BMPString) this.getElement();

                    if (__elem.getLength() < 1 || __elem.getLength() > 32768) {
                        throw new com.solnero.asn1j.runtime.Asn1ConsVioException("bmpString.getLength()", __elem.getLength());
                    }

                    __encsiz = __elem.encode(__b, true);
                    break;
                }

                // An ID outside 1 to 5 cannot be written and throws
                // Asn1InvalidChoiceOptionException.
                default:
                    throw new com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException();
            }
            // Only the string's own encoded size is returned; no wrapper tag is added, and the
            // explicit argument does not change the output.
            return __encsiz;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // rethrows checked decoder exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
