/*
 * Holds a SET OF octet strings that must have at least one member, with an extra outer tag TAG
 * when explicit. decode reads the optional TAG and then the SET, collecting octet strings until
 * the SET's length is used up. encode builds DER by encoding each member separately, sorting those
 * encodings, and writing them back out inside the SET and the optional TAG.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.Arrays;
import java.util.LinkedList;

public class PresentationAddress_nAddresses extends Asn1Type {

    /**
     * Outer wrapper tag with class 128, form 32 and number 3. encode adds it and decode requires
     * it only when explicit is true.
     */
    public static final Asn1Tag TAG = new Asn1Tag(
        (short)128, (short)32,3);

    public Asn1OctetString[] elements;

    /**
     * Default constructor
     */
    public PresentationAddress_nAddresses() {
        elements = null;
    }

    /**
     * Constructor with initial size
     */
    public PresentationAddress_nAddresses(int n) {
        elements = new Asn1OctetString[n];
    }


    /**
     * Initializing constructor
     */
    public PresentationAddress_nAddresses(Asn1OctetString[] v) {
        elements = v;
    }


    @Override
    public void decode(Asn1BerDecodeBuffer __berbuf, boolean explicit,int implicitLen) {
        try {
            if (explicit)
                matchTag(__berbuf, TAG);

            // The SET tag is matched whether or not explicit is set, and implicitLen is never
            // used.
            int explicitLen = matchTag(__berbuf, Asn1Tag.SET);
            LinkedList __list = new LinkedList();
            Asn1BerDecodeContext context =
                new Asn1BerDecodeContext(__berbuf, explicitLen);

            // Each member must carry its own OCTET STRING tag; a SET holding three of them yields
            // an array of length 3.
            while (!context.expired()) {
                Asn1OctetString __element = new Asn1OctetString();
                __element.decode(__berbuf, true,0);
                __list.add(__element);
            }
            elements = new Asn1OctetString[__list.size()];
            __list.toArray(elements);
            // Checked only after the whole SET is read, so an empty SET is consumed and then
            // rejected.
            if (elements.length < 1)
                throw new Asn1ConsVioException("elements.length",
                    elements.length);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    /**
    *  DER encoding of set of
    * 1) encode each element into a separate buffer;
    * 2) sort the encodings;
    * 3) write the encodings in sorted order.
    */
    @Override
    public int encode(Asn1BerEncodeBuffer __berbuf, boolean explicit) {

        try {
            int _realLen = 0;
            int il;
            int i;
            Asn1OctetString de;
            if (elements.length < 1)
                throw new Asn1ConsVioException("elements.length",
                    elements.length);

            // Each member goes into its own scratch DER buffer so its complete encoding can be
            // compared as bytes; reset clears the buffer for the next member.
            Asn1BerEncodeBuffer tBuf = new Asn1DerEncodeBuffer();
            Asn1OctetString[] tElemets =
                new Asn1OctetString[elements.length];

            _realLen = 0;
            for (i = elements.length - 1; i >= 0; i--) {
                il = elements[i].encode(tBuf, true);
                de = new Asn1OctetString(tBuf.getMsgCopy());
                tElemets[i] = de;
                // Sum of the member encodings, which equals what the loop below writes, since the
                // sorted copies hold the same bytes.
                _realLen += il;
                tBuf.reset();
            }
                          // sorting
            Arrays.sort(tElemets);

            // Writing with explicit false emits only the stored bytes, with no new OCTET STRING
            // wrapper. The buffer fills back to front (tags are added after their contents), so
            // starting from the last index leaves the sorted order in the output.
            for (i = elements.length - 1; i >= 0; i--) {
                il = tElemets[i].encode(__berbuf, false);
            }

            // The SET length covers only the members; when explicit, TAG's length then also covers
            // the SET tag and length.
            _realLen += __berbuf.encodeTagAndLength(Asn1Tag.SET, _realLen);
            if (explicit)
                _realLen += __berbuf.encodeTagAndLength(TAG, _realLen);

            return _realLen;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // passes checked exceptions on without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
