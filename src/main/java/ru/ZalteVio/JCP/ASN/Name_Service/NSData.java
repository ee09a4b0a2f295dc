/*
 * Carries the request data for the naming service: a reserved period and a name type, both
 * integers with default values, and a required name record. init and the shorter constructors set
 * the defaults 0 and 1, so decode keeps them when the optional context-tagged fields [0] and [1]
 * are absent. Encode leaves a field out when it still equals its default. Encoding runs from the
 * last field to the first, because each tag and length is written after its content and lands in
 * front of it.
 */
package ru.ZalteVio.JCP.ASN.Name_Service;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * Объект запроса к службе именования.
 *
 */
public class NSData extends Asn1Type {

    /**
     * Срок действий решения в секундах.
     */
    public Asn1Integer reservedPeriod;

    /**
     * Флаг типа имени (ненулевое значение - краткое).
     */
    public Asn1Integer nameType;

    /**
     * Создаваемое, модифицируемое, или считываемое отображаемое
     * имя (или псевдоним) с возможно дополнительной информацией.
     */
    public NameInfo nsName;

    public NSData() {
        reservedPeriod = new Asn1Integer(0L);
        nameType = new Asn1Integer(1L);
    }

    public NSData(long l, long l1, NameInfo nameinfo) {
        reservedPeriod = new Asn1Integer(l);
        nameType = new Asn1Integer(l1);
        nsName = nameinfo;
    }

    public NSData(Asn1Integer asn1integer, Asn1Integer asn1integer1,
                  NameInfo nameinfo) {
        reservedPeriod = asn1integer;
        nameType = asn1integer1;
        nsName = nameinfo;
    }

    public NSData(NameInfo nameinfo) {
        reservedPeriod = new Asn1Integer(0L);
        nameType = new Asn1Integer(1L);
        nsName = nameinfo;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag,
                       int i) throws java.io.IOException {
        if (flag)
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        // Resets to the defaults before reading, so a value from an earlier decode of this object
        // is not kept when a field is absent.
        init();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(
                asn1BerDecodeBuffer, i);
        IntHolder intholder = new IntHolder();
        // Context tag [0] stands in for the INTEGER tag, so the value is read with its own tag
        // check off, over the length the match stored in intholder.
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 0, intholder,
                true)) {
            reservedPeriod = new Asn1Integer();
            reservedPeriod.decode(asn1BerDecodeBuffer, false, intholder.value);
        }
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 1, intholder,
                true)) {
            nameType = new Asn1Integer();
            nameType.decode(asn1BerDecodeBuffer, false, intholder.value);
        }
        // The name must be a universal constructed SEQUENCE; if it is missing, decoding fails with
        // a missing-required error even when both integers were present.
        if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intholder,
                false)) {
            nsName = new NameInfo();
            nsName.decode(asn1BerDecodeBuffer, true, intholder.value);
            // Leftover content that starts with [0] or [1] means an integer came after the name,
            // which is out of order.
            if (!asn1BerDecodeContext.expired()) {
                Asn1Tag asn1Tag = asn1BerDecodeBuffer.peekTag();
                if (asn1Tag.equals((short) 128, (short) 0, 0)
                        || asn1Tag.equals((short) 128, (short) 0, 1))
                    throw new Asn1SeqOrderException();
            }
            return;
        } else {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag) {
        int i = 0;
        i += nsName.encode(asn1BerEncodeBuffer, true);
        // Example: with nameType 0 the value takes one content byte, and the [1] tag and short
        // length add two more, so three bytes join the total.
        if (!nameType.equals(1L)) {
            int j = nameType.encode(asn1BerEncodeBuffer, false);
            i += j;
            i += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 1, j);
        }
        if (!reservedPeriod.equals(0L)) {
            int k = reservedPeriod.encode(asn1BerEncodeBuffer, false);
            i += k;
            i += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 0, k);
        }
        if (flag)
            i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    public void init() {
        reservedPeriod = new Asn1Integer(0L);
        nameType = new Asn1Integer(1L);
        nsName = null;
    }
}
