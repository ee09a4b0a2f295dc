/*
 * Captures one number, label and title from a SAX stream, keeping the values of the last matching
 * element. The variant chooses which element and which attribute names supply them.
 */
package app.xml;

import app.parse.FragmentStringUtils;

import app.util.ValueParser;
import org.xml.sax.Attributes;

/**
 * общий обработчик для пар заголовок-значение
 */
public final class ParamSaxHandler extends BaseXmlHandler {

    public final int variant;

    public int number;
    public String title, label;

    public ParamSaxHandler(final int v) {
        this.variant = v;
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) {
        switch (variant) {
            case 0:
                super.startElement(uri, localName, qName, attributes);
                // Variant 0 reads a case-sensitive <s>: l gives the label, v the number with
                // fallback 0, and f the title. An absent attribute leaves the previous value in
                // place.
                if (localName.equals("s")) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        switch (ValueParser.getAttributeName(attributes, i)) {
                            case "l":
                                label = attributes.getValue(i);
                                break;
                            case "v":
                                number = FragmentStringUtils.getIntSetting(0, attributes.getValue(i));
                                break;
                            case "f":
                                title = attributes.getValue(i);
                                break;
                        }
                    }
                }

                break;

            default:
                super.startElement(uri, localName, qName, attributes);
                // Other variants read <f> in any case. A missing n or i sets label or title to
                // null, because Attributes.getValue returns null for absent attributes, and the
                // number falls back to Integer.MIN_VALUE.
                if (localName.equalsIgnoreCase("f")) {
                    number = ValueParser.parseIntOrDefault(Integer.MIN_VALUE, attributes.getValue("s"));
                    label = attributes.getValue("n");
                    title = attributes.getValue("i");
                }
                break;
        }
    }

}
