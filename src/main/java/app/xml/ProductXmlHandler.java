/*
 * Extends the signature status parsing with product details from p elements and a Base64 payload
 * from d elements. A d start tag turns on text collection, characters appends to textBuffer while
 * it is on, and the next end tag decodes the text into decodedData and turns collection off. How s
 * elements are read depends on the kind passed to the constructor.
 */
package app.xml;

import android.util.Base64;

import app.util.FormUtils;
import app.util.ValueParser;
import org.xml.sax.Attributes;

public final class ProductXmlHandler
        extends SignatureStatusHandler {

    public String code3;
    public byte[] decodedData;
    public long minValue;
    public long maxValue;
    public int ordinal;
    public String subtype;
    public String label = "";
    public boolean collecting;
    public String unit;
    public StringBuilder textBuffer;

    public ProductXmlHandler(int type) {
        super(type);
    }

    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
        if (collecting) {
            textBuffer.append(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        // Any end tag stops collection, normally the one closing d. Empty text leaves any earlier
        // decodedData in place.
        if (collecting) {
            String data = textBuffer.toString();
            if (!data.equals("")) {
                // Flag 0 is Base64.DEFAULT.
                decodedData = Base64.decode(data.getBytes(), 0);
            }
            collecting = false;
            textBuffer = null;
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("d")) {
            StringBuilder sb = new StringBuilder();
            textBuffer = sb;
            collecting = true;
        } else if (localName.equals("p")) {
            label = attributes.getValue("f");
            // h defaults to 1 when missing, while k and l default to 0.
            ordinal = ValueParser.parseIntOrDefault(1, attributes.getValue("h"));
            code3 = attributes.getValue("i");
            subtype = attributes.getValue("j");
            minValue = FormUtils.parseLongOrDefault(attributes.getValue("k"), 0L);
            maxValue = FormUtils.parseLongOrDefault(attributes.getValue("l"), 0L);
            unit = attributes.getValue("u");
        } else if (localName.equals("s")) {
            int state = this.kind;
            if (state != 1) {
                if (state == 2 && attributes.getIndex("v") != -1) {
                    Integer.parseInt(attributes.getValue("v"));
                }
            } else {
                // For kind 1, the c attribute replaces the label taken from p.
                this.label = attributes.getValue("c");
            }
        }
    }
}
