/*
 * Encodes and decodes the general part of a naming-service response. It holds an optional version
 * under primitive context tag [0], a required response time as a universal GeneralizedTime, a
 * required status record as a universal SEQUENCE, and optional extensions under constructed
 * context tag [1]. Decode reads the fields in that order and nests each one inside the branch for
 * the one before, so a missing time or status stops decoding with a missing-required error. Encode
 * writes the same fields from last to first and skips version and extensions when they are null,
 * which is their state after the two shorter constructors.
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

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Extensions;

/**
 * Общая информация ответа - версия, время ответа, данные ответа.
 *
 */
public class NSRespInfo extends Asn1Type {

    /**
     * Версия.
     */
    public NSVersion version;

    /**
     * Время ответа.
     */
    public Asn1GeneralizedTime responseTime;

    /**
     * Специфический статус для службы имен записи.
     */
    public NSStatusInfo nsStatus;

    /**
     * Расширения (необязательное поле).
     */
    public Extensions extensions;

    public NSRespInfo() {
    }

    public NSRespInfo(long l, String s, NSStatusInfo nsstatusinfo,
                      Extensions extensions1) {
        version = new NSVersion(l);
        responseTime = new Asn1GeneralizedTime(s);
        nsStatus = nsstatusinfo;
        extensions = extensions1;
    }

    public NSRespInfo(Asn1GeneralizedTime asn1generalizedtime,
                      NSStatusInfo nsstatusinfo) {
        responseTime = asn1generalizedtime;
        nsStatus = nsstatusinfo;
    }

    public NSRespInfo(String s, NSStatusInfo nsstatusinfo) {
        responseTime = new Asn1GeneralizedTime(s);
        nsStatus = nsstatusinfo;
    }

    public NSRespInfo(NSVersion nsversion, Asn1GeneralizedTime asn1generalizedtime,
                      NSStatusInfo nsstatusinfo, Extensions extensions1) {
        version = nsversion;
        responseTime = asn1generalizedtime;
        nsStatus = nsstatusinfo;
        extensions = extensions1;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag,
                       int i) {
        if (flag)
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        // Clears every field first, so after decode a null version or null extensions means the
        // field was absent in the input.
        init();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(
                asn1BerDecodeBuffer, i);
        IntHolder intholder = new IntHolder();
        // The version is optional and may be skipped; the next match then starts at the response
        // time.
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 0, 0, intholder,
                true)) {
            version = new NSVersion();
            version.decode(asn1BerDecodeBuffer, false, intholder.value);
        }
        if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 0, 24, intholder,
                false)) {
            responseTime = new Asn1GeneralizedTime(true);
            responseTime.decode(asn1BerDecodeBuffer, true, intholder.value);
            if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intholder,
                    false)) {
                nsStatus = new NSStatusInfo();
                nsStatus.decode(asn1BerDecodeBuffer, true, intholder.value);
                // Extensions are looked for only after a status; when the [1] tag matches,
                // Extensions is decoded with its own tag check off, over the length in intholder.
                if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 1,
                        intholder, true)) {
                    extensions = new Extensions();
                    extensions.decode(asn1BerDecodeBuffer, false, intholder.value);
                }
                // Leftover content that begins with the tag of any field already handled, such as
                // a second [0] version at the end, throws Asn1SeqOrderException; other tags are
                // not checked here.
                if (!asn1BerDecodeContext.expired()) {
                    Asn1Tag asn1Tag = asn1BerDecodeBuffer.peekTag();
                    if (asn1Tag.equals((short) 128, (short) 0, 0)
                            || asn1Tag.equals((short) 0, (short) 0, 24)
                            || asn1Tag.equals((short) 0, (short) 32, 16)
                            || asn1Tag.equals((short) 128, (short) 32, 1))
                        throw new Asn1SeqOrderException();
                }
            } else {
                throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
            }
        } else {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag) {
        int i = 0;
        if (extensions != null) {
            int j = extensions.encode(asn1BerEncodeBuffer, false);
            i += j;
            i += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 1,
                    j);
        }
        // nsStatus and responseTime must be set; encoding them after extensions places them before
        // extensions in the finished bytes.
        i += nsStatus.encode(asn1BerEncodeBuffer, true);
        i += responseTime.encode(asn1BerEncodeBuffer, true);
        if (version != null) {
            int k = version.encode(asn1BerEncodeBuffer, false);
            i += k;
            i += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 0, 0, k);
        }
        // With flag false only the content length is returned, for a caller that writes its own
        // tag.
        if (flag)
            i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    public void init() {
        version = null;
        responseTime = null;
        nsStatus = null;
        extensions = null;
    }
}
