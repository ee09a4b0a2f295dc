/*
 * Holds a required content-type identifier and an optional octet-string content inside a [0] tag,
 * and maps them to and from a BER SEQUENCE. decode accepts definite and indefinite lengths; for
 * the -9999 length marker it reads the two end-of-contents bytes itself. It also rejects trailing
 * elements that repeat a field's tag. encode leaves out the [0] element when eContent is null, and
 * writes eContentType after it so that eContentType comes first in the output. checkTC is called
 * on both paths but has no body.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1InvalidLengthException;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class EncapsulatedContentInfo extends Asn1Type {
    public Asn1ObjectIdentifier eContentType;
    /**
     * Null means absent: decode leaves it null when no [0] tag follows the type, and encode then
     * writes no [0] element.
     */
    public Asn1OctetString eContent;

    public EncapsulatedContentInfo() {
    }

    /**
     * Leaves eContent null, so the encoding carries only the type identifier; the int[] form below
     * works the same way.
     */
    public EncapsulatedContentInfo(Asn1ObjectIdentifier eContentType) {
        this.eContentType = eContentType;
    }

    public EncapsulatedContentInfo(Asn1ObjectIdentifier eContentType, Asn1OctetString eContent) {
        this.eContentType = eContentType;
        this.eContent = eContent;
    }

    public EncapsulatedContentInfo(int[] eContentType) {
        this.eContentType = new Asn1ObjectIdentifier(eContentType);
    }

    public EncapsulatedContentInfo(int[] eContentType, byte[] eContent) {
        this.eContentType = new Asn1ObjectIdentifier(eContentType);
        this.eContent = new Asn1OctetString(eContent);
    }

    public void checkTC(boolean val) {

    }

    public void decode(Asn1BerDecodeBuffer _asn1_p_buf, boolean _asn1_explicit, int _asn1_implicit_len) {
        try {
            int _asn1_varlen = _asn1_explicit ? this.matchTag(_asn1_p_buf, Asn1Tag.SEQUENCE) : _asn1_implicit_len;

            // Clearing first keeps eContent null when the optional element is missing.
            this.init();

            Asn1BerDecodeContext _asn1_ctxt = new Asn1BerDecodeContext(_asn1_p_buf, _asn1_varlen);
            IntHolder _asn1_lv = new IntHolder();

            /* Decode ASN.1 tagged element */
            /* Type: eContentType */
            if (!_asn1_ctxt.matchElemTag((short) 0, (short) 0, 6, _asn1_lv, false)) {
                throw new Asn1MissingRequiredException(_asn1_p_buf);
            }

            // Universal primitive tag 6 is OBJECT IDENTIFIER, and this field is required.
            this.eContentType = new Asn1ObjectIdentifier();
            this.eContentType.decode(_asn1_p_buf, true, _asn1_lv.value);

            /* Decode ASN.1 OPTIONAL tagged element */
            /* Type: eContent */
            if (_asn1_ctxt.matchElemTag((short) 128, (short) 32, 0, _asn1_lv, true)) {
                {
                    // The [0] element's length marker is saved for the indefinite-length check
                    // after the inner decode.
                    int _asn1_varlen2 = _asn1_lv.value;

                    this.eContent = new Asn1OctetString();
                    this.eContent.decode(_asn1_p_buf, true, _asn1_lv.value);

                    if (_asn1_varlen2 == -9999) // indefinite length: expect end-of-contents octets
                    {
                        // An indefinite-length [0] must end with two zero bytes; the two bytes are
                        // ORed together, so a nonzero value in either one raises
                        // Asn1InvalidLengthException.
                        int _asn1_saved_byte = _asn1_p_buf.readByte();
                        _asn1_saved_byte |= _asn1_p_buf.readByte();
                        if (_asn1_saved_byte != 0) {
                            throw new Asn1InvalidLengthException();
                        }
                    }
                }
            }

            // A next tag that repeats the OID or [0] tag is an ordering error; other trailing tags
            // are not rejected here.
            if (!_asn1_ctxt.expired()) {
                Asn1Tag _asn1_peeked_tag = _asn1_p_buf.peekTag();
                if (_asn1_peeked_tag.equals((short) 0, (short) 0, 6) ||
                        _asn1_peeked_tag.equals((short) 128, (short) 32, 0)) {
                    throw new Asn1SeqOrderException();
                }
            }

            // For an indefinite-length SEQUENCE this runs after all fields are read, so the two
            // bytes consumed are the ones that close the SEQUENCE.
            if (_asn1_varlen == -9999) {
                int _asn1_saved_byte = _asn1_p_buf.readByte();
                _asn1_saved_byte |= _asn1_p_buf.readByte();
                if (_asn1_saved_byte != 0) {
                    throw new Asn1InvalidLengthException();
                }
            }

            this.checkTC(true);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public int encode(Asn1BerEncodeBuffer _asn1_p_buf, boolean _asn1_explicit) {
        int _asn1_enclen = 0;

        // checkTC has an empty body, so this call changes nothing before encoding.
        this.checkTC(false);

        int _asn1_enclen2;
        int _asn1_enclen1;

        /* Encode ASN.1 optional element */
        if (this.eContent != null) {
            /* Encode ASN.1 tagged element */
            /* Type: eContent */
            _asn1_enclen2 = this.eContent.encode(_asn1_p_buf, true);
            // The [0] header is added after the inner octet string, because the inner length is
            // known only once that string is written.
            _asn1_enclen += _asn1_p_buf.encodeTagAndLength((short) 128, (short) 32, 0, _asn1_enclen2);
            _asn1_enclen += _asn1_enclen2;
        }

        /* Encode ASN.1 tagged element */
        /* Type: eContentType */
        _asn1_enclen1 = this.eContentType.encode(_asn1_p_buf, true);
        // eContentType is required here; its encoder's byte count joins the total used for the
        // SEQUENCE length.
        _asn1_enclen += _asn1_enclen1;

        if (_asn1_explicit) {
            _asn1_enclen += _asn1_p_buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _asn1_enclen);
        }

        return _asn1_enclen;
    }

    public void init() {
        // Resets both fields to null before a decode.
        this.eContentType = null;
        this.eContent = null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // declared return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
