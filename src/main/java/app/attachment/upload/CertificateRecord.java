/*
 * Holds the fields of a certificate and serializes them into a little-endian binary layout, which
 * can also be Base64 encoded without line breaks. toBytes writes the fields in a fixed order:
 * version, subject, issuer, the start and end of validity as day counts, and the serial number.
 * Zero terminators follow the strings and the serial. toBase64 only encodes that same output.
 */
package app.attachment.upload;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Запись сертификата
 */
public final class CertificateRecord {
    public final int version;
    public final String subject;
    public final java.math.BigInteger serial;
    public final String issuer;
    public final long validFrom;
    public final long validTo;

    /**
     * Конструктор
     * @param version версия
     * @param subject владелец
     * @param serial серийный номер
     * @param issuer сертификат выдан
     * @param validFrom действует с
     * @param validTo действует до
     */
    public CertificateRecord(int version, String subject, java.math.BigInteger serial, String issuer, long validFrom, long validTo) {
        this.version = version;
        this.subject = subject;
        this.serial = serial;
        this.issuer = issuer;
        this.validFrom = validFrom;
        this.validTo = validTo;
    }

    public byte[] toBase64() {
        return Base64.encode(toBytes(), Base64.NO_WRAP);
    }

    /**
     * Преобразование в набор байт
     * @return набор байт
     */
    public byte[] toBytes() {
        // The 500 is only a starting capacity, and the buffer grows as bytes are appended.
        ByteArrayBuffer buf = new ByteArrayBuffer(500);

        byte[] b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(version).array();
        buf.append(b, 0, b.length);

        // The subject is UTF-16LE and ends with two zero bytes, a wide terminator. The issuer is
        // ASCII and ends with one zero byte, so any non-ASCII issuer character is written as '?'.
        b = subject.getBytes(StandardCharsets.UTF_16LE);
        buf.append(b, 0, b.length);
        buf.append(0);
        buf.append(0);

        b = issuer.getBytes(StandardCharsets.US_ASCII);
        buf.append(b, 0, b.length);
        buf.append(0);

        // Days are counted from January 2 of year 1 (GregorianCalendar months start at 0), in the
        // default time zone. The millisecond difference is divided by 86,400,000 and cast to int,
        // which truncates it. So two timestamps exactly one day apart give counts that differ by
        // one.
        Calendar cal = new GregorianCalendar(1, 0, 2);
        Calendar valid = new GregorianCalendar();

        valid.setTimeInMillis(validFrom);
        int days = (int)((valid.getTime().getTime() - cal.getTime().getTime()) / (1000L * 60 * 60 * 24));
        b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(days).array();
        buf.append(b, 0, b.length);

        valid.setTimeInMillis(validTo);
        days = (int)((valid.getTime().getTime() - cal.getTime().getTime()) / (1000L * 60 * 60 * 24));
        b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(days).array();
        buf.append(b, 0, b.length);

        b = SignatureUtils.bigIntegerToBytes(serial);
        buf.append(b, 0, b.length);
        buf.append(0);

        return buf.toByteArray();

    }
}
