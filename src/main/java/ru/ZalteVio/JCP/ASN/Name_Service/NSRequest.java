/*
 * Builds the naming-service request message from three parts: general request information, the
 * service-specific NSData block, and an optional transaction identifier under constructed context
 * tag [0]. Decode reads the parts in that order and gives each nested type its length through the
 * shared decode context. It throws when a required part is missing. Encode walks the same parts in
 * reverse, because each part is written in front of what is already in the buffer, so the bytes
 * come out in the declared order.
 */
package ru.ZalteVio.JCP.ASN.Name_Service;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralName;

/**
 * CMS объект запроса к службе присвоения имен.
 */
public class NSRequest extends Asn1Type {

    /**
     * Общая информация запроса - версия, тип сервиса, время запроса, адрес
     * заявителя.
     */
    public NSRequestInformation requestInformation;

    /**
     * Блок информации зависящая от НС сервиса.
     */
    public NSData nsData;

    /**
     * Идентификатор транзакции, управляемой приемником сообщения
     * (необязательное поле).
     */
    public GeneralName transactionIdentifier;

    public NSRequest() {
    }

    public NSRequest(NSRequestInformation nsrequestinformation, NSData nsdata) {
        requestInformation = nsrequestinformation;
        nsData = nsdata;
    }

    public NSRequest(NSRequestInformation nsrequestinformation, NSData nsdata,
                     GeneralName generalname) {
        requestInformation = nsrequestinformation;
        nsData = nsdata;
        transactionIdentifier = generalname;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag,
                       int i) throws java.io.IOException {
        if (flag)
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        init();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(
                asn1BerDecodeBuffer, i);
        IntHolder intholder = new IntHolder();
        // Both required parts share the universal SEQUENCE tag, so only their position tells them
        // apart; the first match is always taken as the request information.
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intholder,
                false))
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
        requestInformation = new NSRequestInformation();
        requestInformation.decode(asn1BerDecodeBuffer, true, intholder.value);
        // The second SEQUENCE must follow at once; a request holding only one part fails here.
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intholder,
                false))
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
        nsData = new NSData();
        // NSData resets its integers to 0 and 1 before reading, so integers omitted from the input
        // take those defaults.
        nsData.decode(asn1BerDecodeBuffer, true, intholder.value);
        if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 0, intholder,
                true)) {
            transactionIdentifier = new GeneralName();
            transactionIdentifier.decode(asn1BerDecodeBuffer, false, intholder.value);
        }
        // A stray SEQUENCE or [0] element left after the identifier is treated as a repeated or
        // misplaced part.
        if (!asn1BerDecodeContext.expired()) {
            Asn1Tag asn1Tag = asn1BerDecodeBuffer.peekTag();
            if (asn1Tag.equals((short) 0, (short) 32, 16)
                    || asn1Tag.equals((short) 128, (short) 32, 0))
                throw new Asn1SeqOrderException();
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag) {
        int i = 0;
        if (transactionIdentifier != null) {
            int j = transactionIdentifier.encode(asn1BerEncodeBuffer, false);
            i += j;
            i += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 0,
                    j);
        }
        // Order matters here: nsData is written before requestInformation so that, once both are
        // prepended, requestInformation comes first in the output.
        i += nsData.encode(asn1BerEncodeBuffer, true);
        i += requestInformation.encode(asn1BerEncodeBuffer, true);
        if (flag)
            i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    public void init() {
        requestInformation = null;
        nsData = null;
        transactionIdentifier = null;
    }
}
