/*
 * Reads the r, z and trid attributes of a pc element into reference, code and transactionId, with
 * z parsed as an integer and 0 given as the fallback.
 */
package app.xml;

import app.parse.FragmentStringUtils;

import org.xml.sax.Attributes;

public final class PcResponseHandler extends BaseXmlHandler {
    public String reference;
    public int code;
    public String transactionId;

    @Override
    public final void startElement(String uri, String elementName, String qName, Attributes attributes) {
        super.startElement(uri, elementName, qName, attributes);
        if (elementName.equalsIgnoreCase("pc")) {
            this.reference = attributes.getValue("r");
            this.code = FragmentStringUtils.getIntSetting(0, attributes.getValue("z"));
            this.transactionId = attributes.getValue("trid");
        }
    }
}
