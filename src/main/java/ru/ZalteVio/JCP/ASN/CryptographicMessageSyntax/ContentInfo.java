/*
 * Holds a content-type object identifier and a required [0]-tagged content value, and maps them to
 * and from a BER SEQUENCE. decode first captures the content as an unparsed open type. checkTC
 * then looks the identifier up in the supported content types table and re-decodes those captured
 * bytes into a fresh instance of the registered type. encode writes content before contentType and
 * adds the SEQUENCE header last, because each later write lands in front of the earlier ones.
 * Checked exceptions leave decode and checkTC through rethrow without being wrapped.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class ContentInfo extends Asn1Type {
    public Asn1ObjectIdentifier contentType;
    /**
     * After decode this holds an Asn1OpenType with the raw element; once checkTC(true) finds a
     * matching table entry, it is replaced by the typed value.
     */
    public Asn1Type content;

    public ContentInfo() {
    }

    public ContentInfo(Asn1ObjectIdentifier contentType, Asn1OpenType content) {
        this.contentType = contentType;
        this.content = content;
    }

    public ContentInfo(int[] contentType, Asn1Type content) {
        this.contentType = new Asn1ObjectIdentifier(contentType);
        this.content = content;
    }

    /**
     * The linear search stops at the first entry whose id equals contentType; an unmatched
     * identifier leaves content as it is. With val false only the lookup runs, so encode writes
     * content unchanged.
     */
    public void checkTC(boolean val) {
        try {
            CONTENT_TYPE con = null;

            for (int i = 0; i < _CryptographicMessageSyntaxValues.SupportedContentTypes.length; ++i) {
                if (_CryptographicMessageSyntaxValues.SupportedContentTypes[i].id.equals(this.contentType)) {
                    con = _CryptographicMessageSyntaxValues.SupportedContentTypes[i];
                    break;
                }
            }

            if (con == null) {
                return; // unknown content type
            }
            if (val) {
                try {
                    // Assumes content still holds the open type set by decode; any failure in
                    // casting, instantiating or decoding becomes a single Asn1Exception with a
                    // fixed message.
                    Asn1BerDecodeBuffer buf = new Asn1BerDecodeBuffer(((Asn1OpenType) this.content).value);
                    // Creates a new object of the same class as the table's prototype through its
                    // no-argument constructor, so each decode gets its own instance instead of
                    // sharing the table entry.
                    this.content = (Asn1Type) con.Type.getClass().newInstance();
                    this.content.decode(buf, true, 0);
                } catch (Exception e) {
                    throw new Asn1Exception("table constraint: content decode failed");
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void decode(Asn1BerDecodeBuffer _asn1_p_buf, boolean _asn1_explicit, int _asn1_implicit_len) {
        try {
            // With explicit tagging the outer SEQUENCE tag is matched here; otherwise the caller
            // supplies the length.
            int _asn1_varlen = _asn1_explicit ? this.matchTag(_asn1_p_buf, Asn1Tag.SEQUENCE) : _asn1_implicit_len;

            // Clears both fields first, so a decode that fails part way leaves nulls rather than
            // values from an earlier decode.
            this.init();

            Asn1BerDecodeContext _asn1_ctxt = new Asn1BerDecodeContext(_asn1_p_buf, _asn1_varlen);
            IntHolder _asn1_lv = new IntHolder();

            /* Decode ASN.1 tagged element */
            /* ContentType: contentType */
            if (!_asn1_ctxt.matchElemTag((short) 0, (short) 0, 6, _asn1_lv, false)) {
                throw new Asn1MissingRequiredException(_asn1_p_buf);
            }

            // Universal primitive tag 6 is OBJECT IDENTIFIER; if it is absent, decoding stops with
            // a missing-required error.
            this.contentType = new Asn1ObjectIdentifier();
            this.contentType.decode(_asn1_p_buf, true, _asn1_lv.value);

            /* Decode ASN.1 tagged element */
            /* Type: content */
            if (!_asn1_ctxt.matchElemTag((short) 128, (short) 32, 0, _asn1_lv, true)) {
                throw new Asn1MissingRequiredException(_asn1_p_buf);
            }

            // The content is required: a context-specific constructed [0] tag must be present, and
            // the open type then takes the inner element whatever its tag.
            this.content = new Asn1OpenType();
            this.content.decode(_asn1_p_buf, true, 0);

            // If data remains and its next tag repeats one of the two field tags, this is an
            // ordering error; any other trailing tag is not rejected here.
            if (!_asn1_ctxt.expired()) {
                Asn1Tag _asn1_peeked_tag = _asn1_p_buf.peekTag();
                if (_asn1_peeked_tag.equals((short) 0, (short) 0, 6) ||
                        _asn1_peeked_tag.equals((short) 128, (short) 32, 0)) {
                    throw new Asn1SeqOrderException();
                }
            }

            // The type lookup runs only after both fields and the ordering check have passed.
            this.checkTC(true);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public int encode(Asn1BerEncodeBuffer _asn1_p_buf, boolean _asn1_explicit) {
        int _asn1_enclen = 0;

        this.checkTC(false);

        /* Encode ASN.1 tagged element */
        /* Type: content */
        int _asn1_enclen2 = this.content.encode(_asn1_p_buf, true);
        // The inner length is known only after content is written, so the [0] header follows it; a
        // 20-byte inner encoding gets a 2-byte header, giving 22.
        _asn1_enclen += _asn1_p_buf.encodeTagAndLength((short) 128, (short) 32, 0, _asn1_enclen2);
        _asn1_enclen += _asn1_enclen2;

        /* Encode ASN.1 tagged element */
        /* ContentType: contentType */
        int _asn1_enclen1 = this.contentType.encode(_asn1_p_buf, true);
        _asn1_enclen += _asn1_enclen1;

        if (_asn1_explicit) {
            // The SEQUENCE length covers both fields together, including the [0] header.
            _asn1_enclen += _asn1_p_buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _asn1_enclen);
        }

        return _asn1_enclen;
    }

    public void init() {
        this.contentType = null;
        this.content = null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // declared return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
