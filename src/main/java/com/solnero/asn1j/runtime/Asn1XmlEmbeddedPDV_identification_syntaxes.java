/*
 * Holds a pair of object identifiers, an abstract syntax and a transfer syntax, and converts them
 * to and from PER, BER and XML. The BER forms wrap abstract_ in context tag [0] and transfer in
 * [1], and the buffer, stream and decode paths all keep abstract before transfer. XML decoding
 * goes through a cached SaxHandler that getSaxHandler resets before each parse. As elements close,
 * the handler writes the decoded identifiers straight into this instance's fields.
 */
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

/** XML/XER embeddedPDV_identification_syntaxes type definition
* @see         Asn1Exception
*
*/
public class Asn1XmlEmbeddedPDV_identification_syntaxes extends Asn1Type {

/**
 * matchTypeName compares the XML root element's local name against this value, so changing it
 * changes which root the SaxHandler accepts.
 */
public String _mTypeName = "embeddedPDV_identification_syntaxes";

public Asn1ObjectIdentifier abstract_;
public Asn1ObjectIdentifier transfer;

/**
 * Created on first use by getSaxHandler and reused by later XML decodes of this instance;
 * transient, so it is left out of Java serialization.
 */
private transient Asn1XerSaxHandler mSaxHandler = null;

/**
* Default constructor for Asn1XmlEmbeddedPDV_identification_syntaxes
*/
public Asn1XmlEmbeddedPDV_identification_syntaxes()
{
}

/**
* Constructor for Asn1XmlEmbeddedPDV_identification_syntaxes
* @param abstract_ User supplied Asn1ObjectIdentifier
* @param transfer User supplied Asn1ObjectIdentifier
*/
public Asn1XmlEmbeddedPDV_identification_syntaxes(Asn1ObjectIdentifier abstract_, Asn1ObjectIdentifier transfer)
{
this.abstract_ = abstract_;
this.transfer = transfer;
}

/**
* Constructor for Asn1XmlEmbeddedPDV_identification_syntaxes
* @param abstract_ User supplied int[] Asn1ObjectIdentifier
* @param transfer User supplied int[] Asn1ObjectIdentifier
*/
public Asn1XmlEmbeddedPDV_identification_syntaxes(int[] abstract_, int[] transfer)
{
this.abstract_ = new Asn1ObjectIdentifier(abstract_);
this.transfer = new Asn1ObjectIdentifier(transfer);
}

/**
* Initialize Asn1XmlEmbeddedPDV_identification_syntaxes
*/
public void init()
{
// Called at the start of every decode so that no identifier from an earlier decode survives.
abstract_ = null;
transfer = null;
}

public boolean matchTypeName(String typeName)
{
	// The comparison is exact and case-sensitive; a null typeName throws NullPointerException
	// because equals is called on it.
	return	typeName.equals(_mTypeName);
}

/**
* Print a Asn1XmlEmbeddedPDV_identification_syntaxes
* @param output PrintStream used to display output
* @param fname String field name
* @param indent int indentation spaces
*/
public void print(PrintStream output, String fname, int indent)
{
    indent(output, indent);

    output.println(fname + " {");

    if (abstract_ != null) {

        abstract_.print(output, "abstract_", indent+1);
    }
    if (transfer != null) {

        transfer.print(output, "transfer", indent+1);
    }

    indent(output, indent);
    output.println("}");
}

/**
* Decode a Asn1XmlEmbeddedPDV_identification_syntaxes from a Asn1PerDecodeBuffer
* @param pb Asn1PerDecodeBuffer used for decoding
*/
public void decode(Asn1PerDecodeBuffer pb) throws Asn1EndOfBufferException, Asn1InvalidArgException, Asn1InvalidLengthException, Asn1InvalidObjectIDException
{
    init();

    // PER carries no tags or presence bits here, so the fields must be read in the same fixed
    // order encode(Asn1PerEncodeBuffer) writes them.
    abstract_ = new Asn1ObjectIdentifier();
    abstract_.decode(pb);
    transfer = new Asn1ObjectIdentifier();
    transfer.decode(pb);
}

/**
* Decode a Asn1XmlEmbeddedPDV_identification_syntaxes from a Asn1BerDecodeBuffer
* @param pb Asn1BerDecodeBuffer used for decoding
* @param explicitTagging true when using explicit tagging
* @param explicitLen length of explicit tagging
*/
public void decode(Asn1BerDecodeBuffer pb, boolean explicitTagging, int explicitLen)
{
    try {
    // With implicit tagging the caller has already consumed the outer tag and passes its length;
    // with explicit tagging the SEQUENCE tag is matched here, and its length may be -9999 for
    // indefinite form.
    int len = explicitLen;
    if (explicitTagging) {
        len = matchTag(pb, Asn1Tag.SEQUENCE);
    } 
    init();

    Asn1Tag tmpTag = null;
    int valueLen = 0;
    // Bounds element matching to len bytes, and lets expired() tell whether any contents are left
    // after the two fields.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(pb, len);

    IntHolder decodedLengthHolder = new IntHolder();

    // Both elements are required, so a missing [0] tag fails at once; on a match, the holder
    // receives the element's content length.
    if (context.matchElemTag((short)128, (short)0, 0, decodedLengthHolder, true)) {
        valueLen = decodedLengthHolder.value;

    } else {
        throw new Asn1MissingRequiredException(pb);
    }
    abstract_ = new Asn1ObjectIdentifier();
    // Passes false because the [0] tag already stands in place of the identifier's own tag;
    // valueLen limits how far it reads.
    abstract_.decode(pb, false, valueLen);

    if (context.matchElemTag((short)128, (short)0, 1, decodedLengthHolder, true)) {
        valueLen = decodedLengthHolder.value;

    } else {
        throw new Asn1MissingRequiredException(pb);
    }
    transfer = new Asn1ObjectIdentifier();
    transfer.decode(pb, false, valueLen);

    // check for out-of-order elements
    if (!context.expired()) {
        // Only a repeated [0] or [1] counts as an order error; any other trailing tag is left in
        // the buffer.
        tmpTag = pb.peekTag();
        if (tmpTag.equals((short)128, (short)0, 0) || tmpTag.equals((short)128, (short)0, 1)) {
            throw new Asn1SeqOrderException();
        }
    }

    // -9999 marks an indefinite length
    if (explicitTagging && len == -9999) {
        // An indefinite-length SEQUENCE is closed by an end-of-contents marker, which must be
        // consumed so the next read starts after it.
        matchTag(pb, Asn1Tag.EOC);
    }
    
    } catch (Throwable e) {
        // Lets checked decoding exceptions escape unchanged even though this method declares none.
        throw rethrow(e);
    }
}

// rethrows checked exceptions without declaring them
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is erased at runtime, so the cast never fails and the exception is thrown as is; the
    // RuntimeException return type only lets callers write "throw rethrow(e)".
    throw (T) thrown;
}

