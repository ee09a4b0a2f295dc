/*
 * Wraps a BER INTEGER for a version number whose only named value is v1 = 1; decode and encode
 * just delegate to the base integer type.
 */
package ru.ZalteVio.JCP.ASN.Name_Service;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;

public class NSVersion extends Asn1Integer {

    public static final int v1 = 1;

    public NSVersion() {
    }

    public NSVersion(long l) {
        super(l);
    }

    /**
     * Unlike NSServiceType, no range check is made, so values other than 1 decode and encode
     * without error.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean b, int i) {
        super.decode(asn1BerDecodeBuffer, b, i);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean b) {
        return super.encode(asn1BerEncodeBuffer, b);
    }

}
