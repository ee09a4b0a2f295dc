/*
 * Holds one relative distinguished name: a SET OF attribute type-and-value pairs that must have at
 * least one member. decode gathers members until the SET's length is used up. encode produces DER
 * order by encoding each member into its own buffer, sorting those encodings and writing them in
 * sorted order. Checked exceptions raised inside either method leave unchanged through rethrow.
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

/**
 * Class for RelativeDistinguishedName set of
 */
public class RelativeDistinguishedName extends Asn1Type {

    public AttributeTypeAndValue[] elements;

    /**
     * Default constructor
     */
    public RelativeDistinguishedName() {
        elements = null;
    }

    /**
     * Constructor with initial size
     */
    public RelativeDistinguishedName(int n) {
        elements = new AttributeTypeAndValue[n];
    }


    /**
     * Initializing constructor
     */
    public RelativeDistinguishedName(AttributeTypeAndValue[] v) {
        elements = v;
    }


    @Override
    public void decode(Asn1BerDecodeBuffer __berbuf, boolean explicit,int implicitLen) {
        try {
            int explicitLen;
            if (explicit)
                explicitLen = matchTag(__berbuf, Asn1Tag.SET);
            else explicitLen=implicitLen;
            LinkedList __list = new LinkedList();
            Asn1BerDecodeContext context =
                new Asn1BerDecodeContext(__berbuf, explicitLen);

            while (!context.expired()) {
                AttributeTypeAndValue __element = new AttributeTypeAndValue();
                // Each pair decodes its own tag (explicit true), so 0 is passed as the implicit
                // length.
                __element.decode(__berbuf, true,0);
                __list.add(__element);
            }
            elements = new AttributeTypeAndValue[__list.size()];
            __list.toArray(elements);
            // An empty SET is fully read and only then rejected, so elements already holds the
            // empty array when the exception leaves.
            if (elements.length < 1)
                throw new Asn1ConsVioException("elements.length",
                    elements.length);

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


/**  DER encoding of set of
* 1) encode each element into a separate buffer;
* 2) sort the encodings;
* 3) write the encodings in sorted order,
*    then the SET tag if explicit.
*/
    @Override
    public int encode(Asn1BerEncodeBuffer __berbuf, boolean explicit) {
        try {
            int _realLen = 0;
            int il;
            int i;
            Asn1OctetString de;
            // A null elements array fails here with a NullPointerException, and an empty one
            // throws the constraint violation.
            if (elements.length < 1)
                throw new Asn1ConsVioException("elements.length",
                    elements.length);

            Asn1BerEncodeBuffer tBuf = new Asn1DerEncodeBuffer();
            Asn1OctetString[] tElements =
                new Asn1OctetString[elements.length];

            _realLen = 0;
            for (i = elements.length - 1; i >= 0; i--) {
                // A DER buffer per member keeps each pair's bytes complete and comparable;
                // tBuf.reset clears it before the next member.
                il = elements[i].encode(tBuf, true);
                de = new Asn1OctetString(tBuf.getMsgCopy());
                tElements[i] = de;
                _realLen += il;
                tBuf.reset();
            }
                          // sorting
            Arrays.sort(tElements);

            // Arrays.sort orders the wrapped encodings using Asn1OctetString's own ordering, and
            // the elements field itself is not reordered. Encoding with false writes the raw bytes
            // only, and going from the last index into a back-to-front buffer puts the first
            // sorted encoding first in the output.
            for (i = elements.length - 1; i >= 0; i--) {
                il = tElements[i].encode(__berbuf, false);
            }

            // _realLen is summed from the member encodings, so with explicit false the return
            // value excludes any SET tag.
            if (explicit)
                _realLen += __berbuf.encodeTagAndLength(Asn1Tag.SET, _realLen);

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
