/*
 * Maps tempId to id for every "c" element in idMap, with a repeated tempId replacing the earlier
 * pair, and keeps rFlag and mValue from the latest "f" element.
 */
package app.xml;

import java.util.HashMap;

import org.xml.sax.Attributes;

public final class IdMappingHandler extends BaseXmlHandler {

    public final HashMap idMap = new HashMap();

    public String mValue;
    public boolean rFlag;


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equals("c")) {
            final String tempId = attributes.getValue("tempId");
            final String id = attributes.getValue("id");
            idMap.put(tempId, id);
        }
        else if (localName.equals("f")) {
            rFlag = "1".equals(attributes.getValue("r"));
            mValue = attributes.getValue("m");
        }
    }
}
