/*
 * Records the item id, amount and position from the last <s> element seen, matched in any case,
 * after the superclass handles the event.
 */
package app.xml;

import app.util.ValueParser;
import org.xml.sax.Attributes;

public final class ItemSaxHandler extends BaseXmlHandler {

    public int position, amount;
    public String itemId;

    @Override
    public void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("s")) {
            itemId = attributes.getValue("i");
            // The amount is parsed strictly, so a missing or non-numeric v throws
            // NumberFormatException; the position falls back to 0.
            amount = Integer.parseInt(attributes.getValue("v"));
            position = ValueParser.parseIntOrDefault(0, attributes.getValue("p"));
        }
    }

}
