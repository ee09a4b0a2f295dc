/*
 * Keeps the v attribute of s elements in value; an s without v leaves value unchanged, and the
 * last s carrying v wins.
 */
package app.xml;

import org.xml.sax.Attributes;

public final class StringValueHandler extends BaseXmlHandler {
    public String value;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("s") && attributes.getIndex("v") != -1) {
            this.value = attributes.getValue("v");
        }
    }
}