/**
* Encode a Asn1XmlEmbeddedPDV_identification_syntaxes to a Asn1PerEncodeBuffer
* @param pb Asn1PerEncodeBuffer used for encoding
* @exception Asn1Exception
*/
public void encode(Asn1PerEncodeBuffer pb) 
	throws Asn1InvalidArgException, Asn1InvalidObjectIDException, Asn1MissingRequiredException
{
    // On a missing transfer, abstract_ has already been written, so the buffer may be left holding
    // partial output.
    if (abstract_ != null) {
        abstract_.encode(pb);
    } else {
        throw new Asn1MissingRequiredException("abstract_");
    }
    if (transfer != null) {
        transfer.encode(pb);
    } else {
        throw new Asn1MissingRequiredException("transfer");
    }
}

/**
* Encode a Asn1XmlEmbeddedPDV_identification_syntaxes to a Asn1BerEncodeBuffer
* @param pb Asn1BerEncodeBuffer used for encoding
*/
public int encode(Asn1BerEncodeBuffer pb, boolean explicitTagging) {
    // Each value is encoded before its tag and length, so the buffer is filled from the end:
    // transfer, then [1], then abstract_, then [0]. Both fields must be set.
    int totalLen = 0;
    
    totalLen += transfer.encode(pb, false);
    // Here totalLen holds only transfer's content length, which is what [1] needs; e.g. 3 content
    // bytes plus a 2-byte header gives totalLen 5.
    totalLen += pb.encodeTagAndLength((short) 128,
                                      (short) 0,
                                      1,
                                      totalLen);
    // The abstract length is kept apart from totalLen, which already includes transfer; e.g. 4
    // bytes gives [0] length 4 and totalLen 5+4+2 = 11.
    int len = abstract_.encode(pb, false);
    totalLen += len;
    totalLen += pb.encodeTagAndLength((short) 128,
                                      (short) 0,
                                      0,
                                      len);

    if (explicitTagging) {
        // The SEQUENCE length spans both tagged elements, 11 in the example above, and the method
        // returns every byte written, headers included.
        totalLen += pb.encodeTagAndLength(Asn1Tag.SEQUENCE,
                                          totalLen);
    }

    return totalLen;
}

