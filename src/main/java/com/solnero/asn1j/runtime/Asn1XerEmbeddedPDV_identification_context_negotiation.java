package com.solnero.asn1j.runtime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class  Asn1XerEmbeddedPDV_identification_context_negotiation extends Asn1Type
{


	public Asn1Integer presentation_context_id;
	public Asn1ObjectIdentifier transfer_syntax;

	/**
	 * Constructor.
	 *
	 */
	public Asn1XerEmbeddedPDV_identification_context_negotiation ()
	{
	}


	/**
	 * Construct and initialize all data members.
	 */
	public Asn1XerEmbeddedPDV_identification_context_negotiation (Asn1Integer presentation_context_id,
			Asn1ObjectIdentifier transfer_syntax)
	{
		this.presentation_context_id = presentation_context_id;
		this.transfer_syntax = transfer_syntax;
	}

	/**
	 * Construct and initialize required data members.
	 */
	public Asn1XerEmbeddedPDV_identification_context_negotiation (long p_presentation_context_id, int[] p_transfer_syntax)
	{
		presentation_context_id = new Asn1Integer (p_presentation_context_id);
		transfer_syntax = new Asn1ObjectIdentifier (p_transfer_syntax);
	}

	/**
	 * Initialize the contents of the this object
	 */
	public void init ()
	{
		presentation_context_id = null;
		transfer_syntax = null;
	}

	/**
	 * Decode the contents of this object from a BER encoded byte array.
	 *
	 * @param bda       The byte array to decode from.
	 * @param reqType   If true, then require the decode object to have
	 *                  an initial tag and length, otherwise, just leave
	 *                  as is.
	 * @param encodedLen Encoded length to decode.  If -9999 (indefinite
	 *                  length), decode to an EOC.
	 * @exception Asn1Exception
	 */
	public void decode (final Asn1BerDecodeBuffer bda,
			boolean reqType, int encodedLen)
	{
		// checked exceptions are passed on without being declared
		try {
			int stageLen = encodedLen;

			if (reqType)
			{
				stageLen = matchTag (bda, Asn1Tag.SEQUENCE);
			}
			// Clears both fields first so a failed decode never leaves values from an earlier
			// decode behind.
			init ();
			Asn1BerDecodeContext context =
					new Asn1BerDecodeContext (bda, stageLen);
			IntHolder implicitLength = new IntHolder ();
			// Both components are required and must appear in order [0] then [1]; a missing one
			// throws Asn1MissingRequiredException.
			if (context.matchElemTag ((short)0x80, (short)0, (int)0, implicitLength, true))
			{
				presentation_context_id = new Asn1Integer ();
				presentation_context_id.decode (bda, false, implicitLength.value);
			} else throw new Asn1MissingRequiredException (bda);

			if (context.matchElemTag ((short)0x80, (short)0, (int)1, implicitLength, true))
			{
				transfer_syntax = new Asn1ObjectIdentifier ();
				transfer_syntax.decode (bda, false, implicitLength.value);
			} else throw new Asn1MissingRequiredException (bda);
			// Bytes left in the sequence that carry tag [0] or [1] mean a component repeated or
			// came out of order, which is reported as a sequence order error, not ignored.
			if (! context.expired ())
			{
				Asn1Tag tag = bda.peekTag ();
				if (tag.equals ((short)0x80, (short)0, (int)0))
					throw new Asn1SeqOrderException ();
				else if (tag.equals ((short)0x80, (short)0, (int)1))
					throw new Asn1SeqOrderException ();
			}

			if (reqType)
			{
				// -9999 marks an indefinite length
				if (stageLen == -9999)
					matchTag (bda, Asn1Tag.EOC);
			}
		} catch (Throwable exc) {
			// Rethrows the original exception unchanged, checked or not, so callers see the real
			// cause while the method declares none.
			throw sneakyThrow (exc);
		}
	}

	/**
	 * Encodes the contents of this object to a ASN.1 BER encoded byte array.
	 *
	 * @param bos       The byte array output stream to encode to.
	 * @param explicit If true, then insert an initial tag and length,
	 *                 otherwise, just leave as is.
	 * @return the length of the encoding
	 */
	public int encode (final Asn1BerEncodeBuffer bos, boolean explicit)
	{
		int bytesEncoded = 0;
		int len;

		// BER is built backwards into the buffer, so the last component is encoded first;
		// transfer_syntax ([1]) must precede presentation_context_id ([0]) here so they read in
		// tag order on decode.
		len = transfer_syntax.encode (bos, false);
		// Each component carries context tag [n] and its own length; the sum counts tag, length
		// and content bytes, e.g. a 2-byte tag-length header plus 3 content bytes adds 5.
		bytesEncoded += bos.encodeTagAndLength ((short)0x80, (short)0, 1, len) + len;
		len = presentation_context_id.encode (bos, false);
		bytesEncoded += bos.encodeTagAndLength ((short)0x80, (short)0, 0, len) + len;

		// The outer SEQUENCE header wraps everything already written, so it must be added last and
		// its length is the running total so far.
		if (explicit)
		{
			bytesEncoded +=
					bos.encodeTagAndLength (Asn1Tag.SEQUENCE,
							bytesEncoded);
		}

		return bytesEncoded;
	}

	/**
	 * Decode the contents of this object from an ASN.1 aligned PER encoded byte array.
	 *
	 * @param bda       The byte array to decode from.
	 */
	public void decode (final Asn1PerDecodeBuffer bda)
			throws Asn1EndOfBufferException,
			Asn1InvalidArgException,
			Asn1InvalidLengthException,
			Asn1InvalidObjectIDException
	{
		// PER decode reads the two fields back in the same fixed order the PER encode writes them.
		init ();
		presentation_context_id = new Asn1Integer ();
		presentation_context_id.decode (bda);
		transfer_syntax = new Asn1ObjectIdentifier ();
		transfer_syntax.decode (bda);
	}

	/**
	 * Encodes the contents of this object to a ASN.1 aligned PER encoded byte
	 * array.
	 *
	 * @param bos       The array byte output stream to encode to.
	 */
	public void encode (final Asn1PerEncodeBuffer bos)
			throws Asn1InvalidArgException,
			Asn1InvalidObjectIDException,
			Asn1MissingRequiredException
	{
		// PER has no tags, so both fields are written in fixed order and must be present; null
		// raises Asn1MissingRequiredException naming the field.
		if (presentation_context_id != null) {
			presentation_context_id.encode (bos);
		} else throw new Asn1MissingRequiredException ("presentation_context_id");

		if (transfer_syntax != null) {
			transfer_syntax.encode (bos);
		} else throw new Asn1MissingRequiredException ("transfer_syntax");

	}

	/**
	 * Encodes the contents of this object to an ASN.1 BER output stream.
	 *
	 * @param explicit If true, then insert an initial tag and
	 *          indefinite length, otherwise, just leave as is.
	 */
	public void encode (final Asn1BerOutputStream bos, boolean explicit)
			throws Asn1InvalidObjectIDException,
			java.io.IOException
	{

		// The streaming form has no total length ahead of time, so the outer SEQUENCE uses
		// indefinite length and is closed by an EOC.
		if (explicit)
			bos.encodeTagAndIndefLen (Asn1Tag.SEQUENCE);

		bos.encodeTag ((short)0x80, (short)0, 0);
		presentation_context_id.encode (bos, false);

		bos.encodeTag ((short)0x80, (short)0, 1);
		transfer_syntax.encode (bos, false);

		if (explicit)
			bos.encodeEOC ();

	}

	public void decode (Object saxParser, String xmlStr)
			throws IOException, Asn1Exception
	{
		XMLReader reader = (XMLReader)saxParser;
		try {
			SaxHandler handler = (SaxHandler)getSaxHandler();
			reader.setContentHandler (handler);
			reader.setErrorHandler (handler);
			reader.parse(new InputSource (new StringReader (xmlStr)));
		} catch (SAXException exc) {
			ByteArrayOutputStream ostr = new ByteArrayOutputStream ();
			exc.printStackTrace (new PrintStream (ostr));
			throw new Asn1Exception (ostr.toString());
		}
	}

	public Asn1XerSaxHandler getSaxHandler()
	{
		// One handler is reused per object; init(0) resets its state and the owner's fields before
		// every parse.
		if (mSaxHandler == null)
			mSaxHandler = new SaxHandler (this);

		mSaxHandler.init (0);
		return mSaxHandler;
	}

	public boolean matchTypeName (String name)
	{
		return name.equals ("SEQUENCE");
	}

	public void decode (Object saxParser, InputStream dataStream)
			throws IOException, Asn1Exception
	{
		XMLReader reader = (XMLReader)saxParser;
		try {
			SaxHandler handler = (SaxHandler)getSaxHandler();
			reader.setContentHandler (handler);
			reader.setErrorHandler (handler);
			reader.parse (new InputSource (dataStream));
		} catch (SAXException exc) {
			ByteArrayOutputStream ostr = new ByteArrayOutputStream ();
			exc.printStackTrace (new PrintStream (ostr));
			throw new Asn1Exception (ostr.toString());
		}
	}

	public void encode (Asn1XerEncoder xerEncoder, String xmlTag)
			throws Asn1InvalidObjectIDException,
			IOException
	{
		// With no tag name given, the element falls back to the name the SAX handler accepts as
		// the top-level name.
		if (xmlTag == null) {
			xmlTag = "SEQUENCE";
		}
		xerEncoder.encodeStartElement (xmlTag);
		xerEncoder.incrLevel ();
		presentation_context_id.encode (xerEncoder,
				"presentation_context_id");
		transfer_syntax.encode (xerEncoder,
				"transfer_syntax");
		xerEncoder.decrLevel ();
		xerEncoder.encodeEndElement (xmlTag);
	}

	public void print (PrintStream strm, String fname, int indent)
	{
		indent (strm, indent);
		strm.println (fname + " {");
		if (presentation_context_id != null)
			presentation_context_id.print (strm,
					"presentation_context_id",
					indent+1);
		if (transfer_syntax != null)
			transfer_syntax.print (strm,
					"transfer_syntax",
					indent+1);
		indent (strm, indent);
		strm.println ("}");
	}

	@SuppressWarnings ("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
	{
		throw (T)thrown;
	}



	private transient Asn1XerSaxHandler mSaxHandler = null;



	public static class SaxHandler extends com.solnero.asn1j.runtime.Asn1XerSaxHandler
	{
		private final Asn1XerEmbeddedPDV_identification_context_negotiation owner;
		int mReqElemCnt;

		public SaxHandler (Asn1XerEmbeddedPDV_identification_context_negotiation owner)
		{
			super();
			this.owner = owner;
			mCurrElemValue = new StringBuffer();
		}

		@Override
		public void endElement (String namespaceURI, String localName, String qName) throws SAXException
		{
			mLevel --;
			// Leaving the top-level element checks that exactly both required members were seen.
			if (mLevel == 0) {
				if (mReqElemCnt != 2)
					throw new SAXException ("missing required fields");
			} else if (mLevel == 1) {
				// state 2: element value collected
				if (mCurrState == 2) {
					try {
						switch (mCurrElemID) {
							case _PRESENTATION_CONTEXT_ID:
								owner.presentation_context_id = new Asn1Integer ();
								owner.presentation_context_id.decodeXER (mCurrElemValue.toString(), null);
								break;

							case _TRANSFER_SYNTAX:
								owner.transfer_syntax = new Asn1ObjectIdentifier ();
								owner.transfer_syntax.decodeXER (mCurrElemValue.toString(), null);
								break;

						}
					} catch (com.solnero.asn1j.runtime.Asn1Exception exc) {
						throw new SAXException (exc.getMessage());
					}
				}
				// state 3: element ended
				mCurrState = 3;
			}
		}

		@Override
		public int getElementID (String namespaceURI, String localName, String qName)
		{
			Asn1XerElemInfo[] elems = {
					new Asn1XerElemInfo ("presentation_context_id", false),
					new Asn1XerElemInfo ("transfer_syntax", false)
			};

			// Scanning starts at the current element id, so members must come in declaration
			// order; skipping a required member returns -1 and fails the parse.
			for (int n=mCurrElemID; n<2; n++) {
				if (elems[n].equals (localName)) {
					if (! elems[n].isOptional())
						mReqElemCnt ++;
					// Element ids are 1-based, matching _PRESENTATION_CONTEXT_ID and
					// _TRANSFER_SYNTAX.
					return n + 1;
				} else {
					if (! elems[n].isOptional())
						return -1;
				}
			}
			return -1;
		}


		@Override
		public void init (int baseElemID)
		{
			super.init (baseElemID);
			mReqElemCnt = 0;
			owner.presentation_context_id = null;
			owner.transfer_syntax = null;
		}

		@Override
		public void characters (char[] ch, int start, int length)
		{
			// state 1: inside element, state 2: collecting value
			if ((mCurrState == 1 || mCurrState == 2) && mLevel >= 2) {
				switch (mCurrElemID) {
					case _PRESENTATION_CONTEXT_ID:
					case _TRANSFER_SYNTAX:
						mCurrState = 2;
						// SAX may split one text value across several calls, so chunks are
						// appended and decoded only at endElement.
						mCurrElemValue.append (ch, start, length);
						break;

				}
			}
		}

		@Override
		public void startElement (String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
		{
			if (mLevel == 0) {
				// handle the top level type decode
				if (! owner.matchTypeName (localName))
					throw new SAXException ("unexpected tag: " + localName);
			} else if (mLevel == 1) {
				// handle decoding for members of this type
				mCurrState = 1;
				mCurrElemID = getElementID (namespaceURI, localName, qName);
				if (mCurrElemID == -1)
					throw new SAXException ("unexpected tag: " + localName);
				// Clears text left from the previous member before collecting the new one.
				mCurrElemValue.setLength(0);
			}
			mLevel ++;
		}



		private static final byte _PRESENTATION_CONTEXT_ID = 1;
		private static final byte _TRANSFER_SYNTAX = 2;

		StringBuffer mCurrElemValue;
	}

}
