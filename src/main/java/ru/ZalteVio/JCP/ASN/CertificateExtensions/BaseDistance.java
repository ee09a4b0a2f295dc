/*
 * Wraps an INTEGER that must not be negative, checking the value after decoding and again before
 * encoding, so -1 is rejected both ways while 0 passes.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;

import java.io.IOException;

public class BaseDistance extends Asn1Integer  {

    public BaseDistance() {
        super();
    }

    public BaseDistance(long value_) {
        super(value_);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception {
        super.decode(buf, explicit, implicitLen);
        // The check runs after super.decode, so value has already been overwritten when the
        // exception is thrown.
        if (value < 0)
            throw new Asn1ConsVioException("value", value);
        return;
        }
    
    @Override
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception {
        if (value < 0)
            throw new Asn1ConsVioException("value", value);
        return super.encode(buf, explicit);
    }
    
}
