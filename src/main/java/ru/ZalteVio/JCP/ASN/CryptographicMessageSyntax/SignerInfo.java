package ru.ZalteVio.JCP.ASN.CryptographicMessageSyntax;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * ASN.1 BER type of one signer of CMS signed data (RFC 5652 5.3); encode writes the fields in
 * reverse because the buffer fills from the end.
 */
public class SignerInfo extends Asn1Type {
    // SignerInfo
    //	SEQUENCE
    //	{
    //      version             CMSVersion,
    //      sid                 SignerIdentifier,
    //      digestAlgorithm     DigestAlgorithmIdentifier,
    //      signedAttrs         [0] IMPLICIT SignedAttributes OPTIONAL,
    //      signatureAlgorithm  SignatureAlgorithmIdentifier,
    //      signature           SignatureValue,
    //      unsignedAttrs       [1] IMPLICIT UnsignedAttributes OPTIONAL
    //	}

    public CMSVersion version;
    public SignerIdentifier sid;
    public DigestAlgorithmIdentifier digestAlgorithm;
    public SignedAttributes signedAttrs; /* Optional */
    public SignatureAlgorithmIdentifier signatureAlgorithm;
    public SignatureValue signature;
    public UnsignedAttributes unsignedAttrs; /* Optional */

    public SignerInfo() {
    }

    public SignerInfo(CMSVersion version, SignerIdentifier sid, DigestAlgorithmIdentifier digestAlgorithm,
                      SignedAttributes signedAttrs, SignatureAlgorithmIdentifier signatureAlgorithm,
                      SignatureValue signature, UnsignedAttributes unsignedAttrs) {
        this.version = version;
        this.sid = sid;
        this.digestAlgorithm = digestAlgorithm;
        this.signedAttrs = signedAttrs;
        this.signatureAlgorithm = signatureAlgorithm;
        this.signature = signature;
        this.unsignedAttrs = unsignedAttrs;
    }

    public SignerInfo(CMSVersion version, SignerIdentifier sid, DigestAlgorithmIdentifier digestAlgorithm,
                      SignatureAlgorithmIdentifier signatureAlgorithm, SignatureValue signature) {
        this(version, sid, digestAlgorithm, null, signatureAlgorithm, signature, null);
    }

    public SignerInfo(long version, SignerIdentifier sid, DigestAlgorithmIdentifier digestAlgorithm,
                      SignedAttributes signedAttrs, SignatureAlgorithmIdentifier signatureAlgorithm,
                      byte[] signature, UnsignedAttributes unsignedAttrs) {
        this(new CMSVersion(version), sid, digestAlgorithm, signedAttrs, signatureAlgorithm,
                new SignatureValue(signature), unsignedAttrs);
    }

    public SignerInfo(long version, SignerIdentifier sid, DigestAlgorithmIdentifier digestAlgorithm,
                      SignatureAlgorithmIdentifier signatureAlgorithm, byte[] signature) {
        this(version, sid, digestAlgorithm, null, signatureAlgorithm, signature, null);
    }

    public void init() {
        version = null;
        sid = null;
        digestAlgorithm = null;
        signedAttrs = null;
        signatureAlgorithm = null;
        signature = null;
        unsignedAttrs = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
        init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, len);
        IntHolder l = new IntHolder();

        if (!context.matchElemTag(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 2, l, false))
            throw new Asn1MissingRequiredException(buffer);
        version = new CMSVersion();
        version.decode(buffer, true, l.value);

        if (context.expired())
            throw new Asn1MissingRequiredException(buffer);
        sid = new SignerIdentifier();
        sid.decode(buffer, true, 0);

        if (!context.matchElemTag(Asn1Tag.UNIVERSAL, (short) 32, 16, l, false))
            throw new Asn1MissingRequiredException(buffer);
        digestAlgorithm = new DigestAlgorithmIdentifier();
        digestAlgorithm.decode(buffer, true, l.value);

        if (context.matchElemTag((short) 128, (short) 32, 0, l, true)) {
            signedAttrs = new SignedAttributes();
            signedAttrs.decode(buffer, false, l.value);
        }

        if (!context.matchElemTag(Asn1Tag.UNIVERSAL, (short) 32, 16, l, false))
            throw new Asn1MissingRequiredException(buffer);
        signatureAlgorithm = new SignatureAlgorithmIdentifier();
        signatureAlgorithm.decode(buffer, true, l.value);

        if (!context.matchElemTag(Asn1Tag.UNIVERSAL, Asn1Tag.PRIM, 4, l, false))
            throw new Asn1MissingRequiredException(buffer);
        signature = new SignatureValue();
        signature.decode(buffer, true, l.value);

        if (context.matchElemTag((short) 128, (short) 32, 1, l, true)) {
            unsignedAttrs = new UnsignedAttributes();
            unsignedAttrs.decode(buffer, false, l.value);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        int len = 0;
        if (unsignedAttrs != null) {
            int l = unsignedAttrs.encode(buffer, false);
            len += l + buffer.encodeTagAndLength((short) 128, (short) 32, 1, l);
        }
        len += signature.encode(buffer, true);
        len += signatureAlgorithm.encode(buffer, true);
        if (signedAttrs != null) {
            int l = signedAttrs.encode(buffer, false);
            len += l + buffer.encodeTagAndLength((short) 128, (short) 32, 0, l);
        }
        len += digestAlgorithm.encode(buffer, true);
        len += sid.encode(buffer, true);
        len += version.encode(buffer, true);
        if (explicit) {
            len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }
        return len;
    }
}
