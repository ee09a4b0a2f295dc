/*
 * Encodes and decodes the general part of a naming-service request. It holds an optional version
 * under primitive context tag [0], a required service type tagged as a universal ENUMERATED, a
 * required request time as a universal GeneralizedTime, and an optional requester under
 * constructed context tag [1]. Decode checks these fields one after another and throws a
 * missing-required error as soon as the service type or the time is absent. Encode writes them
 * from last to first and skips optional fields that are null. The constructors that take no
 * version or requester leave those fields null, so they are omitted.
 */
package ru.ZalteVio.JCP.ASN.Name_Service;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1GeneralizedTime;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralNames;

/**
 * Общая информация запроса к сервису именования.
 */
public class NSRequestInformation extends Asn1Type {

    /**
     * Версия для дальнейшего развития.
     */
    public NSVersion version;

    /**
     * Привязка, редактировать, удалить, читать.
     */
    public NSServiceType service;

    /**
     * Время запроса.
     */
    public Asn1GeneralizedTime requestTime;

    /**
     * Пользователь, запрашивающий данного НС сервиса (необязательное поле).
     */
    public GeneralNames requester;

    public NSRequestInformation() {
    }

    public NSRequestInformation(int i, String s) {
        service = new NSServiceType(i);
        requestTime = new Asn1GeneralizedTime(s);
    }

    public NSRequestInformation(long l, int i, String s, GeneralNames generalnames) {
        version = new NSVersion(l);
        service = new NSServiceType(i);
        requestTime = new Asn1GeneralizedTime(s);
        requester = generalnames;
    }

    public NSRequestInformation(NSServiceType nsservicetype,
                                Asn1GeneralizedTime asn1generalizedtime) {
        service = nsservicetype;
        requestTime = asn1generalizedtime;
    }

    public NSRequestInformation(NSVersion nsversion, NSServiceType nsservicetype,
                                Asn1GeneralizedTime asn1generalizedtime, GeneralNames generalnames) {
        version = nsversion;
        service = nsservicetype;
        requestTime = asn1generalizedtime;
        requester = generalnames;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag,
                       int i) {
        // With flag false the caller has already read the outer SEQUENCE tag and passes its
        // content length in i.
        if (flag)
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        init();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(
                asn1BerDecodeBuffer, i);
        IntHolder intholder = new IntHolder();
        // The version uses [0] in place of the NSVersion tag, so it is decoded with its own tag
        // check off, over the length placed in intholder.
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 0, intholder,
                true)) {
            version = new NSVersion();
            version.decode(asn1BerDecodeBuffer, false, intholder.value);
        }
        if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 10, intholder,
                false)) {
            service = new NSServiceType();
            service.decode(asn1BerDecodeBuffer, true, intholder.value);
            if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 24, intholder,
                    false)) {
                requestTime = new Asn1GeneralizedTime(true);
                requestTime.decode(asn1BerDecodeBuffer, true, intholder.value);
                if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 1,
                        intholder, true)) {
                    requester = new GeneralNames();
                    requester.decode(asn1BerDecodeBuffer, false, intholder.value);
                }
                // Remaining content that begins with any of the four field tags means a field is
                // repeated or out of order; for example, a second ENUMERATED after the time throws
                // Asn1SeqOrderException.
                if (!asn1BerDecodeContext.expired()) {
                    Asn1Tag asn1Tag = asn1BerDecodeBuffer.peekTag();
                    if (asn1Tag.equals((short) 128, (short) 0, 0)
                            || asn1Tag.equals((short) 0, (short) 0, 10)
                            || asn1Tag.equals((short) 0, (short) 0, 24)
                            || asn1Tag.equals((short) 128, (short) 32, 1))
                        throw new Asn1SeqOrderException();
                }
            } else {
                // Reached when the service type is present but no GeneralizedTime follows it.
                throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
            }
        } else {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag) {
        int i = 0;
        if (requester != null) {
            int j = requester.encode(asn1BerEncodeBuffer, false);
            i += j;
            i += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 1,
                    j);
        }
        // requestTime and service must be non-null here; only version and requester may be left
        // unset.
        i += requestTime.encode(asn1BerEncodeBuffer, true);
        i += service.encode(asn1BerEncodeBuffer, true);
        if (version != null) {
            int k = version.encode(asn1BerEncodeBuffer, false);
            i += k;
            // Example: a version needing one content byte adds one from encode plus two for the
            // [0] tag and short length, three in all.
            i += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 0, k);
        }
        if (flag)
            i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    public void init() {
        version = null;
        service = null;
        requestTime = null;
        requester = null;
    }
}
