/*
 * Pairs the response information with an error notice in one SEQUENCE, and both are required.
 * Decode reads NSRespInfo and then NSErrorNotice, finding each by the universal SEQUENCE tag.
 * Encode writes them in reverse, so the information comes before the notice in the output.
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

/**
 * CMS объект ответа службы присвоения имен.
 *
 */
public class NSResponse extends Asn1Type {

    /**
     * Тип ответа службы (привязка, редактировать, удалить, читать, и т.п.)
     * идентичен задаваемому в запросе.
     */
    public NSRespInfo nsRespInfo;

    /**
     * Часть сообщения, возврат службы при возникновении ошибок.
     */
    public NSErrorNotice nsErrorNote;

    public NSResponse() {
    }

    public NSResponse(NSRespInfo nsrespinfo, NSErrorNotice nserrornotice) {
        nsRespInfo = nsrespinfo;
        nsErrorNote = nserrornotice;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean flag,
                       int i) {
        if (flag)
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        // Clears both fields first, so no part from a previous decode is kept.
        init();
        Asn1BerDecodeContext asn1BerDecodeContext = new Asn1BerDecodeContext(
                asn1BerDecodeBuffer, i);
        IntHolder intholder = new IntHolder();
        // Both parts carry the same tag, so only their order separates them; a response that lacks
        // the notice fails at the second match.
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intholder,
                false))
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
        nsRespInfo = new NSRespInfo();
        nsRespInfo.decode(asn1BerDecodeBuffer, true, intholder.value);
        if (!asn1BerDecodeContext.matchElemTag((short) 0, (short) 32, 16, intholder,
                false))
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer);
        nsErrorNote = new NSErrorNotice();
        nsErrorNote.decode(asn1BerDecodeBuffer, true, intholder.value);
        // Only a third SEQUENCE left in the content is reported as out of order.
        if (!asn1BerDecodeContext.expired())
            if (asn1BerDecodeBuffer.peekTag().equals((short) 0, (short) 32, 16))
                throw new Asn1SeqOrderException();
    }

    @Override
    public int encode(Asn1BerEncodeBuffer asn1BerEncodeBuffer, boolean flag) {
        int i = 0;
        // Both fields must be non-null, since neither is optional in this type.
        i += nsErrorNote.encode(asn1BerEncodeBuffer, true);
        i += nsRespInfo.encode(asn1BerEncodeBuffer, true);
        if (flag)
            i += asn1BerEncodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    /**
     * Called at the start of decode, and it can also reset the object before reuse.
     */
    public void init() {
        nsRespInfo = null;
        nsErrorNote = null;
    }
}