public void encode(Asn1BerOutputStream outputStream,
                                boolean explicitTagging) 
	throws Asn1InvalidObjectIDException, IOException
{
    // The stream writes forward, so the SEQUENCE uses indefinite length and closes with EOC; no
    // lengths are needed in advance.
    if (explicitTagging) {
        outputStream.encodeTagAndIndefLen(Asn1Tag.SEQUENCE);
    }


    outputStream.encodeTag((short) 128,
                          (short) 0,
                          0);
    abstract_.encode(outputStream, false);


    outputStream.encodeTag((short) 128,
                          (short) 0,
                          1);
    transfer.encode(outputStream, false);



    if (explicitTagging) {
        outputStream.encodeEOC();
    }
}

/**
* Sax handler for Asn1XmlEmbeddedPDV_identification_syntaxes
*/

public static class SaxHandler extends Asn1XerSaxHandler {

    private static final byte _ABSTRACT_ = 1;
    private static final byte _TRANSFER = 2;

/**
 * SAX may split text across several calls, so it is appended. State 2 tells endElement that text
 * was seen, and the level check skips text outside a field element.
 */
public void characters (char[] ch, int start, int length) {
    // state 1: element started, state 2: collecting character data
    if ((mCurrState == 2 || mCurrState == 1) &&
        mLevel >= 2) {
        switch (mCurrElemID) {
        case _ABSTRACT_:
        case _TRANSFER:
            mCurrState = 2;
            mCurrElemValue.append(ch, start, length);
            break;
        }
    }
}

public void endElement (String uri, String name, String qName) throws SAXException {
    // The level drops before it is tested. Reaching 0 means the root has closed, and both required
    // fields must have been counted by getElementID.
    if(--mLevel == 0) {
        if(mReqElemCnt != 2)
        throw new SAXException ("missing required fields");
        return;
    }
    
    if(mLevel == 1) {
        // Only an element that received text is decoded; a parse failure is turned into a
        // SAXException with its message kept.
        if (mCurrState == 2) {
           try {
                switch(mCurrElemID) {
                case _ABSTRACT_:
                    asn1xmlEmbeddedPDV_identification_syntaxes.abstract_ = new Asn1ObjectIdentifier();
                    asn1xmlEmbeddedPDV_identification_syntaxes.abstract_.decodeXML(mCurrElemValue.toString(), null);
                    break;
                case _TRANSFER:
                    asn1xmlEmbeddedPDV_identification_syntaxes.transfer = new Asn1ObjectIdentifier();
                    asn1xmlEmbeddedPDV_identification_syntaxes.transfer.decodeXML(mCurrElemValue.toString(), null);
                    break;
               }
           } catch (Asn1Exception e) {
                throw new SAXException (e.getMessage());
            }
        }   
        // element ended
        mCurrState = 3;
        return;
    }
}

public void startElement (String uri, String name, String qName, Attributes atts) throws SAXException {

    // The root is checked by local name; at level 1 the element must be one of the fields, and the
    // text buffer is cleared for it.
    if (mLevel == 0) {
        if (!asn1xmlEmbeddedPDV_identification_syntaxes.matchTypeName(name))
            throw new SAXException ("unexpected tag: " + name);
    } else if (mLevel == 1) {
        // Get the start element tag info
        mCurrState = 1;
                
        mCurrElemID = getElementID(uri, name, qName);
        if (mCurrElemID == -1)
            throw new SAXException ("unexpected tag: " + name);

       // reset the collected text
       mCurrElemValue.setLength(0);
    }

    // Runs for every start tag, root included, so that level 1 means directly inside the root.
    mLevel++;
}

public int getElementID (String uri, String name, String qName) {
    // Array order fixes the IDs returned (index + 1), and both entries are required.
    Asn1XerElemInfo[] elemInfo = new Asn1XerElemInfo [] {
new Asn1XerElemInfo("abstract", false),
new Asn1XerElemInfo("transfer", false)
    };
    
    // The search starts at the index equal to the current element ID. After abstract (ID 1) only
    // transfer can match, and stopping at the first required non-match turns out-of-order or
    // repeated elements into -1. The count is raised on the start tag, not once a value has been
    // decoded.
    for (int i = mCurrElemID; i < 2; i++) {
        if (elemInfo[i].equals(name)) {
            if (!elemInfo[i].isOptional()) mReqElemCnt++;
            return i + 1;
        } else if (!elemInfo[i].isOptional()) {
            break;
        }
    }
    return -1;
}

public void init(int flags)
{
    super.init(flags);
    // Resets the required-field count and clears the owner's fields, so a new parse starts empty.
    mReqElemCnt = 0;
	asn1xmlEmbeddedPDV_identification_syntaxes.abstract_ = null;
	asn1xmlEmbeddedPDV_identification_syntaxes.transfer = null;
}
	
public SaxHandler(Asn1XmlEmbeddedPDV_identification_syntaxes asn1xmlEmbeddedPDV_identification_syntaxes)
{
    // The handler holds no values of its own; everything it decodes lands in this owner object.
    this.asn1xmlEmbeddedPDV_identification_syntaxes = asn1xmlEmbeddedPDV_identification_syntaxes;
    mCurrElemValue = new StringBuffer();
}

private final Asn1XmlEmbeddedPDV_identification_syntaxes asn1xmlEmbeddedPDV_identification_syntaxes;
int mReqElemCnt;
StringBuffer mCurrElemValue;
}


