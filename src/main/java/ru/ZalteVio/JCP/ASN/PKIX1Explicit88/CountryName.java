/*
 * Decodes and encodes a country code as a CHOICE between a 3-character NumericString and a
 * 2-character PrintableString, optionally wrapped in an application-class constructed tag 1.
 * decode reads the inner tag to pick the alternative, rewinds, and lets the chosen string type
 * read its own tag before enforcing the exact length. encode checks the same length before
 * writing. choiceID and the element set through setElement are the state both directions share.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1CharString;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1NumericString;
import com.solnero.asn1j.runtime.Asn1PrintableString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class CountryName extends Asn1Choice {
    public static final byte _X121_DCC_CODE = 1;
    public static final byte _ISO_3166_ALPHA2_CODE = 2;
    /**
     * Application class (64), constructed (32), tag number 1; it is matched or written only when
     * explicit is true.
     */
    public static final Asn1Tag TAG = new Asn1Tag((short) 64, (short) 32, 1);

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implTag) {
        try {
            if (explicit) {
                matchTag(decodeBuffer, TAG);
            }
            // Marks the buffer so it can be reset after reading the choice tag
            Asn1Tag tag = FragmentStringUtils.markTag(decodeBuffer, 8);
            // After reset, the chosen element re-reads this same tag and length from the mark, and
            // the decoded length is passed along to it.
            int len = decodeBuffer.decodeTagAndLength(tag);
            // Universal tag 18 is NumericString and 19 is PrintableString; any other tag is not a
            // valid alternative and raises Asn1InvalidChoiceOptionException.
            if (tag.equals((short) 0, (short) 0, 18)) {
                decodeBuffer.reset();
                Asn1CharString x121_dcc_code = new Asn1NumericString();
                setElement(1, x121_dcc_code);
                this.element.decode(decodeBuffer, true, len);
                // Length is checked only after the string is fully decoded, so a numeric code such
                // as "12" is read and then rejected with Asn1ConsVioException carrying the length
                // 2.
                if (x121_dcc_code.getLength() != 3) {
                    throw new Asn1ConsVioException("x121_dcc_code.getLength()", x121_dcc_code.getLength());
                }
            } else if (tag.equals((short) 0, (short) 0, 19)) {
                decodeBuffer.reset();
                Asn1CharString iso_3166_alpha2_code = new Asn1PrintableString();
                setElement(2, iso_3166_alpha2_code);
                this.element.decode(decodeBuffer, true, len);
                if (iso_3166_alpha2_code.getLength() != 2) {
                    throw new Asn1ConsVioException("iso_3166_alpha2_code.getLength()", iso_3166_alpha2_code.getLength());
                }
            } else {
                throw new Asn1InvalidChoiceOptionException(decodeBuffer, tag);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public CountryName() {
    }

    /**
     * tagId must be 1 or 2, and the value's class must match it: Asn1NumericString for 1,
     * Asn1PrintableString for 2. Otherwise the cast in encode fails.
     */
    public CountryName(byte tagId, Asn1Type choiceValue) {
        setElement(tagId, choiceValue);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) {
        int totalEncodeLen;
        try {
            // Any choiceID other than 1 or 2 reaches the default branch and raises
            // Asn1InvalidChoiceOptionException.
            switch (this.choiceID) {
                case 1:
                    Asn1NumericString x121_dcc_code = (Asn1NumericString) getElement();
                    // The same length rule as in decode runs before writing, so encode refuses a
                    // code that decode would refuse.
                    if (x121_dcc_code.getLength() == 3) {
                        totalEncodeLen = x121_dcc_code.encode(encodeBuffer, true);
                        break;
                    } else {
                        throw new Asn1ConsVioException("x121_dcc_code.getLength()", x121_dcc_code.getLength());
                    }
                case 2:
                    Asn1PrintableString iso_3166_alpha2_code = (Asn1PrintableString) getElement();
                    if (iso_3166_alpha2_code.getLength() == 2) {
                        totalEncodeLen = iso_3166_alpha2_code.encode(encodeBuffer, true);
                        break;
                    } else {
                        throw new Asn1ConsVioException("iso_3166_alpha2_code.getLength()", iso_3166_alpha2_code.getLength());
                    }
                default:
                    throw new Asn1InvalidChoiceOptionException();
            }
            if (explicit) {
                // The application tag wraps the alternative already written, and its own bytes are
                // added to the total.
                return totalEncodeLen + encodeBuffer.encodeTagAndLength(TAG, totalEncodeLen);
            }
            return totalEncodeLen;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String getElemName() {
        // Returns the alternative's field name for the current choiceID, or "UNDEFINED" when
        // neither alternative is selected.
        switch (this.choiceID) {
            case 1:
                return "x121_dcc_code";
            case 2:
                return "iso_3166_alpha2_code";
            default:
                return "UNDEFINED";
        }
    }

    public void set_iso_3166_alpha2_code(Asn1PrintableString iso_3166_alpha2_code) {
        setElement(2, iso_3166_alpha2_code);
    }

    public void set_x121_dcc_code(Asn1NumericString x121_dcc_code) {
        setElement(1, x121_dcc_code);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
