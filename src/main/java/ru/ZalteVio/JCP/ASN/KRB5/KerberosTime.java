/*
 * A generalized-time value type; the no-argument constructor behaves the same as calling the zulu
 * constructor with true.
 */
package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1GeneralizedTime;

public class KerberosTime extends Asn1GeneralizedTime
{
    public KerberosTime ()
    {
        super (true);
    }

    public KerberosTime (String value)
    {
        super (value);
    }

    public KerberosTime (String value, boolean zulu)
    {
        super (value, zulu);
    }

    public KerberosTime (boolean zulu)
    {
        super (zulu);
    }
}
