/*
 * Decodes and encodes a CertId SEQUENCE made of an issuer GeneralName followed by an INTEGER
 * serialNumber. decode clears both fields, requires the issuer's tag to be one of the listed
 * GeneralName alternatives, then requires the INTEGER, and rejects a second INTEGER after it as
 * out of order. encode writes serialNumber before issuer because the buffer grows from the end, so
 * the output still reads issuer then serial. Any failure in decode is passed on unchanged through
 * rethrow.
 */
package ru.ZalteVio.JCP.ASN.PKIXCRMF;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1BigInteger;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import ru.ZalteVio.JCP.ASN.CertificateExtensions.GeneralName;

public class CertId extends Asn1Type
{
	public CertId()
	{
		
	}
	
	/**
	 * Stores the given objects as they are; encode needs both to be non-null.
	 */
	public CertId( GeneralName gName, Asn1BigInteger serial )
	{
		this.issuer = gName;
		this.serialNumber = serial;
	}

  // Decode the ASN.1 CertId sequence.
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implTag)
    {

    try {
      int tlvByteCount;
      Asn1Tag elemTag = null;

      if ( explicit) {
        tlvByteCount = matchTag(buf, Asn1Tag.SEQUENCE);
      } else {
        tlvByteCount = implTag;
      }

      // Clearing first means a decode that fails partway leaves null fields rather than values
      // from an earlier call.
      init();

      Asn1BerDecodeContext context = new Asn1BerDecodeContext( buf, tlvByteCount );
      IntHolder lenHolder = new IntHolder();

      // An empty body has no issuer, so it fails as a missing required element.
      if ( context.expired() )
    	  throw new Asn1MissingRequiredException( buf );
      elemTag = buf.peekTag();
      // issuer is a GeneralName CHOICE: class 128 is context-specific, form 32 constructed, 0 primitive
      if (!(elemTag.equals((short) 128, (short) 32, 0) ||
    	      elemTag.equals((short) 128, (short) 0, 1) ||
    	      elemTag.equals((short) 128, (short) 0, 2) ||
    	      elemTag.equals((short) 128, (short) 32, 3) ||
    	      elemTag.equals((short) 128, (short) 32, 4) ||
    	      elemTag.equals((short) 128, (short) 32, 5) ||
    	      elemTag.equals((short) 128, (short) 0, 6) ||
    	      elemTag.equals((short) 128, (short) 0, 7) ||
    	      elemTag.equals((short) 128, (short) 0, 8)))
    	  throw new Asn1MissingRequiredException( buf );
      this.issuer = new GeneralName();
      issuer.decode( buf, true, lenHolder.value );
      if ( !context.matchElemTag((short) 0, (short) 0, 2, lenHolder, false ) )
    	  throw new Asn1MissingRequiredException( buf );
      this.serialNumber = new Asn1BigInteger();
      this.serialNumber.decode( buf, true, lenHolder.value );
      // Example: a body of a GeneralName, an INTEGER and another INTEGER fails here with a
      // sequence order error; any other trailing tag is not checked.
      if( !context.expired() )
      {
    	  Asn1Tag tag = buf.peekTag();
    	  if( tag.equals( (short) 0, (short) 0, 2 ) )
    	  	throw new Asn1SeqOrderException();
      }
      }
      catch ( Throwable ex )
      {
        throw rethrow( ex );
      }
    }

  // Encode the ASN.1 CertId sequence.
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    {
      int tlvByteCount = 0;

      tlvByteCount += this.serialNumber.encode( buf, true );
      tlvByteCount += this.issuer.encode( buf, true );

      if ( explicit) {
        tlvByteCount += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, tlvByteCount);
      }

      return tlvByteCount;
    }

  // Reset all fields.
  public void init() {
    this.issuer = null;
    this.serialNumber = null;
  }

  // Rethrows any throwable unchanged, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow( Throwable ex ) throws T
    {
      // The unchecked cast lets checked exceptions escape a method that declares none, and callers
      // write throw rethrow(ex) so the compiler sees the method end there.
      throw (T) ex;
    }

  public GeneralName issuer;
  public Asn1BigInteger serialNumber;
}
