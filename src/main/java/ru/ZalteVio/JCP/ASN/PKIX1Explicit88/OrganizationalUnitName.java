package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1PrintableString;

/**
 * OrganizationalUnitName of an O/R address: a PrintableString of 1 to 32 characters.
 */
public class OrganizationalUnitName extends Asn1PrintableString {

    public OrganizationalUnitName() {
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) {
        super.decode(buffer, explicit, implicitLength);
        checkSize();
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) {
        checkSize();
        return super.encode(buffer, explicit);
    }

    private void checkSize() {
        if (getLength() < 1 || getLength() > 32) {
            throw new Asn1ConsVioException("value.getLength()", getLength());
        }
    }
}
