package app.xml;

import app.model.AmountTotals;
import app.request.XmlUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads fast-payment (SBP) documents of one kind: 0 QR-code petitions between companies, 1 QR-code
 * petitions, 2 company-to-company payments. A "get" reply holds one document, whose fields ("f")
 * fill document; a list reply groups its documents ("D") under "M" elements, each of which
 * becomes a section with the group's totals. The "ds" flag the base class reads as editable marks
 * the last page of a list.
 */
public final class DocumentListParser extends DocumentHandler {
    public final int kind;
    /** The sections of a list reply, in document order. */
    public final ArrayList sections = new ArrayList();
    private AmountTotals section;

    public DocumentListParser(int kind) {
        this.kind = kind;
    }

    private BaseDocument createDocument() {
        switch (kind) {
            case 0:
                return new CreateQRCodeB2BPetition();
            case 1:
                return new CreateQRCodePetition();
            default:
                return new SbpB2BPayment();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("M")) {
            super.startElement(uri, localName, qName, attributes);
            // Totals that are missing or unreadable stay null.
            section = new AmountTotals(FormUtils.objectToDouble(attributes.getValue("c"), null),
                    FormUtils.objectToDouble(attributes.getValue("cNC"), null),
                    FormUtils.objectToDouble(attributes.getValue("d"), null),
                    FormUtils.objectToDouble(attributes.getValue("dNC"), null),
                    attributes.getValue("n"));
        } else if (localName.equalsIgnoreCase("D")) {
            super.startElement(uri, localName, qName, attributes);
            document = createDocument();
        } else if (localName.equalsIgnoreCase("f")) {
            if (document == null) {
                document = createDocument();
            }
            super.startElement(uri, localName, qName, attributes);
            String name = attributes.getValue("n");
            String value = XmlUtils.getAttribute(attributes, "v", name);
            Object fieldValue = value;
            switch (name) {
                // The base class has stored these with their own types.
                case "Status":
                case "DocumentDate":
                    return;
                case "Amount":
                    fieldValue = app.util.ValueParser.parseDoubleOrDefault(0.0D, value);
                    break;
                case "DateTimeQRCreate":
                case "QrcExpireDate":
                case "DateTimeQRAccept":
                    fieldValue = FormUtils.parseLongOrDefault(value, null);
                    break;
            }
            document.setFieldValue(fieldValue, name);
        } else {
            super.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("D")) {
            // Inside a group the document joins its section; a lone document stays in document.
            if (section != null && document != null) {
                section.items.add(document);
                document = null;
            }
        } else if (localName.equalsIgnoreCase("M") && section != null) {
            sections.add(section);
            section = null;
        }
    }
}
