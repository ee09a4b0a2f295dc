/*
 * Collects the result of a confirmation reply into public fields that callers read after parsing.
 * The base status handler sees every element first. After that, a PC element gives the result,
 * transaction and operation ids, an f element gives the status, name and id of one field, and a c
 * element gives the counters. A later element of the same name overwrites the earlier values.
 */
package app.xml;

import app.util.FormUtils;

import org.xml.sax.Attributes;

public final class ConfirmationHandler extends SignatureStatusHandler {
    public ConfirmationHandler(int i) {
        super(i);
    }

    public String resultCode;
    public String operationId;
    public String transactionId;
    public String fieldName;
    public String fieldId;
    public int fieldStatus;

    public int allCount;
    public int successCount;
    public int failCount;
    public int signedCount;
    public int unsignedCount;
    public int sendCount;
    public int unsendCount;

    /**
     * Attribute names are lowercased, so ALL and all both reach allCount; a missing or non-numeric
     * count becomes 0, and unknown names are ignored.
     */
    public final void parseCounters(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); ++i) {
            String name = attributes.getLocalName(i).toLowerCase();
            String value = attributes.getValue(i);
            switch (name) {
                case "all":
                    this.allCount = FormUtils.parseIntOrDefault(value, 0);
                    break;
                case "success":
                    this.successCount = FormUtils.parseIntOrDefault(value, 0);
                    break;
                case "fail":
                    this.failCount = FormUtils.parseIntOrDefault(value, 0);
                    break;
                case "signed":
                    this.signedCount = FormUtils.parseIntOrDefault(value, 0);
                    break;
                case "unsigned":
                    this.unsignedCount = FormUtils.parseIntOrDefault(value, 0);
                    break;
                case "send":
                    this.sendCount = FormUtils.parseIntOrDefault(value, 0);
                    break;
                case "unsend":
                    this.unsendCount = FormUtils.parseIntOrDefault(value, 0);
                    break;
            }
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        try {
            if (localName.equalsIgnoreCase("PC")) {
                // The result code keeps its earlier value when r is absent, while trid and operid
                // are always reassigned and may become null.
                if (attributes.getIndex("r") != -1) {
                    this.resultCode = attributes.getValue("r");
                }
                this.transactionId = attributes.getValue("trid");
                this.operationId = attributes.getValue("operid");
            } else if (localName.equals("f")) {
                // Integer.MIN_VALUE marks a missing or unreadable status so it can be told apart
                // from a real 0.
                this.fieldStatus = FormUtils.parseIntOrDefault(attributes.getValue("s"), Integer.MIN_VALUE);
                this.fieldName = attributes.getValue("n");
                this.fieldId = attributes.getValue("i");
            } else if (localName.equals("c")) {
                parseCounters(attributes);
            }
        } catch (Exception e) { }
    }
}
