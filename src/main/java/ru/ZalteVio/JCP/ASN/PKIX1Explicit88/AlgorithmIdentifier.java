/*
 * Encodes and decodes in BER an algorithm SEQUENCE of a required OBJECT IDENTIFIER and optional
 * parameters. decode first keeps any parameters as a raw open type. checkTC then looks the OID up
 * in the SupportedAlgorithms table and, when the entry it finds has a Type, re-decodes the raw
 * parameter bytes into a fresh instance of that Type's class. encode calls checkTC(false), which
 * only does the lookup, and writes the parameters before the OID, with the SEQUENCE header last.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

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

public class AlgorithmIdentifier extends Asn1Type {

    public Asn1ObjectIdentifier algorithm;
    public Asn1Type parameters;

    public AlgorithmIdentifier() {
    }

    public AlgorithmIdentifier(Asn1ObjectIdentifier algorithm) {
        this.algorithm = algorithm;
    }

    public AlgorithmIdentifier(Asn1ObjectIdentifier algorithm, Asn1OpenType optionalElement) {
        this.algorithm = algorithm;
        parameters = optionalElement;
    }

    public AlgorithmIdentifier(int[] oid) {
        algorithm = new Asn1ObjectIdentifier(oid);
    }

    public AlgorithmIdentifier(int[] oid, Asn1Type optionalElement) {
        algorithm = new Asn1ObjectIdentifier(oid);
        parameters = optionalElement;
    }

    /**
     * The scan is linear and stops at the first entry whose id equals the OID; an OID not in the
     * table leaves parameters untouched. Missing parameters, or an entry without a Type, also keep
     * the open type as decoded.
     */
    public void checkTC(boolean decode) {
        ALGORITHM_ID[] table = _PKIX1Explicit88Values.SupportedAlgorithms;
        ALGORITHM_ID pair = null;
        int i;
        for (i = 0; i < table.length; i++) {
            if (table[i].id.equals(algorithm)) {
                pair = table[i];
                break;
            }
        }
        if (pair == null) {
            return;
        }
        if (decode) {
            if (parameters == null || pair.Type == null) {
                return;
            }
            try {
                // When called from decode, parameters is an Asn1OpenType whose raw bytes include
                // their own tag, hence the nested decode with the tag flag true.
                Asn1BerDecodeBuffer buf = new Asn1BerDecodeBuffer(((Asn1OpenType) parameters).value);
                parameters = (Asn1Type) pair.Type.getClass().newInstance();
                parameters.decode(buf, true, 0);
            } catch (Exception e) {
                throw new Asn1Exception("table constraint: parameters decode failed");
            }
        }
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean b, int l) {
        Asn1BerDecodeContext asn1BerDecodeContext;
        IntHolder intHolder;
        if (b)
            l = this.matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        init();
        asn1BerDecodeContext = new Asn1BerDecodeContext(asn1BerDecodeBuffer, l);
        intHolder = new IntHolder();
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 6, intHolder, false))
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);

        algorithm = new Asn1ObjectIdentifier();
        algorithm.decode(asn1BerDecodeBuffer, true, intHolder.value);
        // Whatever element follows the OID is taken as the parameters, whatever its tag.
        if (!asn1BerDecodeContext.expired()) {
            parameters = new Asn1OpenType();
            ((Asn1OpenType) parameters).decode(asn1BerDecodeBuffer, true, 0);
        }
        // A second OBJECT IDENTIFIER after the parameters counts as an order error.
        if (!asn1BerDecodeContext.expired() &&
                asn1BerDecodeBuffer.peekTag().equals((short) 0, (short) 0, 6))
            throw new Asn1SeqOrderException();
        checkTC(true);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean b) {
        int l;
        checkTC(false);
        l = 0;
        if (parameters != null)
            l += parameters.encode(asn1BerEncodeBuffer, true);
        // algorithm is required and is dereferenced without a check, so it must be set before
        // encoding.
        l += algorithm.encode(asn1BerEncodeBuffer, true);
        if (b)
            l += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, l);
        return l;
    }

    public void init() {
        algorithm = null;
        parameters = null;
    }

}
