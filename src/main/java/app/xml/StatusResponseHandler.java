package app.xml;

import app.util.FormUtils;

import org.xml.sax.Attributes;

/**
 * Reads the reply to a code check of a document signature (CHECKCODE): whether the code was
 * accepted and the attempts left ("s", read by the base class), the signed document's status,
 * number and id ("F") or, for several documents at once, the counters ("c").
 */
public final class StatusResponseHandler extends SignatureStatusHandler {
    public boolean confirmed;
    public int attemptsLeft;
    public int status;
    public String documentNumber;
    public String bankRecordId;
    public int allCount;
    public int successCount;
    public int failCount;
    public int signedCount;
    public int unsignedCount;
    public int sentCount;
    public int unsentCount;

    public StatusResponseHandler(int kind) {
        super(kind);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("s")) {
            confirmed = verified;
            attemptsLeft = code;
        } else if (localName.equalsIgnoreCase("F")) {
            // Integer.MIN_VALUE marks a status that is missing or not a number.
            status = FormUtils.parseIntOrDefault(attributes.getValue("s"), Integer.MIN_VALUE);
            documentNumber = attributes.getValue("n");
            bankRecordId = attributes.getValue("i");
        } else if (localName.equalsIgnoreCase("c")) {
            for (int i = 0; i < attributes.getLength(); i++) {
                int value = FormUtils.parseIntOrDefault(attributes.getValue(i), 0);
                switch (attributes.getLocalName(i).toLowerCase()) {
                    case "all":
                        allCount = value;
                        break;
                    case "success":
                        successCount = value;
                        break;
                    case "fail":
                        failCount = value;
                        break;
                    case "signed":
                        signedCount = value;
                        break;
                    case "unsigned":
                        unsignedCount = value;
                        break;
                    case "send":
                        sentCount = value;
                        break;
                    case "unsend":
                        unsentCount = value;
                        break;
                }
            }
        }
    }
}
