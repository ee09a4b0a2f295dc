/*
 * Encodes a non-empty SEQUENCE OF TargetEtcChain under a constructed context tag 0 in place of the
 * universal SEQUENCE tag. decode collects chains until the tagged length runs out, then copies
 * them into the array. encode writes the array from last to first so the elements appear in array
 * order, then adds the tag. Both directions reject an empty list with Asn1ConsVioException.
 */
package ru.ZalteVio.JCP.ASN.PKIXDVCS;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.util.LinkedList;

public class Data_certs extends Asn1Type {
    public static final Asn1Tag TAG = new Asn1Tag((short)128, (short)32, 0);
    public TargetEtcChain[] elements;

    public Data_certs() {
        this.elements = null;
    }

    public Data_certs(TargetEtcChain[] elements) {
        this.elements = elements;
    }

    public Data_certs(int size) {
        this.elements = new TargetEtcChain[size];
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length) {
        try {
            if(explicit) {
                length = this.matchTag(buffer, TAG);
            }

            LinkedList list = new LinkedList();
            Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);

            while(!context.expired()) {
                TargetEtcChain chain = new TargetEtcChain();

                // Each chain decodes its own tag and length, so 0 is passed as the length; the
                // shared context stops the loop at the end of the outer element.
                chain.decode(buffer, true, 0);
                list.add(chain);
            }

            this.elements = new TargetEtcChain[list.size()];
            list.toArray(this.elements);
            // The size check runs after the loop, so an empty [0] element decodes to an array of
            // length 0 and then throws here.
            if(this.elements.length < 1) {
                throw new Asn1ConsVioException("elements.length", this.elements.length);
            }
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        try {
            int length = 0;
            if(this.elements.length < 1) {
                throw new Asn1ConsVioException("elements.length", this.elements.length);
            }

            // Writing from the last index down leaves elements[0] at the front of the output.
            for(int i = this.elements.length - 1; i >= 0; --i) {
                length += this.elements[i].encode(buffer, true);
            }

            if(explicit) {
                length += buffer.encodeTagAndLength(TAG, length);
            }

            return length;
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
