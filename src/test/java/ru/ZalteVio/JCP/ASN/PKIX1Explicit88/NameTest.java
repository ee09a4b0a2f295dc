package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1DerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1OpenType;
import com.solnero.asn1j.runtime.Asn1UTF8String;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.params.DHParameters;
import org.junit.Test;

/** A certificate Name and DH domain parameters, read and written as Bouncy Castle does. */
public class NameTest {

    private static byte[] reencode(byte[] der) throws Exception {
        Name name = new Name();
        name.decode(new Asn1BerDecodeBuffer(der));
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        name.encode(buffer, true);
        return buffer.getMsgCopy();
    }

    @Test
    public void nameRoundTripsWithItsAttributes() throws Exception {
        byte[] der = new X500Name("CN=Иванов Иван,O=Банк,C=RU,E=a@b.ru").getEncoded(ASN1Encoding.DER);
        Name name = new Name();
        name.decode(new Asn1BerDecodeBuffer(der));
        RDNSequence rdns = (RDNSequence) name.getElement();
        assertEquals(4, rdns.elements.length);
        AttributeTypeAndValue cn = rdns.elements[0].elements[0];
        assertEquals("2.5.4.3", cn.type.toString());
        Asn1UTF8String value = new Asn1UTF8String();
        value.decode(new Asn1BerDecodeBuffer(((Asn1OpenType) cn.value).value));
        assertEquals("Иванов Иван", value.value);
        assertArrayEquals(der, reencode(der));

        // The members of a multi-valued RDN are a DER SET OF, written sorted.
        byte[] multi = new X500Name("CN=Zed+OU=Alpha+O=Mid").getEncoded(ASN1Encoding.DER);
        assertArrayEquals(multi, reencode(multi));
    }

    @Test
    public void dhDomainParametersKeepTheirPrime() throws Exception {
        DHParameters group = DHStandardGroups.rfc2409_1024;
        byte[] der = new org.bouncycastle.asn1.x9.DomainParameters(group.getP(), group.getG(), group.getQ(), null, null)
                .getEncoded(ASN1Encoding.DER);
        DomainParameters params = new DomainParameters();
        params.decode(new Asn1BerDecodeBuffer(der));
        assertEquals(group.getP(), params.p.value);
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        params.encode(buffer, true);
        assertArrayEquals(der, buffer.getMsgCopy());
    }
}
