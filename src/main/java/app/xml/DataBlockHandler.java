/*
 * Extracts one data block from a reply: a value from S, parameter labels and limits from p, and
 * Base64 payload text from d, decoded into decodedData when the element ends. Text arrives through
 * characters, which SAX may call several times for one element, so it is gathered in textBuffer
 * while collecting is set.
 */
package app.xml;

import android.util.Base64;

import app.util.FormUtils;

import org.xml.sax.Attributes;

public class DataBlockHandler extends SignatureStatusHandler {
    public StringBuilder textBuffer;
    public boolean collecting;

    public long maxValue;
    public long minValue;
    public String name;
    public String value;
    public String kind2;
    public String code2;
    public String unit;
    public int level;
    public byte[] decodedData;

    public DataBlockHandler(int i) {
        super(i);
        // kind is inherited and set to the constructor argument; value starts empty so it reads as
        // "" until an S or p element assigns it.
        kind = i;
        value = "";
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        try {
            if (localName.equalsIgnoreCase("S")) {
                // Only kind 1 reads S, preferring v and falling back to c.
                if (kind == 1) {
                    value = attributes.getIndex("v") != -1 ? attributes.getValue("v") : attributes.getValue("c");
                }
            } else if (localName.equals("d")) {
                // the element text is Base64 data collected until the element ends
                textBuffer = new StringBuilder();
                collecting = true;
            } else if (localName.equals("p")) {
                value = attributes.getValue("a");
                name = attributes.getValue("b");
                FormUtils.parseIntOrDefault(attributes.getValue("c"), 0).intValue();
                // A missing level defaults to 1 and missing limits to 0.
                level = FormUtils.parseIntOrDefault(attributes.getValue("h"), 1);
                kind2 = attributes.getValue("i");
                code2 = attributes.getValue("j");
                minValue = FormUtils.parseLongOrDefault(attributes.getValue("k"), 0L);
                maxValue = FormUtils.parseLongOrDefault(attributes.getValue("l"), 0L);
                unit = attributes.getValue("u");
            }
        } catch (Exception e) { }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        // The end of any element finishes collection, and empty text leaves decodedData as it was;
        // flag 0 is Base64.DEFAULT.
        if (collecting) {
            String s = textBuffer.toString();
            if (!s.equals("")) {
                decodedData = Base64.decode(s.getBytes(), 0);
            }
            collecting = false;
            textBuffer = null;
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
        if (collecting) {
            textBuffer.append(ch, start, length);
        }
    }
}
