/*
 * Carries a SEQUENCE whose three members are all optional and carry context-specific tags 0, 1 and
 * 2 in place of their own tags. decode clears the fields with init, tries each tag in turn and
 * fills only the members present. encode writes the present members in reverse order, then the
 * optional SEQUENCE header. A null field is simply absent from the encoding.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.CertificateSerialNumber;

public class AuthorityKeyIdentifier extends Asn1Type  {

    public AuthorityKeyIdentifier() {
    }

    public AuthorityKeyIdentifier(KeyIdentifier keyIdentifier_, GeneralNames authorityCertIssuer_, CertificateSerialNumber authorityCertSerialNumber_) {
        keyIdentifier = keyIdentifier_;
        authorityCertIssuer = authorityCertIssuer_;
        authorityCertSerialNumber = authorityCertSerialNumber_;
    }
    
    /**
     * Wraps the raw bytes in a KeyIdentifier; the other two members are stored as given and may be
     * null.
     */
    public AuthorityKeyIdentifier(byte[] keyIdentifier_, GeneralNames authorityCertIssuer_, CertificateSerialNumber authorityCertSerialNumber_) {
		keyIdentifier = new KeyIdentifier(keyIdentifier_);
        authorityCertIssuer = authorityCertIssuer_;
        authorityCertSerialNumber = authorityCertSerialNumber_;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int len = implicitLen;
    
        if (explicit) {
            len = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        // Clearing first means a reused object cannot keep a member from an earlier decode that is
        // missing from this input.
        init(); // reset state

        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len);
        Asn1Tag elemTag;
        IntHolder lenHolder = new IntHolder();

        // Form 0 is a primitive encoding. The contents are decoded implicitly, using the length
        // that matchElemTag placed in lenHolder.
        if (ctxt.matchElemTag((short) 128, (short) 0, 0, lenHolder, true)) {
            keyIdentifier = new KeyIdentifier();
            ((KeyIdentifier) keyIdentifier).decode(buf, false, lenHolder.value);
        }
    
        // Tag 1 must be constructed (form 32), unlike tags 0 and 2.
        if (ctxt.matchElemTag((short) 128, (short) 32, 1, lenHolder, true)) {
            authorityCertIssuer = new GeneralNames();
            ((GeneralNames) authorityCertIssuer).decode(buf, false, lenHolder.value);
        }
    
        if (ctxt.matchElemTag((short) 128, (short) 0, 2, lenHolder, true)) {
            authorityCertSerialNumber = new CertificateSerialNumber();
            ((CertificateSerialNumber) authorityCertSerialNumber).decode(buf, false, lenHolder.value);
        }
    
        // This catches members that arrive out of order. For [1] then [0], the first check misses,
        // [1] is read, the [2] check misses, and the leftover [0] tag reaches here and throws. Any
        // other leftover tag is left unread without an error.
        if (!ctxt.expired()) {
            elemTag = buf.peekTag();
            if ((elemTag).equals ((short) 128, (short) 0, 0) ||
                (elemTag).equals ((short) 128, (short) 32, 1) ||
                (elemTag).equals ((short) 128, (short) 0, 2))
            {
                throw new Asn1SeqOrderException();
            }
        }

        return;
        }
    
    @Override
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        {
        int bytesEncoded = 0;
    
        // Members are written last to first because the buffer fills back to front. Each member's
        // content length is taken first, then its context tag and length are prepended around it.
        if (authorityCertSerialNumber != null) {
            int len = authorityCertSerialNumber.encode(buf, false);
            bytesEncoded += len + buf.encodeTagAndLength((short) 128, (short) 0, 2, len);
        }
    
        if (authorityCertIssuer != null) {
            int len = authorityCertIssuer.encode(buf, false);
            bytesEncoded += len + buf.encodeTagAndLength((short) 128, (short) 32, 1, len);
        }
    
        if (keyIdentifier != null) {
            int len = keyIdentifier.encode(buf, false);
            bytesEncoded += len + buf.encodeTagAndLength((short) 128, (short) 0, 0, len);
        }
    
        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
        }

        return bytesEncoded;
    }
    
    /**
     * Sets all three members to null, meaning absent.
     */
    public void init() {
        keyIdentifier = null;
        authorityCertIssuer = null;
        authorityCertSerialNumber = null;
    }
    
    public KeyIdentifier keyIdentifier;
    public GeneralNames authorityCertIssuer;
    public CertificateSerialNumber authorityCertSerialNumber;
}