public void decode(Object parser, InputStream is)
    throws Asn1Exception, IOException
{
    // The parser must be an XMLReader, or the cast fails. The handler also acts as the error
    // handler, and a SAXException is rethrown as an Asn1Exception whose message is the full stack
    // trace text.
    XMLReader reader = (XMLReader)parser;

    try {
        Asn1XerSaxHandler sh = getSaxHandler();
        SaxHandler handler = (SaxHandler)sh;
        reader.setContentHandler(handler);
        reader.setErrorHandler(handler);
        reader.parse(new InputSource(is));

    } catch (SAXException e) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(stream));
        throw new Asn1Exception(stream.toString());
    }
}

public void decode(Object parser, String ts)
    throws Asn1Exception, IOException
{
    // Same as the stream form, but reads the XML from a string.
    XMLReader reader = (XMLReader)parser;

    try {
        Asn1XerSaxHandler sh = getSaxHandler();
        SaxHandler handler = (SaxHandler)sh;
        reader.setContentHandler(handler);
        reader.setErrorHandler(handler);
        reader.parse(new InputSource(new StringReader(ts)));

    } catch (SAXException e) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(stream));
        throw new Asn1Exception(stream.toString());
    }
}

public Asn1XerSaxHandler getSaxHandler()
{
    if (mSaxHandler == null) {
        mSaxHandler = new SaxHandler(this);
    }
    // Resetting on every call keeps the count and fields of an earlier parse from leaking into the
    // next one.
    mSaxHandler.init(0);
    return mSaxHandler;
}

public void encode(Asn1XerEncoder xerStream, String fName, String nsDecls)
    throws Asn1InvalidObjectIDException, IOException
{
    // if fName == null, fName = "embeddedPDV_identification_syntaxes"
    if (fName == null) {
        // Falls back to the same root name the SaxHandler checks for; the child element names
        // match those getElementID accepts.
        fName = "embeddedPDV_identification_syntaxes";
    }
    xerStream.encodeStartElement(fName, nsDecls);
    xerStream.incrLevel();

    abstract_.encode(xerStream, "abstract", null);
    transfer.encode(xerStream, "transfer", null);

xerStream.decrLevel();
xerStream.encodeEndElement(fName);

}

}
