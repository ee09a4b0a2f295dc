/*
 * Builds a list of invoice documents from XML in which each "D" element is one document, "F"
 * elements carry its n/v fields, "ROW"/"FIELD" elements describe the goods lines of a Products
 * field, and "sumNds" elements inside "sumNdsSize" give Nds totals. The document is created on the
 * first F of each D: in mode 0 of the PaymentFieldXmlHandler that this handler is cast to it is an
 * ActOfAcceptance, otherwise a Bill, and both get status 3. It is added to invoices when D closes.
 * products, ndsList and currentRow are shared between the start and end callbacks and are set to
 * null once their enclosing element closes.
 */
package app.xml;

import com.valritix.mbcphone.structures.ActOfAcceptance;
import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.structures.InvoiceGoods;
import com.valritix.mbcphone.structures.InvoiceNds;

import java.util.ArrayList;

import app.util.FormUtils;

import org.xml.sax.Attributes;

/**
 * {@link DocumentHandler} для парсинга данных из XML-документа, хранящего информацию о счетах
 */
public abstract class InvoiceHandler extends DocumentHandler {
    public ArrayList invoices;
    public ArrayList products;
    public ArrayList ndsList;
    public InvoiceGoods currentRow;


    @Override
    public final void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("D")) {
            if (document != null) {
                // A document is appended only if an F created it; clearing it makes the first F of
                // the next D create a new one.
                invoices.add((Invoice) document);
            }

            document = null;
        }
        else if (localName.equalsIgnoreCase("ROW")) {
            if (products != null) {
                // A finished row is added only while a Products field is open; rows anywhere else
                // are dropped.
                products.add(currentRow);
            }
        }
        else if (localName.equalsIgnoreCase("F")) {
            // The goods are appended to the list already held in the document's Products meta
            // field, so that field must exist and hold a list by this point.
            if (products != null) {
                ((ArrayList) document.getMetaField("Products").value).addAll(products);
            }

            products = null;
        }
        else if (localName.equalsIgnoreCase("sumNdsSize")) {
            if (ndsList != null) {
                document.setFieldValue(ndsList, "NdsList");
            }

            ndsList = null;
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equalsIgnoreCase("D")) {
            invoices = (invoices == null)? new ArrayList() : invoices;
        }
        else if (localName.equalsIgnoreCase("F")) {
            // products is reset on every F, so rows are collected only under the field named
            // Products.
            if ("Products".equals(attributes.getValue("n"))) {
                products = new ArrayList();
            }
            else {
                products = null;
            }

            if (document == null) {
                switch (((PaymentFieldXmlHandler) this).mode) {
                    case 0:
                        document = new ActOfAcceptance();
                        document.setStatus(3);
                        break;

                    default:
                        document = new Bill();
                        document.setStatus(3);
                        break;
                }
            }

            // The parent handler sees the F element only after the document exists.
            super.startElement(uri, localName, qName, attributes);
            parseDocumentFields(attributes);
        }
        else if (localName.equalsIgnoreCase("ROW")) {
            currentRow = new InvoiceGoods();
        }
        else if (localName.equalsIgnoreCase("FIELD")) {
            String name = attributes.getValue("n");
            final Object value = attributes.getValue("v");

            switch (name) {
                case "TableRecordID":
                case "Name":
                case "Units":
                    currentRow.setFieldValue(value, name);
                    break;

                // Nds is parsed as a double with a default of 0, and also converted through
                // Goods.getNdsCode into the NdsType field.
                case "Nds":
                    Double nds = FormUtils.objectToDouble(value, 0d);
                    currentRow.setFieldValue(nds, name);
                    currentRow.setFieldValue(Goods.getNdsCode(nds), "NdsType");
                    break;

                case "Sum":
                case "Price":
                case "Amount":
                    currentRow.setFieldValue(FormUtils.objectToDouble(value, 0d), name);
                    break;
            }
        }
        else if (localName.equalsIgnoreCase("sumNdsSize")) {
            ndsList = new ArrayList();
        }
        else if (localName.equalsIgnoreCase("sumNds")) {
            // Each sumNds becomes one InvoiceNds in ndsList; the list is stored on the document as
            // NdsList when sumNdsSize closes.
            final InvoiceNds nds = new InvoiceNds();
            nds.loadMetadata("InvoiceNds");
            nds.setFieldValue(0d, "Nds");
            nds.setFieldValue(0, "NdsSum");

            nds.setFieldValue(
                    FormUtils.objectToDouble(attributes.getValue("nds"), 0d),
                    "Nds");

            nds.setFieldValue(
                    FormUtils.objectToDouble(attributes.getValue("ndsSum"), 0d),
                    "NdsSum");

            ndsList.add(nds);
        }
    }

    /**
     * Copies the listed text fields as strings and DocSum as a double with a default of 0; any
     * other field name returns without writing.
     */
    public void parseDocumentFields(Attributes attributes) {

        String name = attributes.getValue("n");
        String value = attributes.getValue("v");
        Object result;

        switch (name) {

            case "TemplateName":
            case "ReceiverName":
            case "ReceiverINN":
            case "ReceiverKPP":
            case "CustomerBankRecordID":
            case "MessageForPayer":
            case "BranchBankRecordID":
            case "ReceiverJurAddress":
            case "PayerINN":
            case "PayerKPP":
            case "PayerName":
            case "PayerJurAddress":
                result = value;
                break;

            case "DocSum":
                result = FormUtils.objectToDouble(value, 0d);
                break;

            default:
                return;
        }

        document.setFieldValue(result, name);
    }
}
