/*
 * Builds a MarketRegistration document from f name/value elements plus attachment and requirement
 * sections. The attachments section collects one block per attachment type, each with its own
 * attachment list. The attachmentRequirements section stores file limits on the document and
 * builds requirement blocks that reuse the attachments of the type with the same id. Closing
 * attachmentRequirements stores the requirement list as BlocksList. Attachments must come before
 * requirements for the matching to find anything.
 */
package app.xml;

import android.webkit.MimeTypeMap;

import app.util.FormUtils;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.MarketRegistration;
import app.format.DateFormatter;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.ValueParser;
import org.xml.sax.Attributes;

public final class MarketRegistrationHandler
        extends DocumentHandler {

    public ArrayList attachments;
    public ArrayList blocks;
    public ArrayList requirements;

    public void endElement(String namespaceURI,
                           String localName, String rawName) {
        super.endElement(namespaceURI, localName, rawName);
        if (localName.equalsIgnoreCase("attachmentType")) {
            ((MarketRegistration.Block)DateFormatter.getFromEnd(blocks, 1)).attachments = attachments;
            return;
        }
        if (localName.equalsIgnoreCase("attachmentRequirements")) {
            document.setFieldValue(requirements, "BlocksList");
            return;
        }
    }

    public void startElement(String uri, String localName,
                             String name, Attributes attributes) {
        String attr;
        String attLocalName;
        // The document is created on the first f element only, so later f elements add fields to
        // the same object.
        if (localName.equalsIgnoreCase("f")) {
            if (this.document == null) {
                this.document = new MarketRegistration();
            }
            super.startElement(uri, localName, name, attributes);
            BaseDocument document = this.document;
            // The n attribute names the field and v holds its value.
            document.setFieldValue(attributes.getValue("v"), attributes.getValue("n"));
            return;
        }
        if (localName.equalsIgnoreCase("attachments")) {
            blocks = new ArrayList();
            return;
        }
        if (localName.equalsIgnoreCase("attachmentType")) {
            attachments = new ArrayList();
            MarketRegistration.Block block = new MarketRegistration.Block();
            for (int i = 0; i < attributes.getLength(); i++) {

                String attValue = attributes.getValue(i);
                String typeLocalName = attributes.getLocalName(i);
                switch (typeLocalName) {
                    case "id":
                        block.blockId = attValue;
                        break;
                    case "typeName":
                        block.title = attValue;
                        break;
                }
            }
            blocks.add(block);
            return;
        }

        if (localName.equalsIgnoreCase("attachment")) {
            DocumentAttachment documentAttachment = new DocumentAttachment();
            // Every attachment starts with CommentVisible set to "0".
            documentAttachment.setFieldValue("0", "CommentVisible");

            for (int j = 0; j < attributes.getLength(); j++) {
                String attValue = attributes.getValue(j);
                String attachmentLocalName = ValueParser.getAttributeName(attributes, j);
                switch (attachmentLocalName) {
                    case "id":
                        documentAttachment.setFieldValue(attValue, "AttachmentID");
                        break;
                    case "fileName":
                        documentAttachment.setFieldValue(attValue, "FileName");
                        break;
                    case "fileSize":
                        // The size is divided by 1024, so 2048 becomes 2.0, with 0.0 as the
                        // fallback.
                        double siseMb = FormUtils.parseDoubleOrDefault(attValue, 0.0) / 1024;
                        documentAttachment.setFieldValue(siseMb, "FileSize");
                        break;
                }
            }
            attachments.add(documentAttachment);
            return;
        }
        if (localName.equalsIgnoreCase("attachmentRequirements")) {
            requirements = new ArrayList();
            for (int i = 0; i < attributes.getLength(); i++) {
                attr = attributes.getValue(i);
                attLocalName = ValueParser.getAttributeName(attributes, i);
                switch (attLocalName) {
                    case "fileExtensionsWhiteList":
                        // Each listed extension is turned into a MIME type. MimeTypeMap returns
                        // null for extensions it does not know, and those nulls stay in the list.
                        String[] types = attr.split(",");
                        ArrayList list = new ArrayList();
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        int length = types.length;
                        for (int j = 0; j < length; j++) {
                            list.add(mimeTypeMap.getMimeTypeFromExtension(types[j]));
                        }
                        document.setFieldValue(list, "AllowedExts");
                        break;
                    case "maxFileSize":
                        // Integer division, so 1500 becomes 1. The total size is parsed as a long
                        // before dividing, and the count is stored as is.
                        document.setFieldValue(FormUtils.parseIntOrDefault(attr, 0) / 1024, "MaxFileSize");
                        break;
                    case "maxFilesSize":
                        document.setFieldValue(FormUtils.parseLongOrDefault(attr, 0L) / 1024, "MaxFilesSize");
                        break;
                    case "maxFilesCount":
                        document.setFieldValue(FormUtils.parseIntOrDefault(attr, 0), "MaxFilesCount");
                        break;
                }
            }
            return;
        }
        if (localName.equalsIgnoreCase("requirement")) {
            MarketRegistration.Block block = new MarketRegistration.Block();
            for (int k = 0; k < attributes.getLength(); k++) {
                attr = attributes.getValue(k);
                String reqLocalName = ValueParser.getAttributeName(attributes, k);
                switch (reqLocalName) {
                    case "typeId":
                        block.blockId = attr;
                        break;
                    case "typeName":
                        block.title = attr;
                        break;
                    case "mandatory":
                        block.required = "1".equals(attr);
                        break;
                    case "count":
                        // ValueParser takes the default first.
                        block.order = ValueParser.parseIntOrDefault(0, attr);
                        break;
                }
            }
            // Take the attachments of the attachment type with the same id
            String blockId = block.blockId;
            MarketRegistration.Block found = null;
            // blocks is null when no attachments section came earlier. In that case, and when no
            // id matches, this step leaves the requirement's attachments unset.
            ArrayList arrayList = blocks;
            if (arrayList != null) {
                Iterator iterator = arrayList.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    MarketRegistration.Block next = (MarketRegistration.Block)iterator.next();
                    if (next.blockId.equals(blockId)) {
                        found = next;
                        break;
                    }
                }
            }
            if (found != null) {
                block.attachments = found.attachments;
            }
            // Requires an enclosing attachmentRequirements, which creates the requirements list.
            requirements.add(block);
            return;
        }
        super.startElement(uri, localName, name, attributes);
    }
}
