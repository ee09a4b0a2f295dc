package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.MarketRegistration;

import app.document.actions.AccountUtils;
import app.util2.FormUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single MarketRegistration built by createDocument or supplied by setDocument; every
 * other method reads or changes that one instance.
 */
public class MarketRegistrationDocumentHolder implements IDocumentHolder<MarketRegistration> {

    private MarketRegistration document;

    /**
     * A null structure gives an empty document; any other structure is copied field by field into
     * a new one. In both cases marketId is then overwritten with the argument, and in "NEW" mode
     * orgId becomes the current customer.
     */
    public MarketRegistration createDocument(MarketRegistration structure, String marketId, String mode) {
        if (structure == null) {
            document = new MarketRegistration();
        } else {
            document = new MarketRegistration(0);
            document.setName("MarketRegistration");

            document.setValue(structure.getValue("marketId"),
                    "marketId");

            document.setValue(structure.getValue("orgId"),
                    "orgId");

            document.setValue(structure.getValue("marketName"),
                    "marketName");

            document.setValue(structure.getValue("marketInternationalName"),
                    "marketInternationalName");

            document.setValue(structure.getValue("marketClientName"),
                    "marketClientName");

            document.setValue(structure.getValue("activityType"),
                    "activityType");

            document.setValue(structure.getValue("marketMCC"),
                    "marketMCC");

            document.setValue(structure.getValue("marketMCCDescription"),
                    "marketMCCDescription");

            document.setValue(structure.getValue("regionCode"),
                    "regionCode");

            document.setValue(structure.getValue("region"),
                    "region");

            document.setValue(structure.getValue("addrIndex"),
                    "addrIndex");

            document.setValue(structure.getValue("addrDistrict"),
                    "addrDistrict");

            document.setValue(structure.getValue("addrCity"),
                    "addrCity");

            document.setValue(structure.getValue("addrPlace"),
                    "addrPlace");

            document.setValue(structure.getValue("addrStreet"),
                    "addrStreet");

            document.setValue(structure.getValue("addrHome"),
                    "addrHome");

            document.setValue(structure.getValue("addrHousing"),
                    "addrHousing");

            document.setValue(structure.getValue("addrLocationRoom"),
                    "addrLocationRoom");

            document.setValue(structure.getValue("addrApartment"),
                    "addrApartment");

            document.setValue(structure.getValue("senderOfficials"),
                    "senderOfficials");

            document.setValue(structure.getValue("senderName"),
                    "senderName");

            document.setValue(structure.getValue("senderSecondName"),
                    "senderSecondName");

            document.setValue(structure.getValue("phoneOfficials"),
                    "phoneOfficials");

            document.setValue(structure.getValue("email"),
                    "email");

            document.setValue(structure.getField("MaxFileSize").value,
                    "MaxFileSize");

            document.setValue(structure.getField("MaxFilesSize").value,
                    "MaxFilesSize");

            document.setValue(structure.getField("MaxFilesCount").value,
                    "MaxFilesCount");

            // Copies the extension list so that edits to the new document leave the source list
            // untouched. A null AllowedExts value throws here.
            document.setValue(new ArrayList<>((List<String>) structure.getField("AllowedExts").value),
                    "AllowedExts");

            // BlocksList must be present and non-null, otherwise blocks.size() throws.
            List<MarketRegistration.Block> blocks =
                    (List<MarketRegistration.Block>) structure.getField("BlocksList").value;
            List<MarketRegistration.Block> newBlocks = new ArrayList<>(blocks.size());
            for (MarketRegistration.Block block : blocks) {
                MarketRegistration.Block newBlock = new MarketRegistration.Block(0);
                newBlock.blockId = block.blockId;
                newBlock.title = block.title;
                newBlock.order = block.order;
                newBlock.required = block.required;

                // Every copied block gets its own non-null list, even when the source block has
                // none, so later loops over attachments need no null check.
                newBlock.attachments = new ArrayList<>();
                if (block.attachments != null && !block.attachments.isEmpty()) {
                    for (DocumentAttachment attachmentStructure : block.attachments) {
                        // Each attachment is copied, so a temporary ID merged into the new
                        // document never reaches the source structure.
                        DocumentAttachment newAttachmentStructure = new DocumentAttachment(attachmentStructure);
                        newBlock.attachments.add(newAttachmentStructure);
                    }
                }
                newBlocks.add(newBlock);
            }
            document.setValue(newBlocks, "BlocksList");
        }

        // Runs after the copy, so the argument always replaces the marketId copied from the
        // structure, including a null argument.
        document.setValue(marketId, "marketId");

        // Only "NEW" replaces orgId; any other mode, null included, keeps whatever orgId was
        // copied, or none for an empty document.
        if ("NEW".equals(mode)) {
            document.setValue(AccountUtils.getCurrentCustomerId(),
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
                    // A null file name reads as "", so an empty fileName matches attachments that
                    // have no name.
                    String currentFileName = FormUtils.toStringOrDefault(attachment.getField("FileName").value, "");
                    if (fileName.equals(currentFileName)) {
                        attachment.setValue(tempAttachId, "AttachmentID");
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Matching is by block ID plus file name, not by position. Example: block "A" in newBlocks
     * holds "scan.pdf" with ID "t1"; the stored block "A" attachment named "scan.pdf" gets
     * AttachmentID "t1". Attachments with no match are left unchanged.
     */
    public void mergeAttachmentsTempIds(List<MarketRegistration.Block> newBlocks) {
        List<MarketRegistration.Block> tempBlocks =
                (List<MarketRegistration.Block>) document.getField("BlocksList").value;
        for (MarketRegistration.Block block : newBlocks) {
            for (DocumentAttachment structure : block.attachments) {
                String fileName = FormUtils.toStringOrDefault(structure.getField("FileName").value, "");
                // A missing ID becomes "", so a matched attachment has its ID overwritten with ""
                // instead of being skipped.
                String tempAttachId = FormUtils.toStringOrDefault(structure.getField("AttachmentID").value, "");
                mergeTempIdsByFileName(tempBlocks, block.blockId, fileName, tempAttachId);
            }
        }
    }
}
