/*
 * Parses attachment lists grouped by attachment type into MarketRegistration blocks. An
 * attachments element starts the block list, and each attachmentType adds a block together with a
 * fresh attachment list. Each attachment element adds to that list, and closing the type hands the
 * list to a block taken from blocks. Other start tags go to ResponseHandler.
 */
package app.xml;

import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.MarketRegistration;
import app.format.DateFormatter;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class DocumentAttachmentHandler extends ResponseHandler {

    public ArrayList attachments;
    public ArrayList blocks;

    public void endElement(String namespaceURI,
                           String localName,
                           String rawName) {
        super.endElement(namespaceURI, localName, rawName);
        if (localName.equalsIgnoreCase("attachmentType")) {
            ((MarketRegistration.Block)DateFormatter.getFromEnd(blocks, 1)).attachments = attachments;
        }
    }

    public void startElement(String uri,
                             String localName,
                             String name,
                             Attributes attributes) {
        // Handled tags return early, so only unrecognized start tags reach the base handler,
        // whereas every end tag does.
        if (localName.equalsIgnoreCase("attachments")) {
            blocks = new ArrayList();
            return;
        }
        // Requires an earlier attachments element, since blocks is only created there.
        if (localName.equalsIgnoreCase("attachmentType")) {
            attachments = new ArrayList();
            MarketRegistration.Block block = new MarketRegistration.Block();
            for (int i = 0; i < attributes.getLength(); i++) {

                String attValue = attributes.getValue(i);
                String attLocalName = attributes.getLocalName(i);
                switch (attLocalName) {
                    case "id":
                        block.blockId = attValue;
                        break;
                }
            }
            blocks.add(block);
            return;
        }
        // Requires an enclosing attachmentType, whose start creates the attachments list.
        if (localName.equalsIgnoreCase("attachment")) {
            DocumentAttachment documentAttachment = new DocumentAttachment();

            for (int j = 0; j < attributes.getLength(); j++) {
                String attValue = attributes.getValue(j);
                String attLocalName = attributes.getLocalName(j);
                switch (attLocalName) {
                    case "tempId":
                        // setFieldValue takes the value first and the field name second.
                        documentAttachment.setFieldValue(attValue, "AttachmentID");
                        break;
                    case "fileName":
                        documentAttachment.setFieldValue(attValue, "FileName");
                        break;
                }
            }
            attachments.add(documentAttachment);
            return;
        }
        super.startElement(uri, localName, name, attributes);
    }
}
