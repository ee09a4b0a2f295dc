/*
 * Holds the four required fields version, digestAlgorithm, encapContentInfo and digest, and maps
 * them to and from a BER SEQUENCE in that order. decode checks each element's tag before calling
 * that field's own decoder, and fails at the first tag that is missing. encode calls the field
 * encoders in reverse order, because each write lands in front of the previous one, and then
 * prefixes the SEQUENCE header. Checked exceptions from decoding pass out of decode unchanged
 * through rethrow.
 */
package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class DigestedData extends Asn1Type {
    public CMSVersion version;
    public DigestAlgorithmIdentifier digestAlgorithm;
    public EncapsulatedContentInfo encapContentInfo;
    public Digest digest;

    public DigestedData() {
    }

    /**
     * Wraps the long in CMSVersion and the byte array in Digest; the other two arguments are
     * stored as given.
     */
    public DigestedData(long version, DigestAlgorithmIdentifier digestAlgorithm, EncapsulatedContentInfo encapContentInfo, byte[] digest) {
        this.version = new CMSVersion(version);
        this.digestAlgorithm = digestAlgorithm;
        this.encapContentInfo = encapContentInfo;
        this.digest = new Digest(digest);
    }

    public DigestedData(CMSVersion version, DigestAlgorithmIdentifier digestAlgorithm, EncapsulatedContentInfo encapContentInfo, Digest digest) {
        this.version = version;
        this.digestAlgorithm = digestAlgorithm;
        this.encapContentInfo = encapContentInfo;
        this.digest = digest;
    }

    public void decode(Asn1BerDecodeBuffer _asn1_p_buf, boolean _asn1_explicit, int _asn1_implicit_len) {
        try {
            // With explicit tagging the outer SEQUENCE tag is matched here; otherwise the caller
            // supplies the length.
            int _asn1_varlen = _asn1_explicit ? this.matchTag(_asn1_p_buf, Asn1Tag.SEQUENCE) : _asn1_implicit_len;

            // Clears every field first, so a failed decode leaves nulls rather than stale values.
            this.init();

            Asn1BerDecodeContext _asn1_ctxt = new Asn1BerDecodeContext(_asn1_p_buf, _asn1_varlen);
            IntHolder _asn1_lv = new IntHolder();

            /* Decode ASN.1 tagged element */
            /* Type: version */
            if (!_asn1_ctxt.matchElemTag((short) 0, (short) 0, 2, _asn1_lv, false)) {
                throw new Asn1MissingRequiredException(_asn1_p_buf);
            }

            // Universal primitive tag 2 is INTEGER.
            this.version = new CMSVersion();
            this.version.decode(_asn1_p_buf, true, _asn1_lv.value);

            /* Decode ASN.1 tagged element */
            /* Type: digestAlgorithm */
            if (!_asn1_ctxt.matchElemTag((short) 0, (short) 32, 16, _asn1_lv, false)) {
                throw new Asn1MissingRequiredException(_asn1_p_buf);
            }

            // Tag 16 with the constructed bit (32) is SEQUENCE; digestAlgorithm and
            // encapContentInfo both match this same tag, so only their position tells them apart.
            this.digestAlgorithm = new DigestAlgorithmIdentifier();
            this.digestAlgorithm.decode(_asn1_p_buf, true, _asn1_lv.value);

            /* Decode ASN.1 tagged element */
            /* Type: encapContentInfo */
            if (!_asn1_ctxt.matchElemTag((short) 0, (short) 32, 16, _asn1_lv, false)) {
                throw new Asn1MissingRequiredException(_asn1_p_buf);
            }

            this.encapContentInfo = new EncapsulatedContentInfo();
            this.encapContentInfo.decode(_asn1_p_buf, true, _asn1_lv.value);

            /* Decode ASN.1 tagged element */
            /* Type: digest */
            if (!_asn1_ctxt.matchElemTag((short) 0, (short) 0, 4, _asn1_lv, false)) {
                throw new Asn1MissingRequiredException(_asn1_p_buf);
            }

            // Universal primitive tag 4 is OCTET STRING.
            this.digest = new Digest();
            this.digest.decode(_asn1_p_buf, true, _asn1_lv.value);

            // If data remains and its next tag equals any of the three field tags, this is an
            // ordering error; other trailing tags are not rejected here.
            if (!_asn1_ctxt.expired()) {
                Asn1Tag _asn1_peeked_tag = _asn1_p_buf.peekTag();
                if (_asn1_peeked_tag.equals((short) 0, (short) 0, 2) ||
                        _asn1_peeked_tag.equals((short) 0, (short) 32, 16) ||
                        _asn1_peeked_tag.equals((short) 0, (short) 0, 4)) {
                    throw new Asn1SeqOrderException();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public int encode(Asn1BerEncodeBuffer _asn1_p_buf, boolean _asn1_explicit) {
        int _asn1_enclen = 0;

        int _asn1_enclen2;

        /* Encode ASN.1 tagged element */
        /* Type: digest */
        _asn1_enclen2 = this.digest.encode(_asn1_p_buf, true);
        _asn1_enclen += _asn1_enclen2;

        /* Encode ASN.1 tagged element */
        /* Type: encapContentInfo */
        _asn1_enclen2 = this.encapContentInfo.encode(_asn1_p_buf, true);
        _asn1_enclen += _asn1_enclen2;

        /* Encode ASN.1 tagged element */
        /* Type: digestAlgorithm */
        _asn1_enclen2 = this.digestAlgorithm.encode(_asn1_p_buf, true);
        _asn1_enclen += _asn1_enclen2;

        /* Encode ASN.1 tagged element */
        /* Type: version */
        _asn1_enclen2 = this.version.encode(_asn1_p_buf, true);
        _asn1_enclen += _asn1_enclen2;

        if (_asn1_explicit) {
            // Only the outer SEQUENCE header is optional; the field tags are always written by
            // their own encoders.
            _asn1_enclen += _asn1_p_buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _asn1_enclen);
        }

        return _asn1_enclen;
    }

    public void init() {
        // Resets all four fields to null before a decode.
        this.version = null;
        this.digestAlgorithm = null;
        this.encapContentInfo = null;
        this.digest = null;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // declared return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
