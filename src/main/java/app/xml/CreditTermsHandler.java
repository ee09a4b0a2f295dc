/*
 * Fills a CreditTerms document from f elements and collects its financial document blocks from
 * attachment groups. The document is created on the first attachments or f element if none exists
 * yet. Only groups of type 1 are collected: each attachment becomes a DocsBlock and each file
 * inside it a template. The finished block is appended to the FinancialDocumentsBlocksList field
 * when its element ends.
 */
package app.xml;

import com.valritix.mbcphone.structures.CreditTerms;

import app.request.XmlUtils;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.ValueParser;
import org.xml.sax.Attributes;

public abstract class CreditTermsHandler extends DocumentHandler {

    public String blockType;
    public CreditTerms.DocsBlock currentBlock;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        switch (localName) {
            case "attachments":
                if (document == null) {
                    document = new CreditTerms();
                }
                String type = attributes.getValue("type");

                // Other types leave blockType as it was, which is null after the previous group's
                // end.
                if ("1".equals(type)) {
                    blockType = type;
                }
                break;
            case "f":
                if (document == null) {
                    document = new CreditTerms();
                }
                String field = attributes.getValue("n");
                String value = XmlUtils.getAttribute(attributes, "v", field);
                Object typedValue = value;
                // Amount is stored as a double (0.0 when unreadable), the two dates as a Long or
                // null, DocumentDate and Status are skipped, and every other field keeps its
                // string value.
                switch (field) {
                    case "Amount":
                        double amount = ValueParser.parseDoubleOrDefault(0.0, value);
                        document.setFieldValue(amount, field);
                        return;

                    case "ApplicationDate":
                    case "ReceivingDate":
                        typedValue = FormUtils.parseLongOrDefault(value, null);
                        break;

                    case "DocumentDate":
                    case "Status":
                        return;
                }
                document.setFieldValue(typedValue, field);
                break;
            case "attachment":
                // A block needs an open type 1 group and is tagged with that group type.
                if (document != null && blockType != null) {
                    String id = attributes.getValue("id");
                    String name = attributes.getValue("name");
                    String description = attributes.getValue("hint");
                    currentBlock = new CreditTerms.DocsBlock(id, name, blockType, description);
                }
                break;

            case "file":
                if (currentBlock != null) {
                    String id = attributes.getValue("id");
                    String name = attributes.getValue("name");
                    String comment = attributes.getValue("comment");
                    CreditTerms.DocsBlock.Template template =
                            new CreditTerms.DocsBlock.Template(id, name, comment);
                    currentBlock.templates.add(template);
                }
                break;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        if (localName.equals("attachment")) {
            if ("1".equals(blockType) && currentBlock != null) {
                // The list is created and stored on first use, so later blocks append to the same
                // instance read back from the field.
                List<CreditTerms.DocsBlock> list = (List<CreditTerms.DocsBlock>) document.getMetaField("FinancialDocumentsBlocksList").value;
                if (list == null) {
                    list = new ArrayList<>();
                    document.setFieldValue(list, "FinancialDocumentsBlocksList");
                }
                list.add(currentBlock);
            }
            // currentBlock is cleared on every attachment end, so file elements after it are
            // ignored.
            currentBlock = null;
        } else if (localName.equals("attachments")) {
            blockType = null;
        }
    }
}
