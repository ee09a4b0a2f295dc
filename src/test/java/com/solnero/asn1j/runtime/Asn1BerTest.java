package com.solnero.asn1j.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.junit.Test;

/** The BER/DER runtime, its encodings compared with Bouncy Castle's. */
public class Asn1BerTest {

    static byte[] encode(Asn1Type value) throws Exception {
        Asn1BerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        value.encode(buffer, true);
        return buffer.getMsgCopy();
    }

    static byte[] der(ASN1Primitive value) throws Exception {
        return value.getEncoded(ASN1Encoding.DER);
    }

    static <T extends Asn1Type> T decode(T value, byte[] data) throws Exception {
        value.decode(new Asn1BerDecodeBuffer(data));
        return value;
    }

    @Test
    public void integersMatchDer() throws Exception {
        for (long v : new long[] {0, 127, 128, -128, -129, 65535, -65536, Long.MAX_VALUE, Long.MIN_VALUE}) {
            assertArrayEquals("" + v, der(new ASN1Integer(v)), encode(new Asn1Integer(v)));
            assertEquals(v, decode(new Asn1Integer(), der(new ASN1Integer(v))).value);
        }
        BigInteger big = BigInteger.ONE.shiftLeft(2047).add(BigInteger.valueOf(12345)).negate();
        assertArrayEquals(der(new ASN1Integer(big)), encode(new Asn1BigInteger(big)));
        assertEquals(big, decode(new Asn1BigInteger(), der(new ASN1Integer(big))).value);
    }

    @Test
    public void indefiniteLengthsDecode() throws Exception {
        byte[] data = new byte[3000];
        new java.util.Random(1).nextBytes(data);
        byte[] ber = new BEROctetString(data, 1000).getEncoded();
        assertEquals(0x80, ber[1] & 0xFF);
        assertArrayEquals(data, decode(new Asn1OctetString(), ber).value);
        assertArrayEquals(der(new DEROctetString(data)), encode(new Asn1OctetString(data)));

        // An open type keeps a nested indefinite element whole and leaves the next one to be read.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new BERSequence(new ASN1Integer(7)));
        v.add(new ASN1Integer(8));
        byte[] nested = new BERSequence(v).getEncoded();
        byte[] withTail = Arrays.copyOf(nested, nested.length + 3);
        System.arraycopy(new byte[] {2, 1, 9}, 0, withTail, nested.length, 3);
        Asn1BerDecodeBuffer buffer = new Asn1BerDecodeBuffer(withTail);
        Asn1OpenType open = new Asn1OpenType();
        open.decode(buffer, true, 0);
        assertArrayEquals(nested, open.value);
        Asn1Integer after = new Asn1Integer();
        after.decode(buffer, true, 0);
        assertEquals(9L, after.value);
    }

    @Test
    public void highTagNumbersMatchDer() throws Exception {
        for (int tagNo : new int[] {30, 31, 128, 16384}) {
            Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
            int len = new Asn1Integer(5).encode(buffer, true);
            len += buffer.encodeTagAndLength((short) 128, (short) 32, tagNo, len);
            byte[] expected = der(new DERTaggedObject(true, tagNo, new ASN1Integer(5)).toASN1Primitive());
            assertArrayEquals("tag " + tagNo, expected, buffer.getMsgCopy());
            assertEquals(expected.length, len);
            Asn1Tag tag = new Asn1Tag();
            assertEquals(3, new Asn1BerDecodeBuffer(expected).decodeTagAndLength(tag));
            assertEquals(new Asn1Tag((short) 128, (short) 32, tagNo), tag);
        }
    }

    @Test
    public void objectIdentifiersMatchDer() throws Exception {
        for (String oid : new String[] {"1.2.643.7.1.1.1.1", "2.999.3", "0.9.2342.19200300.100.1.25", "1.3.6.1.4.1.2147483647"}) {
            int[] arcs = Arrays.stream(oid.split("\\.")).mapToInt(Integer::parseInt).toArray();
            assertArrayEquals(oid, der(new ASN1ObjectIdentifier(oid)), encode(new Asn1ObjectIdentifier(arcs)));
            assertEquals(oid, decode(new Asn1ObjectIdentifier(), der(new ASN1ObjectIdentifier(oid))).toString());
        }
    }

    @Test
    public void stringsKeepTheirCharsets() throws Exception {
        String text = "Тестовый ключ №1";
        assertArrayEquals(der(new DERUTF8String(text)), encode(new Asn1UTF8String(text)));
        assertEquals(text, decode(new Asn1UTF8String(), der(new DERUTF8String(text))).value);
        assertArrayEquals(der(new DERBMPString(text)), encode(new Asn1BMPString(text)));
        assertEquals(text, decode(new Asn1BMPString(), der(new DERBMPString(text))).value);
        assertEquals(3, new Asn1UniversalString("a\uD83D\uDE00b").getLength());
        for (Asn1Type outOfCharset : new Asn1Type[] {new Asn1PrintableString("a@b"), new Asn1IA5String(text)}) {
            try {
                encode(outOfCharset);
                fail();
            } catch (Asn1Exception expected) {
            }
        }
    }

    @Test
    public void badInputIsRefused() throws Exception {
        try {
            decode(new Asn1Integer(), new byte[] {2, 5, 1});
            fail();
        } catch (Asn1EndOfBufferException expected) {
        }
        try {
            decode(new Asn1Integer(), der(new DEROctetString(new byte[1])));
            fail();
        } catch (Asn1Exception expected) {
        }
    }
}
