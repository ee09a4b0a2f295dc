package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * ASN.1 BER type of the encrypted part of a KDC reply (RFC 4120 5.4.2), the base of the
 * AS and TGS reply parts; encode writes the fields in reverse because the buffer fills from the
 * end.
 */
public class EncKDCRepPart extends Asn1Type {
    // EncKDCRepPart
    //	SEQUENCE
    //	{
    //      key             [0] EncryptionKey,
    //      last-req        [1] LastReq,
    //      nonce           [2] UInt32,
    //      key-expiration  [3] KerberosTime OPTIONAL,
    //      flags           [4] TicketFlags,
    //      authtime        [5] KerberosTime,
    //      starttime       [6] KerberosTime OPTIONAL,
    //      endtime         [7] KerberosTime,
    //      renew-till      [8] KerberosTime OPTIONAL,
    //      srealm          [9] Realm,
    //      sname           [10] PrincipalName,
    //      caddr           [11] HostAddresses OPTIONAL
    //	}

    public EncryptionKey key; /* 0 */
    public LastReq last_req; /* 1 */
    public Asn1Integer nonce; /* 2 */
    public KerberosTime key_expiration; /* 3 Optional */
    public TicketFlags flags; /* 4 */
    public KerberosTime authtime; /* 5 */
    public KerberosTime starttime; /* 6 Optional */
    public KerberosTime endtime; /* 7 */
    public KerberosTime renew_till; /* 8 Optional */
    public Realm srealm; /* 9 */
    public PrincipalName sname; /* 10 */
    public HostAddresses caddr; /* 11 Optional */

    public EncKDCRepPart() {
    }

    public EncKDCRepPart(EncryptionKey key, LastReq last_req, Asn1Integer nonce, KerberosTime key_expiration,
                         TicketFlags flags, KerberosTime authtime, KerberosTime starttime, KerberosTime endtime,
                         KerberosTime renew_till, Realm srealm, PrincipalName sname, HostAddresses caddr) {
        this.key = key;
        this.last_req = last_req;
        this.nonce = nonce;
        this.key_expiration = key_expiration;
        this.flags = flags;
        this.authtime = authtime;
        this.starttime = starttime;
        this.endtime = endtime;
        this.renew_till = renew_till;
        this.srealm = srealm;
        this.sname = sname;
        this.caddr = caddr;
    }

    public EncKDCRepPart(EncryptionKey key, LastReq last_req, long nonce, String key_expiration, TicketFlags flags,
                         String authtime, String starttime, String endtime, String renew_till, String srealm,
                         PrincipalName sname, HostAddresses caddr) {
        this(key, last_req, new Asn1Integer(nonce), new KerberosTime(key_expiration), flags,
                new KerberosTime(authtime), new KerberosTime(starttime), new KerberosTime(endtime),
                new KerberosTime(renew_till), new Realm(srealm), sname, caddr);
    }

    /** The optional times and addresses are left out; the realm is left unset. */
    public EncKDCRepPart(EncryptionKey key, LastReq last_req, long nonce, TicketFlags flags, String authtime,
                         String starttime, String endtime, PrincipalName sname) {
        this(key, last_req, new Asn1Integer(nonce), null, flags, new KerberosTime(authtime),
                new KerberosTime(starttime), new KerberosTime(endtime), null, null, sname, null);
    }

    /** The optional fields are left out. */
    public EncKDCRepPart(EncryptionKey key, LastReq last_req, Asn1Integer nonce, TicketFlags flags,
                         KerberosTime authtime, KerberosTime endtime, Realm srealm, PrincipalName sname) {
        this(key, last_req, nonce, null, flags, authtime, null, endtime, null, srealm, sname, null);
    }

