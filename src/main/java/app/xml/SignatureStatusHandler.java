package app.xml;

import app.parse.FragmentStringUtils;

import org.xml.sax.Attributes;

/**
 * Base of the confirmation-code replies. kind says which step the reply answers (1 asking for a
 * code, 2 checking one). On a check the "s" element says whether the code was accepted ("v" =
 * "1"), how many attempts are left ("p") and, for a device being bound, the device state ("z", as
 * in the "pc" reply).
 */
public abstract class SignatureStatusHandler extends BaseXmlHandler {
    public int kind;
    public boolean verified;
    /** Attempts left after a rejected code. */
    public int code;
    public int state;

    public SignatureStatusHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (kind == 2 && localName.equalsIgnoreCase("s")) {
            verified = "1".equals(attributes.getValue("v"));
            code = FragmentStringUtils.getIntSetting(0, attributes.getValue("p"));
            state = FragmentStringUtils.getIntSetting(0, attributes.getValue("z"));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        super.characters(ch, start, length);
    }
}
