/*
 * Reads the attributes of a single record element into name, key and extra, with the element and
 * attribute names chosen by the mode. Modes 0 and 1 read "r" elements, mode 2 reads an "a" element
 * plus its text, and any other mode reads an "s" element; each matching element overwrites the
 * fields, so the last one in the document wins.
 */
package app.xml;

import android.text.TextUtils;

import org.xml.sax.Attributes;

/**
 * Обработчик, извлекающий атрибуты одного элемента в поля name, key и extra.
 * Набор извлекаемых атрибутов зависит от режима.
 */
public final class ElementAttributeHandler extends BaseXmlHandler {
    public final int mode;

    public String name;
    public String key;
    public String extra;


    public ElementAttributeHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        switch (mode) {

            case 2:
                super.endElement(uri, localName, qName);

                // The element's text replaces extra only when it is longer than one character,
                // e.g. "ab" is stored while "x" leaves extra unchanged; text is inherited from the
                // base handler.
                if (localName.equals("a") && text.length() > 1) {
                    extra = text.toString();
                }
                break;

            default:
                super.endElement(uri, localName, qName);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        switch (mode) {

            case 1:
                super.startElement(uri, localName, qName, attributes);

                if (localName.equalsIgnoreCase("r")) {
                    String opf = attributes.getValue("opf");
                    String shortName = attributes.getValue("n");
                    // A non-empty opf is joined to n with a space, e.g. opf "LLC" and n "Alpha"
                    // give "LLC Alpha"; an empty or missing opf leaves n alone.
                    name = !TextUtils.isEmpty(opf) ? opf + " " + shortName : shortName;
                    key = attributes.getValue("k");
                    extra = attributes.getValue("j");
                }
                break;

            case 0:
                super.startElement(uri, localName, qName, attributes);

                if (localName.equalsIgnoreCase("r")) {
                    name = attributes.getValue("o");
                    key = attributes.getValue("u");
                    extra = attributes.getValue("p");
                }
                break;

            case 2:
                super.startElement(uri, localName, qName, attributes);

                if (localName.equals("a")) {
                    name = attributes.getValue("type");
                    key = attributes.getValue("fileName");
                }
                break;

            default:
                super.startElement(uri, localName, qName, attributes);

                if (localName.equalsIgnoreCase("s")) {
                    name = attributes.getValue("JSON");
                    key = attributes.getValue("jsonPassword");
                    extra = attributes.getValue("keyId");
                }
                break;
        }
    }
}
