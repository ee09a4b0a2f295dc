/*
 * Represents an error notice from the naming service: a required status record followed by an
 * optional transaction identifier under constructed context tag [0]. Decode reads the status, then
 * reads the identifier if that tag comes next. Encode writes the identifier first and the status
 * second, because each part is placed in front of the bytes already written. The [0] tag and
 * length wrap whatever GeneralName encodes when called with its flag false.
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
import ru.ZalteVio.JCP.ASN.PKIXCMP.PKIStatusInfo;

/**
 * CMS объект сообщение об ошибке от службы присвоения имен
 *
 */
public class NSErrorNotice extends Asn1Type {

    /**
     * Статус транзакции.
     */
    public PKIStatusInfo transactionStatus;

    /**
     * Идентификатор транзакции, управляемой приемником сообщения
     * (необязательное поле).
     */
    public GeneralName transactionIdentifier;

    public NSErrorNotice() {
    }

    public NSErrorNotice(PKIStatusInfo pkistatusinfo) {
        transactionStatus = pkistatusinfo;
    }

    public NSErrorNotice(PKIStatusInfo pkistatusinfo, GeneralName generalname) {
        transactionStatus = pkistatusinfo;
        transactionIdentifier = generalname;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag,
                       int i) {
        if (flag)
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        // Clears both fields before reading, so no value from a previous decode is kept.
        init();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(
                asn1BerDecodeBuffer, i);
        IntHolder intholder = new IntHolder();
        // The status comes first and is required; if no universal SEQUENCE is found here, decoding
        // throws.
        if (asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intholder,
                false)) {
            transactionStatus = new PKIStatusInfo();
            transactionStatus.decode(asn1BerDecodeBuffer, true, intholder.value);
            // The identifier is looked for only right after the status; any tag other than
            // constructed [0] leaves it null.
            if (asn1BerDecodeContext.matchElemTag((short) 128, (short) 32, 0,
                    intholder, true)) {
                transactionIdentifier = new GeneralName();
                transactionIdentifier.decode(asn1BerDecodeBuffer, false,
                        intholder.value);
            }
            // A second status SEQUENCE or a second [0] element left in the content is reported as
            // an ordering error; other tags pass without error here.
            if (!asn1BerDecodeContext.expired()) {
                Asn1Tag asn1Tag = asn1BerDecodeBuffer.peekTag();
                if (asn1Tag.equals((short) 0, (short) 32, 16)
                        || asn1Tag.equals((short) 128, (short) 32, 0))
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
        // A null identifier is simply omitted, but transactionStatus must be non-null when encode
        // reaches it.
        if (transactionIdentifier != null) {
            int j = transactionIdentifier.encode(asn1BerEncodeBuffer, false);
            i += j;
            i += asn1BerEncodeBuffer.encodeTagAndLength((short) 128, (short) 32, 0,
                    j);
        }
        i += transactionStatus.encode(asn1BerEncodeBuffer, true);
        if (flag)
            i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    public void init() {
        transactionStatus = null;
        transactionIdentifier = null;
    }
}