    public void init() {
        key = null;
        last_req = null;
        nonce = null;
        key_expiration = null;
        flags = null;
        authtime = null;
        starttime = null;
        endtime = null;
        renew_till = null;
        srealm = null;
        sname = null;
        caddr = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer srcBuf, boolean explicit, int implicitLength) {
        int len = explicit ? matchTag(srcBuf, Asn1Tag.SEQUENCE) : implicitLength;
        init();
        Asn1BerDecodeContext b = new Asn1BerDecodeContext(srcBuf, len);
        IntHolder l = new IntHolder();

        if (!b.matchElemTag((short) 128, (short) 32, 0, l, true))
            throw new Asn1MissingRequiredException(srcBuf);
        key = new EncryptionKey();
        key.decode(srcBuf, true, l.value);

        if (!b.matchElemTag((short) 128, (short) 32, 1, l, true))
            throw new Asn1MissingRequiredException(srcBuf);
        last_req = new LastReq();
        last_req.decode(srcBuf, true, l.value);

        if (!b.matchElemTag((short) 128, (short) 32, 2, l, true))
            throw new Asn1MissingRequiredException(srcBuf);
        nonce = new Asn1Integer();
        nonce.decode(srcBuf, true, l.value);

        if (b.matchElemTag((short) 128, (short) 32, 3, l, true)) {
            key_expiration = new KerberosTime();
            key_expiration.decode(srcBuf, true, l.value);
        }

        if (!b.matchElemTag((short) 128, (short) 32, 4, l, true))
            throw new Asn1MissingRequiredException(srcBuf);
        flags = new TicketFlags();
        flags.decode(srcBuf, true, l.value);

        if (!b.matchElemTag((short) 128, (short) 32, 5, l, true))
            throw new Asn1MissingRequiredException(srcBuf);
        authtime = new KerberosTime();
        authtime.decode(srcBuf, true, l.value);

        if (b.matchElemTag((short) 128, (short) 32, 6, l, true)) {
            starttime = new KerberosTime();
            starttime.decode(srcBuf, true, l.value);
        }

        if (!b.matchElemTag((short) 128, (short) 32, 7, l, true))
            throw new Asn1MissingRequiredException(srcBuf);
        endtime = new KerberosTime();
        endtime.decode(srcBuf, true, l.value);

        if (b.matchElemTag((short) 128, (short) 32, 8, l, true)) {
            renew_till = new KerberosTime();
            renew_till.decode(srcBuf, true, l.value);
        }

        if (!b.matchElemTag((short) 128, (short) 32, 9, l, true))
            throw new Asn1MissingRequiredException(srcBuf);
        srealm = new Realm();
        srealm.decode(srcBuf, true, l.value);

        if (!b.matchElemTag((short) 128, (short) 32, 10, l, true))
            throw new Asn1MissingRequiredException(srcBuf);
        sname = new PrincipalName();
        sname.decode(srcBuf, true, l.value);

        if (b.matchElemTag((short) 128, (short) 32, 11, l, true)) {
            caddr = new HostAddresses();
            caddr.decode(srcBuf, true, l.value);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer destBuf, boolean explicit) {
        int len = 0;
        len += encodeField(destBuf, caddr, 11);
        len += encodeField(destBuf, sname, 10);
        len += encodeField(destBuf, srealm, 9);
        len += encodeField(destBuf, renew_till, 8);
        len += encodeField(destBuf, endtime, 7);
        len += encodeField(destBuf, starttime, 6);
        len += encodeField(destBuf, authtime, 5);
        len += encodeField(destBuf, flags, 4);
        len += encodeField(destBuf, key_expiration, 3);
        len += encodeField(destBuf, nonce, 2);
        len += encodeField(destBuf, last_req, 1);
        len += encodeField(destBuf, key, 0);
        if (explicit) {
            len += destBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }
        return len;
    }

    /** Writes one field with its context tag; an absent (optional) field is left out. */
    private static int encodeField(Asn1BerEncodeBuffer destBuf, Asn1Type field, int id) {
        if (field == null) {
            return 0;
        }
        int len = field.encode(destBuf, true);
        return len + destBuf.encodeTagAndLength((short) 128, (short) 32, id, len);
    }
}
