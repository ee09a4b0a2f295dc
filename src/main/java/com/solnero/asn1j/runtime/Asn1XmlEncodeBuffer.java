package com.solnero.asn1j.runtime;

/** Converts given data to XML string
*
*/
public class Asn1XmlEncodeBuffer extends Asn1XerEncodeBuffer {

    private static a_2 runtime =
            a_2.d();

    /**
         * Constructor for Asn1XmlEncodeBuffer
     */
    public Asn1XmlEncodeBuffer() {
        super();
    }

    /**
     * Constructor for Asn1XmlEncodeBuffer
     * @param encodeAttributes true if attributes.
     */
    public Asn1XmlEncodeBuffer(boolean encodeAttributes) {
        super(encodeAttributes, 0);
    }

    /**
     * Constructor for Asn1XmlEncodeBuffer
     * @param encodeAttributes true if attributes.
     * @param syntax Asn1 syntax
     */
    public Asn1XmlEncodeBuffer(boolean encodeAttributes, int syntax) {
        super(encodeAttributes, syntax);
    }

    /**
     * Encode XML end Element.
     * @param tagname tagname
     */
    public void encodeEndElement(String tagname) {
        StringBuffer sb = new StringBuffer();
        // A null or empty tag name writes nothing and leaves the state unchanged.
        if (tagname != null && tagname.length() > 0) {
            // state 3: an end tag was written last
            if (mState == 3) {
                indent();
            }
            sb.append("</").append(tagname).append(">");
            copy(new String(sb));
            mState = 3;
        }
    }
            
    public void encodeNamedValueElement(String value) {
        copy(value);
        // State 2 records that a value was written last, so a following end tag is not indented.
        mState = 2;
    }
}
