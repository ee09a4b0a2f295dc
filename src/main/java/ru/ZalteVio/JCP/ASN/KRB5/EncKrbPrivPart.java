/*
 * Converts a six-field SEQUENCE (user data, optional time and counters, sender and recipient
 * addresses) to and from BER. Encode writes into a buffer that fills from the end, so the fields
 * go out in reverse order. Decode first clears every field with init, then reads context tags 0 to
 * 5 in ascending order. It rejects a missing required field and a known tag that turns up late.
 * When implicit is true, an application-class tag number 28 wraps the SEQUENCE in both directions.
 */
package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class EncKrbPrivPart extends Asn1Type {
    // EncKrbPrivPart
    //	SEQUENCE
    //	{
    //      user-data       [0] OCTET STRING,
    //      timestamp       [1] KerberosTime OPTIONAL,
    //      usec            [2] Integer32 OPTIONAL,
    //      seq-number      [3] Integer32 OPTIONAL,
    //      s-address       [4] HostAddress,
    //      r-address       [5] HostAddress OPTIONAL
    //	}

    public static final Asn1Tag TAG = new Asn1Tag((short) 64, (short) 32, 28);

    /**
     * Required: decode throws Asn1MissingRequiredException without tag [0], and encode calls it
     * unconditionally, so it must be non-null before encoding; s_address under [4] follows the
     * same rule.
     */
    public Asn1OctetString user_data; /* 0 */
    /**
     * Null means absent: encode skips the field and decode leaves it null when its tag is not
     * next.
     */
    public KerberosTime timestamp; /* 1 Optional */
    public Asn1Integer usec; /* 2 Optional */
    public Asn1Integer seq_number; /* 3 Optional */
    public HostAddress s_address; /* 4 */
    public HostAddress r_address; /* 5 Optional */

    public EncKrbPrivPart() {
    }

    public EncKrbPrivPart(Asn1OctetString user_data,
                          HostAddress s_address) {
        this.user_data = user_data;
        this.s_address = s_address;
    }

    public EncKrbPrivPart(Asn1OctetString user_data,
                          KerberosTime timestamp,
                          Asn1Integer usec,
                          Asn1Integer seq_number,
                          HostAddress s_address,
                          HostAddress r_address) {
        this.user_data = user_data;
        this.timestamp = timestamp;
        this.usec = usec;
        this.seq_number = seq_number;
        this.s_address = s_address;
        this.r_address = r_address;
    }

    /**
     * Wraps every primitive argument, so timestamp, usec and seq_number are always set and
     * encoded; only r_address may stay null and be omitted.
     */
    public EncKrbPrivPart(byte[] user_data,
                          String timestamp,
                          long usec,
                          long seq_number,
                          HostAddress s_address,
                          HostAddress r_address) {
        this.user_data = new Asn1OctetString(user_data);
        this.timestamp = new KerberosTime(timestamp);
        this.usec = new Asn1Integer(usec);
        this.seq_number = new Asn1Integer(seq_number);
        this.s_address = s_address;
        this.r_address = r_address;
    }

    public EncKrbPrivPart(byte[] user_data,
                          HostAddress s_address) {
        this.user_data = new Asn1OctetString(user_data);
        this.s_address = s_address;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer srcBuf, boolean implicit, int explicitlen) {
        try {
            Asn1BerDecodeContext b = null;
            int _lm;
            IntHolder l = new IntHolder();
            int lm;

            if (implicit) {
                // The application tag's returned length is dropped; the SEQUENCE header read next
                // supplies the length that bounds the fields.
                matchTag(srcBuf, TAG);
            }

            lm = matchTag(srcBuf, Asn1Tag.SEQUENCE);
            _lm = lm;

            // Clears all six fields so optional ones missing from this input do not keep values
            // from an earlier decode.
            init();
            // The context counts off the lm content bytes, so matchElemTag looks only inside this
            // SEQUENCE and expired reports its end.
            b = new Asn1BerDecodeContext(srcBuf, _lm);

            // Tests the next tag against context class, constructed, number 0 and stores the
            // element length in l.
            if (!b.matchElemTag((short) 128, (short) 32, 0, l, true))
                throw new Asn1MissingRequiredException(srcBuf);
            user_data = new Asn1OctetString();
            user_data.decode(srcBuf, true, l.value);

            // Optional fields skip when their tag is not next; input with [0], [3], [4] leaves
            // timestamp and usec null.
            if (b.matchElemTag((short) 128, (short) 32, 1, l, true)) {
                timestamp = new KerberosTime();
                timestamp.decode(srcBuf, true, l.value);
            }
            if (b.matchElemTag((short) 128, (short) 32, 2, l, true)) {
                usec = new Asn1Integer();
                usec.decode(srcBuf, true, l.value);
            }
            if (b.matchElemTag((short) 128, (short) 32, 3, l, true)) {
                seq_number = new Asn1Integer();
                seq_number.decode(srcBuf, true, l.value);
            }

            if (!b.matchElemTag((short) 128, (short) 32, 4, l, true))
                throw new Asn1MissingRequiredException(srcBuf);
            s_address = new HostAddress();
            s_address.decode(srcBuf, true, l.value);

            if (b.matchElemTag((short) 128, (short) 32, 5, l, true)) {
                r_address = new HostAddress();
                r_address.decode(srcBuf, true, l.value);
            }

            // Leftover bytes tagged 0 to 5 mean a field repeated or out of place: input [0], [4],
            // [1] decodes two fields, [5] fails to match, then [1] throws Asn1SeqOrderException.
            if (!b.expired()) {
                Asn1Tag tag = srcBuf.peekTag();
                if (tag.equals((short) 128, (short) 32, 0) ||
                        tag.equals((short) 128, (short) 32, 1) ||
                        tag.equals((short) 128, (short) 32, 2) ||
                        tag.equals((short) 128, (short) 32, 3) ||
                        tag.equals((short) 128, (short) 32, 4) ||
                        tag.equals((short) 128, (short) 32, 5)
                )
                    throw new Asn1SeqOrderException();
            }
        } catch (Throwable undeclared$) {
            // Any failure, checked or not, leaves unchanged, although decode declares none.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer destBuf, boolean implicit) {
        int _aal = 0;

        int _ll;

        // Each content is encoded before the [n] header that ends up in front of it; _ll carries
        // the content size that header needs.
        if (r_address != null)
            _aal += (_ll = r_address.encode(destBuf, true)) + destBuf.encodeTagAndLength(
                    (short) 128, (short) 32, 5, _ll);

        // If s_address encodes to 12 bytes, the [4] header takes 2 (short-form length under 128)
        // and _aal grows by 14.
        _aal += (_ll = s_address.encode(destBuf, true)) + destBuf.encodeTagAndLength(
                (short) 128, (short) 32, 4, _ll);

        if (seq_number != null)
            _aal += (_ll = seq_number.encode(destBuf, true)) + destBuf.encodeTagAndLength(
                    (short) 128, (short) 32, 3, _ll);
        if (usec != null)
            _aal += (_ll = usec.encode(destBuf, true)) + destBuf.encodeTagAndLength(
                    (short) 128, (short) 32, 2, _ll);
        if (timestamp != null)
            _aal += (_ll = timestamp.encode(destBuf, true)) + destBuf.encodeTagAndLength(
                    (short) 128, (short) 32, 1, _ll);
        _aal += (_ll = user_data.encode(destBuf, true)) + destBuf.encodeTagAndLength(
                (short) 128, (short) 32, 0, _ll);
        _aal += destBuf.encodeTagAndLength(
                Asn1Tag.SEQUENCE, _aal);

        // The returned count includes every header written, this outer tag too.
        if (implicit) _aal += destBuf.encodeTagAndLength(TAG, _aal);
        return _aal;
    }

    public void init() {
        user_data = null;
        timestamp = null;
        usec = null;
        seq_number = null;
        s_address = null;
        r_address = null;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable is rethrown as is; the return type lets
        // callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
