/*
 * Holds an ASN.1 ENUMERATED service code limited to the four constants 1 to 4, decoded and encoded
 * in BER through the base enumerated type. Both directions check the value: decode checks it after
 * reading, and encode checks it before writing anything.
 */
package ru.ZalteVio.JCP.ASN.Name_Service;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

public class NSServiceType extends Asn1Enumerated {
    public static final int checkName = 3;
    public static final int deleteName = 2;
    public static final int registerName = 1;
    public static final int reserveName = 4;

    public NSServiceType() {
    }

    public NSServiceType(int value) {
        super(value);
    }

    @Override
    public void decode(
            Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean b, int i) {
        super.decode(asn1BerDecodeBuffer, b, i);
        // The range check runs after super.decode has consumed the bytes, so a value such as 5
        // throws Asn1InvalidEnumException with the buffer already past the element.
        if (((value != 1) &&
                (value != 2) &&
                (value != 3) &&
                (value != 4)))
            throw new Asn1InvalidEnumException(value);

    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean b) {
        if (((value != 1) &&
                (value != 2) &&
                (value != 3) &&
                (value != 4)))
            throw new Asn1InvalidEnumException(value);

        return super.encode(asn1BerEncodeBuffer, b);
    }

}
