/*
 * Captures the attributes of one marker element in one of two modes fixed at construction. In mode
 * 0 only an F element whose v attribute reads as 1 sets flagged and records its m and id values,
 * so F elements with other v values leave earlier results intact. Every other mode reads each s
 * element's n, i and r attributes, so the last s element parsed wins.
 */
package app.xml;

import org.xml.sax.Attributes;

/**
 * Simple SAX handler that, depending on its mode, reads an "F" element or an "s" element
 * and exposes its attributes.
 */
public final class FlagXmlHandler extends BaseXmlHandler {

    public String name;
    public String id;
    public final int mode;
    public boolean flagged;

    public FlagXmlHandler(int mode) {
        super();
        this.mode = mode;
        if (mode != 1) {
            flagged = false;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        switch (mode) {
            case 0:
                super.startElement(uri, localName, qName, attributes);
                // F is matched ignoring case, whereas the s element in the other mode must match
                // exactly.
                if (localName.equalsIgnoreCase("F") && attributes.getIndex("v") != -1) {
                    if (app.util.ValueParser.parseIntOrDefault(-1, attributes.getValue("v")) == 1) {
                        flagged = true;
                        name = attributes.getValue("m");
                        id = attributes.getValue("id");
                    }
                }
                return;

            default:
                super.startElement(uri, localName, qName, attributes);
                if (localName.equals("s")) {
                    name = attributes.getValue("n");
                    id = attributes.getValue("i");
                    flagged = "1".equals(attributes.getValue("r"));
                }
                return;
        }
    }
}
