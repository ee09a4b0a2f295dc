/*
 * Converts a three-field SEQUENCE to and from BER: an integer type, an optional integer version
 * number and an octet string of data. Decode reads context tags [0], [1], [2] in order after
 * clearing the fields. Encode writes them in reverse, because its buffer fills from the end. One
 * flag in each direction controls whether the SEQUENCE header itself is read or written.
 */
package ru.ZalteVio.JCP.ASN.KRB5;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class EncryptedData extends Asn1Type {

    // EncryptedData   ::= SEQUENCE
    //	{
    //		etype       [0] Int32 -- EncryptionType --,
    //		kvno        [1] UInt32 OPTIONAL,
    //		cipher      [2] OCTET STRING -- ciphertext --
    //	}
	
	public Asn1Integer etype; /* 0 */ 
	/**
	 * Null means absent: encode omits [1] and decode leaves it null.
	 */
	public Asn1Integer kvno; /* 1 Optional */
	public Asn1OctetString cipher; /* 2 */

	public EncryptedData() {
	}

	public EncryptedData(	Asn1Integer etype,
				Asn1Integer kvno,
				Asn1OctetString cipher) {
		this.etype = etype;
		this.kvno = kvno;
		this.cipher = cipher;
	}

	public EncryptedData(	Asn1Integer etype,
				Asn1OctetString cipher) {
		this.etype = etype;
		this.cipher = cipher;
	}

	/**
	 * Always sets kvno, so [1] is encoded; the two-argument forms leave it null.
	 */
	public EncryptedData(	long etype, long kvno, byte[] cipher) {
		this.etype = new Asn1Integer(etype);
		this.kvno = new Asn1Integer(kvno);
		this.cipher = new Asn1OctetString(cipher);
	}

	public EncryptedData(	long etype, byte[] cipher) {
		this.etype = new Asn1Integer(etype);
		this.cipher = new Asn1OctetString(cipher);
	}




  @Override
  public void decode (Asn1BerDecodeBuffer srcBuf, boolean implicit, int explicitlen) {
    try {
      int _head;
      Asn1BerDecodeContext b = null;
      IntHolder l = new IntHolder();

      // With implicit false no SEQUENCE tag is read, and explicitlen must give the content length.
      // An instance encoded with the flag false therefore needs decoding with false and that
      // length.
      if (implicit) _head = matchTag(srcBuf, Asn1Tag.SEQUENCE);
      else _head = explicitlen;

      init();
      b = new Asn1BerDecodeContext(srcBuf, _head);
 
      if (!(b.matchElemTag((short) 128, (short) 32, 0, l, true)))
          throw new Asn1MissingRequiredException(srcBuf);
      etype = new Asn1Integer();
      etype.decode(srcBuf, true, l.value);

      if (b.matchElemTag((short) 128, (short) 32, 1, l, true)) {
          kvno = new Asn1Integer();
          kvno.decode(srcBuf, true, l.value);
      }
      // cipher is required like etype: a missing [2] throws, and encode dereferences it without a
      // null check.
      if (!(b.matchElemTag((short) 128, (short) 32, 2, l, true)))
          throw new Asn1MissingRequiredException(srcBuf);
      cipher = new Asn1OctetString();
      cipher.decode(srcBuf, true, l.value); 


      // Bytes remaining after [2] with tag 0, 1 or 2 mean a repeated or misplaced field; other
      // tags are not examined.
      if (!b.expired()) { 
          Asn1Tag tag = srcBuf.peekTag();
          if (tag.equals((short) 128, (short) 32, 0) ||
              tag.equals((short) 128, (short) 32, 1) ||
              tag.equals((short) 128, (short) 32, 2)
             )
              throw new Asn1SeqOrderException ();
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  @Override
  public int encode (Asn1BerEncodeBuffer destBuf, boolean willBeMultiplyConstructed ) {
     int _aal = 0;

     int _ll;

     // cipher is written first, so it lands last; for example, 20 content bytes plus a 2-byte [2]
     // header add 22 to _aal.
     _aal += (_ll = cipher.encode(destBuf, true)) + destBuf.encodeTagAndLength(
            (short) 128, (short) 32, 2, _ll);
     if (kvno != null)
         _aal += (_ll = kvno.encode(destBuf, true)) + destBuf.encodeTagAndLength(
                (short) 128, (short) 32, 1, _ll);
     _aal += (_ll = etype.encode(destBuf, true)) + destBuf.encodeTagAndLength(
            (short) 128, (short) 32, 0, _ll);

    // When true, the SEQUENCE header is added and counted in the return value; when false, only
    // the three tagged fields are written.
    if (willBeMultiplyConstructed)
        _aal += destBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _aal);
    return _aal;

  }

  public void init() {
		etype = null;
		kvno = null;
		cipher = null;
	}

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
  }
}
