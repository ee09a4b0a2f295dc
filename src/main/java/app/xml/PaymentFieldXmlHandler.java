/*
 * Extends invoice field parsing with a mode switch. In mode 1 each field's attributes first go
 * through InvoiceHandler; then the four receiver bank fields are stored again as raw strings, and
 * PayUpToDate is stored as a Long, or null if unparseable. Other modes use the inherited parsing
 * unchanged.
 */
package app.xml;

import app.util.FormUtils;

import org.xml.sax.Attributes;

public final class PaymentFieldXmlHandler extends InvoiceHandler {
    public final int mode;

    public PaymentFieldXmlHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void parseDocumentFields(Attributes attrs) {
        switch (mode) {
            case 1:
                super.parseDocumentFields(attrs);
                String fieldName = attrs.getValue("n");
                Object text = attrs.getValue("v");
                // Any other field name returns here, leaving only what the superclass stored.
                switch (fieldName) {
                    case "ReceiverAccount":
                    case "ReceiverBankBic":
                    case "ReceiverBankName":
                    case "ReceiverBankCorrAccount":
                        break;
                    case "PayUpToDate":
                        text = FormUtils.objectToLongOrDefault(text, null);
                        break;
                    default:
                        return;
                }

                document.setFieldValue(text, fieldName);

                break;
            default:
                super.parseDocumentFields(attrs);
        }
    }
}
