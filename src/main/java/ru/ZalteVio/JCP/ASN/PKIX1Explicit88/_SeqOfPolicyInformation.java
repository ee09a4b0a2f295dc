package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.PolicyInformation;

/**
 * Holds a SEQUENCE OF PolicyInformation as a plain array; decode replaces the array, and encode
 * requires it to be non-null.
 */
public class _SeqOfPolicyInformation extends Asn1Type {

    public PolicyInformation elements[];
    /**
     * Default Constructor
     */
    public _SeqOfPolicyInformation () {
        elements = null;
    }
    /**
     * Constructor which takes one parameter numElements and creates an imbedded array of type PolicyInformation with the size as specified by numElements.
     * @param numElements number of elements in elements[]
     */
    public _SeqOfPolicyInformation (int numElements) {
        // Slots start as null, so every slot must be filled before encode, which calls encode on
        // each element.
        elements = new PolicyInformation[numElements];
    }
    /**
     * Constructor to define default value.  Allows you to initialize the object with the given array of values.
     * @param elements elements[]
     */
    public _SeqOfPolicyInformation (PolicyInformation[] elements) {
        this.elements = elements;
    }

    /**
     * This routine decodes an ASN.1 sequence of data from the input stream.
     * @param buffer     A reference to the ASN.1 input stream.
     * @param explicit   If true, the decode routine first parses the current
     *                   tag and length.
     * @param tlen       The length of the explicit tag, or an indefinite-length
     *                   marker (-1).
     */
    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int tlen) throws java.io.IOException {
        int elemTag;

        // With explicit false the caller has already read the SEQUENCE tag and tlen carries its
        // length, which may be the indefinite-length marker.
        if (explicit)
            elemTag = matchTag (buffer, Asn1Tag.SEQUENCE);
        else
            elemTag = tlen;

        LinkedList collElements = new LinkedList ();
        // The context bounds the loop to the SEQUENCE contents, whether given by a definite length
        // or by an end-of-contents marker for indefinite length.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, elemTag);

        // An empty SEQUENCE never enters the loop and yields a zero-length array, not null.
        while (!context.expired()) {
            PolicyInformation elem = new PolicyInformation ();
            // Each element reads its own tag, hence explicit is true and the length hint is 0.
            elem.decode (buffer, true, 0);
            collElements.add (elem);
        }

        elements = new PolicyInformation[collElements.size()];
        collElements.toArray (elements);
    }

    /**
     * This routine BER encodes the current type into an output stream.
     * @param buffer A reference to the ASN.1 output stream.
     * @param explicit   If true, the SEQUENCE tag and length are written
     *                   after the elements.
     * @return The encoded length.
     */
    public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) {
        int size = 0;

        // BER encode buffers are filled from the end backwards, so elements are written last to
        // first to come out in their original order.
        for (int i = elements.length - 1; i >= 0 ; i--) {
            size += elements[i].encode (buffer, true);
        }
        if (explicit) {
            // The tag and length go after the contents because the buffer grows backwards, and the
            // length is known only once the contents are written; e.g. 3 elements of 10 bytes give
            // a length of 30.
            size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
        }
        return size;
    }

}
