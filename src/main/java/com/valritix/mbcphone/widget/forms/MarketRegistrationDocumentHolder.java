/*
 * Builds and holds a MarketRegistration document for the registration form, either empty or filled
 * from an existing structure, and later merges attachment IDs into it. createDocument must run
 * first, because it sets the held document that getDocument returns and that
 * mergeAttachmentsTempIds reads; setDocument can replace it. When a source structure is given, its
 * string fields, file limits, allowed extensions and block list are carried into a fresh document,
 * with each block and attachment rebuilt as a new object. The market ID argument and, in NEW mode,
 * the current customer's ID then override what was copied.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.MarketRegistration;

import app.document.actions.AccountUtils;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketRegistrationDocumentHolder implements IDocumentHolder<MarketRegistration> {

    /**
     * Set by createDocument or setDocument and null until one of them runs;
     * mergeAttachmentsTempIds changes its attachments in place.
     */
    private MarketRegistration document;

    /**
     * Replaces the held document on every call and returns it. With a null structure the result is
     * a bare new MarketRegistration that gets only marketId, and in NEW mode orgId, below.
     */
    public MarketRegistration createDocument(MarketRegistration structure, String marketId, String mode) {
        if (structure == null) {
            document = new MarketRegistration();
        } else {
            document = new MarketRegistration(0);
            // Metadata is loaded only on this copy path, before any field value is written.
            document.loadMetadata("MarketRegistration");

            // The marketId copied here is overwritten after the branch by the marketId argument,
            // so only the argument's value survives.
            document.setFieldValue(structure.getStringValue("marketId"),
                    "marketId");

            // In NEW mode this copied orgId is replaced by the current customer ID after the
            // branch.
            document.setFieldValue(structure.getStringValue("orgId"),
                    "orgId");

            document.setFieldValue(structure.getStringValue("marketName"),
                    "marketName");

            document.setFieldValue(structure.getStringValue("marketInternationalName"),
                    "marketInternationalName");

            document.setFieldValue(structure.getStringValue("marketClientName"),
                    "marketClientName");

            document.setFieldValue(structure.getStringValue("activityType"),
                    "activityType");

            document.setFieldValue(structure.getStringValue("marketMCC"),
                    "marketMCC");

            document.setFieldValue(structure.getStringValue("marketMCCDescription"),
                    "marketMCCDescription");

            document.setFieldValue(structure.getStringValue("regionCode"),
                    "regionCode");

            document.setFieldValue(structure.getStringValue("region"),
                    "region");

            document.setFieldValue(structure.getStringValue("addrIndex"),
                    "addrIndex");

            document.setFieldValue(structure.getStringValue("addrDistrict"),
                    "addrDistrict");

            document.setFieldValue(structure.getStringValue("addrCity"),
                    "addrCity");

            document.setFieldValue(structure.getStringValue("addrPlace"),
                    "addrPlace");

            document.setFieldValue(structure.getStringValue("addrStreet"),
                    "addrStreet");

            document.setFieldValue(structure.getStringValue("addrHome"),
                    "addrHome");

            document.setFieldValue(structure.getStringValue("addrHousing"),
                    "addrHousing");

            document.setFieldValue(structure.getStringValue("addrLocationRoom"),
                    "addrLocationRoom");

            document.setFieldValue(structure.getStringValue("addrApartment"),
                    "addrApartment");

            document.setFieldValue(structure.getStringValue("senderOfficials"),
                    "senderOfficials");

            document.setFieldValue(structure.getStringValue("senderName"),
                    "senderName");

            document.setFieldValue(structure.getStringValue("senderSecondName"),
                    "senderSecondName");

            document.setFieldValue(structure.getStringValue("phoneOfficials"),
                    "phoneOfficials");

            document.setFieldValue(structure.getStringValue("email"),
                    "email");

            // The file limits come from meta fields rather than string values and are passed on
            // unchanged.
            document.setFieldValue(structure.getMetaField("MaxFileSize").value,
                    "MaxFileSize");

            document.setFieldValue(structure.getMetaField("MaxFilesSize").value,
                    "MaxFilesSize");

            document.setFieldValue(structure.getMetaField("MaxFilesCount").value,
                    "MaxFilesCount");

            // Wrapping the extensions in a new ArrayList keeps the document from sharing the
            // source's list instance.
            document.setFieldValue(new ArrayList<>((List<String>) structure.getMetaField("AllowedExts").value),
                    "AllowedExts");

            List<MarketRegistration.Block> blocks =
                    (List<MarketRegistration.Block>) structure.getMetaField("BlocksList").value;
            // Each block is rebuilt rather than reused, so the new list holds distinct Block
            // objects carrying the same ID, title, order and required flag.
            List<MarketRegistration.Block> newBlocks = new ArrayList<>(blocks.size());
            for (MarketRegistration.Block block : blocks) {
                MarketRegistration.Block newBlock = new MarketRegistration.Block(0);
                newBlock.blockId = block.blockId;
                newBlock.title = block.title;
                newBlock.order = block.order;
                newBlock.required = block.required;

                // Every new block gets a non-null attachment list, empty when the source block's
                // list is null or empty, so the loops in mergeTempIdsByFileName can iterate it
                // directly.
                newBlock.attachments = new ArrayList<>();
                if (block.attachments != null && !block.attachments.isEmpty()) {
                    for (DocumentAttachment attachmentStructure : block.attachments) {
                        // Each attachment is built through the DocumentAttachment constructor that
                        // takes another attachment, giving the new block its own attachment
                        // objects.
                        DocumentAttachment newAttachmentStructure = new DocumentAttachment(attachmentStructure);
                        newBlock.attachments.add(newAttachmentStructure);
                    }
                }
                newBlocks.add(newBlock);
            }
            document.setFieldValue(newBlocks, "BlocksList");
        }

        // Runs on both paths, so the argument always wins over any marketId taken from the source.
        document.setFieldValue(marketId, "marketId");

        // With the constant on the left, a null mode simply skips the orgId override.
        if ("NEW".equals(mode)) {
            document.setFieldValue(AccountUtils.getCurrentCustomerId(),
                    "orgId");
        }
        return document;
    }

    @Override
    public MarketRegistration getDocument() {
        return document;
    }

    @Override
    public void setDocument(MarketRegistration document) {
        this.document = document;
    }

    // Copies the attachment ID onto the attachment with the same file name in the first block with the given ID.
    private void mergeTempIdsByFileName(List<MarketRegistration.Block> blocks, String blockId, String fileName, String tempAttachId) {
        for (MarketRegistration.Block block : blocks) {
            if (blockId.equals(block.blockId)) {
                for (DocumentAttachment attachment : block.attachments) {
                    // An attachment without a FileName value compares as an empty string through
                    // the default.
                    String currentFileName = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, "");
                    if (fileName.equals(currentFileName)) {
                        attachment.setFieldValue(tempAttachId, "AttachmentID");
                        // Only the first attachment with that name is updated; later ones with the
                        // same name keep their IDs.
                        break;
                    }
                }
                // Stops at the first block with the matching ID even when no file matched, so a
                // later block with the same ID is never searched.
                break;
            }
        }
    }

    /**
     * For each incoming attachment, finds the held document's block with the same blockId and,
     * inside it, the attachment with the same file name, then writes the incoming AttachmentID
     * onto it. Example: incoming block "B1" holding "scan.pdf" with ID "t7" sets AttachmentID "t7"
     * on the held "scan.pdf" in block "B1"; blocks or names with no match change nothing. A
     * document must already be held.
     */
    public void mergeAttachmentsTempIds(List<MarketRegistration.Block> newBlocks) {
        List<MarketRegistration.Block> tempBlocks =
                (List<MarketRegistration.Block>) document.getMetaField("BlocksList").value;
        for (MarketRegistration.Block block : newBlocks) {
            for (DocumentAttachment structure : block.attachments) {
                String fileName = FormUtils.toStringOrDefault(structure.getMetaField("FileName").value, "");
                // A missing AttachmentID becomes an empty string, which is still written onto the
                // matched attachment.
                String tempAttachId = FormUtils.toStringOrDefault(structure.getMetaField("AttachmentID").value, "");
                mergeTempIdsByFileName(tempBlocks, block.blockId, fileName, tempAttachId);
            }
        }
    }
}
