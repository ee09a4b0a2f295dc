/*
 * Copies the n/v attribute pairs of "f" elements onto a document, with conversion rules chosen by
 * the mode fixed at construction. Mode 0 writes every field, turning the two turnover figures into
 * doubles and Status into an int; mode 1 fills only the bank record ids and a few payment-document
 * fields; any other mode creates the document when needed and skips Status and DocumentDate. In
 * mode 1 and the default mode the parent handler sees the element first, while mode 0 writes the
 * field before calling it.
 */
package app.xml;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BasePayDocument;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;

import app.util.FormUtils;

import org.xml.sax.Attributes;

/**
 * Обработчик полей документа из XML
 */
public abstract class DocumentElementHandler extends DocumentHandler {

    /** Режим разбора полей документа */
    public final int mode;


    public DocumentElementHandler(int mode) {
        this.mode = mode;
    }

    public DocumentElementHandler(BaseDocument document, int mode) {
        super(document);
        this.mode = mode;
    }

    /**
     * Called only in the default mode, on the first "f" element, and only when no document was
     * passed to the constructor. The result is used as the document for the rest of the parse.
     * Handlers of the other modes create no document of their own.
     */
    public IssueInvestmentPetition createDocument() {
        return null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name, value;

        switch (mode) {

            default:
                super.startElement(uri, localName, qName, attributes);

                if (localName.equals("f")) {
                    // Документ создается при разборе первого поля
                    document = (document == null)? createDocument() : document;

                    name = attributes.getValue("n");
                    value = attributes.getValue("v");

                    // Fields not listed in the switch keep the raw string value.
                    Object result = value;

                    // Status and DocumentDate are skipped; the placement period dates are parsed
                    // as Long with null as the default, and Amount is parsed as a double with 0 as
                    // the default and written at once.
                    switch (name) {
                        case "Status":
                        case "DocumentDate":
                            return;
                        case "PlacementPeriodStartDate":
                        case "PlacementPeriodEndDate":
                            result = FormUtils.parseLongOrDefault(value, null);
                            break;
                        case "Amount":
                            double amount = FormUtils.parseDoubleOrDefault(value, 0d);
                            document.setFieldValue(amount, name);
                            return;
                    }

                    document.setFieldValue(result, name);
                }
                break;

            case 1:
                super.startElement(uri, localName, qName, attributes);

                // Fields are ignored until a document exists, since this mode never creates one.
                if (localName.equalsIgnoreCase("f") && document != null) {

                    name = attributes.getValue("n");
                    value = attributes.getValue("v");

                    switch (name) {
                        case "CustomerBankRecordID":
                            document.setCustomerBankRecordId(value);
                            break;
                        case "BranchBankRecordID":
                            document.setBranchBankRecordId(value);
                            break;
                        case "SenderOfficials":
                            // The officials names are stored both in the payment document's own
                            // field and through setFieldValue; SenderOfficials is applied only
                            // when the document is a BasePayDocument.
                            if (document instanceof BasePayDocument) {
                                BasePayDocument doc = (BasePayDocument) document;
                                doc.senderOfficials = value;
                                doc.setFieldValue(doc.senderOfficials, name);
                            }
                            break;
                        case "ReceiverOfficials":
                            BasePayDocument doc = (BasePayDocument) document;
                            doc.receiverOfficials = value;
                            doc.setFieldValue(doc.receiverOfficials, name);
                            break;
                        case "ValueDate":
                            doc = (BasePayDocument) document;
                            // An empty ValueDate gives 0 without parsing, while non-numeric text
                            // makes Long.parseLong throw NumberFormatException; DeliveryType below
                            // behaves the same way with Integer.parseInt.
                            doc.valueDate = value.length() > 0 ? Long.parseLong(value) : 0;
                            doc.setFieldValue(doc.valueDate, name);
                            break;
                        case "DeliveryType":
                            doc = (BasePayDocument) document;
                            doc.deliveryType = value.length() > 0 ? Integer.parseInt(value) : 0;
                            doc.setFieldValue(doc.deliveryType, name);
                            break;
                    }
                }
                break;

            case 0:
                // In this mode the document has to be supplied beforehand, because nothing here
                // creates it; Status falls back to Integer.MIN_VALUE when it cannot be read as an
                // int.
                if (localName.equalsIgnoreCase("f")) {

                    name = attributes.getValue("n");
                    value = attributes.getValue("v");

                    switch (name) {
                        case "AverageCheck":
                        case "AverageMonthlyTurnover":
                            document.setFieldValue(FormUtils.objectToDouble(value, 0d), name);
                            break;
                        case "Status":
                            document.setFieldValue(FormUtils.objectToIntOrDefault(value, Integer.MIN_VALUE), name);
                            break;
                        default:
                            document.setFieldValue(value, name);
                    }
                }

                super.startElement(uri, localName, qName, attributes);
                break;
        }
    }
}
