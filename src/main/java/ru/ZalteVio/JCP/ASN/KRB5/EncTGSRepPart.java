/*
 * Adds an application-class tag number 26 around the structure that EncKDCRepPart encodes and
 * decodes. All field handling is inherited; this class only handles the outer tag. Its
 * constructors pass their arguments straight to the matching parent constructors.
 */
package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Tag;

public class EncTGSRepPart extends EncKDCRepPart  {

  public static final Asn1Tag TAG = new Asn1Tag((short) 64, (short) 32, 26) ;

  @Override
  public void decode (Asn1BerDecodeBuffer srcBuf, boolean implicit, int explicitlen) {
     int _head;
     if (implicit) {
         // Only when implicit is true is the outer tag read here; otherwise the caller's
         // explicitlen is taken as the length.
         _head = matchTag(srcBuf, TAG);
     }
     else _head = explicitlen;

     // The length found above is passed on, and the parent is always asked to read its own header.
     super.decode(srcBuf, true, _head);
  }

  @Override
  public int encode (Asn1BerEncodeBuffer destBuf, boolean implicit) {
     int _aal = 0;

     // The parent writes its full encoding first, because the buffer fills from the end; the tag
     // header is then placed in front, sized by _aal.
     _aal += super.encode(destBuf, true);

     if (implicit) _aal += destBuf.encodeTagAndLength(TAG, _aal);
     return _aal;
  }


  public EncTGSRepPart() {
  }

  public EncTGSRepPart(EncryptionKey key,
		  LastReq last_req,
		  Asn1Integer nonce,
		  KerberosTime key_expiration,
		  TicketFlags flags,
		  KerberosTime authTime,
		  KerberosTime startTime,
		  KerberosTime endTime,
		  KerberosTime renewTill,
		  Realm sRealm,
		  PrincipalName sName,
		  HostAddresses caddr) {

	  // Order of arguments must match the parent constructor exactly; nothing is checked or
	  // converted here.
	  super(key, last_req, nonce, key_expiration, flags, authTime, startTime, endTime, renewTill, sRealm, sName, caddr);
  }

  public EncTGSRepPart(EncryptionKey key,
		  LastReq last_req,
		  long nonce,
		  String key_expiration,
		  TicketFlags flags,
		  String authTime,
		  String startTime,
		  String endTime,
		  String renewTill,
		  String sRealm,
		  PrincipalName sName,
		  HostAddresses caddr) {

	  super(key, last_req, nonce, key_expiration, flags, authTime, startTime, endTime, renewTill, sRealm, sName, caddr);
  }

  public EncTGSRepPart(EncryptionKey key,
		  LastReq last_req,
		  long nonce,
		  TicketFlags flags,
		  String authTime,
		  String startTime,
		  String endTime,
		  PrincipalName sName) {

	  super(key, last_req, nonce, flags, authTime, startTime, endTime, sName);
  }

  public EncTGSRepPart(EncryptionKey key,
		  LastReq last_req,
		  Asn1Integer nonce,
		  TicketFlags flags,
		  KerberosTime authTime,
		  KerberosTime endTime,
		  Realm sRealm,
		  PrincipalName sName) {

	  super(key, last_req, nonce, flags, authTime, endTime, sRealm, sName);
  }



}
