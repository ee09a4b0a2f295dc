package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

/**
 * Holds a SEQUENCE OF revoked certificate entries as a plain array; decode replaces the array, and
 * encode requires it to be non-null.
 */
public class _SeqOfTBSCertList_revokedCertificates_element extends Asn1Type {

    public TBSCertList_revokedCertificates_element elements[];
    /**
     * Default Constructor
     */
    public _SeqOfTBSCertList_revokedCertificates_element () {
        elements = null;
    }
    /**
     * Constructor which takes one parameter numElements and creates an imbedded array of type TBSCertList_revokedCertificates_element with the size as specified by numElements.
     * @param numElements number of elements in elements[]
     */
    public _SeqOfTBSCertList_revokedCertificates_element (int numElements) {
        // Slots start as null, so every slot must be filled before encode, which calls encode on
        // each element.
        elements = new TBSCertList_revokedCertificates_element[numElements];
    }
    /**
     * Constructor to define default value.  Allows you to initialize the object with the given array of values.
     * @param elements elements[]
     */
    public _SeqOfTBSCertList_revokedCertificates_element (TBSCertList_revokedCertificates_element[] elements) {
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
    public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int tlen) {
        int elemTag;

        // With explicit false the caller has already consumed the SEQUENCE tag and tlen is its
        // length, or the indefinite-length marker.
        if (explicit)
            elemTag = matchTag (buffer, Asn1Tag.SEQUENCE);
        else
            elemTag = tlen;

        LinkedList collElements = new LinkedList ();
        // The context stops the loop at the end of this SEQUENCE's contents, for definite and
        // indefinite lengths alike.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, elemTag);

        // A CRL with no revoked entries decodes to a zero-length array, not null.
        while (!context.expired()) {
            TBSCertList_revokedCertificates_element elem = new TBSCertList_revokedCertificates_element ();
            // Each entry reads its own SEQUENCE tag, so explicit is true and the length hint is 0.
            elem.decode (buffer, true, 0);
            collElements.add (elem);
        }

        elements = new TBSCertList_revokedCertificates_element[collElements.size()];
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

        // Elements are written in reverse because the BER encode buffer fills from the end, which
        // keeps them in their original order on output.
        for (int i = elements.length - 1; i >= 0 ; i--) {
            size += elements[i].encode (buffer, true);
        }
        if (explicit) {
            // The outer tag and length come after the contents in the backwards-filling buffer,
            // using the summed content size.
            size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
        }
        return size;
    }

}
