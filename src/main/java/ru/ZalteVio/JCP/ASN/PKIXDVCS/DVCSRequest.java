/*
 * Reads and writes a BER SEQUENCE made of a required request-information element, a required data
 * element and an optional GeneralName transaction identifier. decode clears the fields, then reads
 * the components in order within the sequence's length, choosing each one by peeking at its tag.
 * encode writes the components in reverse order so that each header can come before its content.
 * Checked runtime exceptions leave both methods unchecked through sneakyThrow.
 */
package ru.ZalteVio.JCP.ASN.PKIXDVCS;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralName;

public class DVCSRequest extends Asn1Type {
    public GeneralName transactionIdentifier;
    public DVCSRequestInformation requestInformation;
    public Data data;

    public DVCSRequest() {
    }

    public DVCSRequest(DVCSRequestInformation requestInformation, Data data, GeneralName transactionIdentifier) {
        this.requestInformation = requestInformation;
        this.data = data;
        this.transactionIdentifier = transactionIdentifier;
    }

    /**
     * Leaves transactionIdentifier null, so encode writes only two components.
     */
    public DVCSRequest(DVCSRequestInformation requestInformation, Data data) {
        this.requestInformation = requestInformation;
        this.data = data;
    }

    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length) {
        try {
            if(explicit) {
                // With explicit set, the universal SEQUENCE tag is matched and its length replaces
                // the caller's.
                length = this.matchTag(buffer, Asn1Tag.SEQUENCE);
            }
            // Clearing first stops an optional field from an earlier decode from surviving into
            // this one.
            init();
            Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
            IntHolder elemLength = new IntHolder();
            // requestInformation must start with a constructed SEQUENCE tag; otherwise the element
            // is reported as missing.
            if(!context.matchElemTag((short)0, (short)32, 16, elemLength, false)) {
                throw new Asn1MissingRequiredException(buffer);
            }
            this.requestInformation = new DVCSRequestInformation();
            this.requestInformation.decode(buffer, true, elemLength.value);
            if(context.expired()) {
                throw new Asn1MissingRequiredException(buffer);
            }
            Asn1Tag tag = buffer.peekTag();
            // data is recognised by an OCTET STRING, a SEQUENCE or a constructed context tag 0;
            // any other tag means it is missing.
            if(tag.equals((short)0, (short)0, 4) || tag.equals((short)0, (short)32, 16) || tag.equals((short)128, (short)32, 0)) {
                this.data = new Data();
                this.data.decode(buffer, true, elemLength.value);
                if(!context.expired()) {
                    tag = buffer.peekTag();
                    // Context-specific tags 0 through 8 are the alternatives a GeneralName can
                    // start with; any other tag leaves the identifier null.
                    if(tag.equals((short)128, (short)32, 0) || tag.equals((short)128, (short)0, 1) || tag.equals((short)128, (short)0, 2) || tag.equals((short)128, (short)32, 3) || tag.equals((short)128, (short)32, 4) || tag.equals((short)128, (short)32, 5) || tag.equals((short)128, (short)0, 6) || tag.equals((short)128, (short)0, 7) || tag.equals((short)128, (short)0, 8)) {
                        this.transactionIdentifier = new GeneralName();
                        this.transactionIdentifier.decode(buffer, true, elemLength.value);
                    }
                }

                // Decoding ends when the bounds are used up or the next tag is not a SEQUENCE; a
                // further SEQUENCE inside the bounds is reported as out of order.
                if(context.expired() || !buffer.peekTag().equals((short)0, (short)32, 16)) {
                    return;
                }

                throw new Asn1SeqOrderException();
            } else {
                throw new Asn1MissingRequiredException(buffer);
            }
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        int length = 0;
        if(this.transactionIdentifier != null) {
            length += this.transactionIdentifier.encode(buffer, true);
        }

        length += this.data.encode(buffer, true);
        length += this.requestInformation.encode(buffer, true);
        // The sum so far counts content only, so the SEQUENCE header is added last and only when
        // explicit is set.
        if(explicit) {
            length += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        }

        return length;
    }

    public void init() {
        this.requestInformation = null;
        this.data = null;
        this.transactionIdentifier = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
