/*
 * Builds a CreditPetitionChangeRequest that holds remarks on what must be corrected in a credit
 * petition. f and additAttribute elements put a remark straight into the request, keyed by field
 * name or id. An attachments element opens a group whose type decides where its blocks go: type 1
 * into docBlocks, type 2 into extraDocBlocks, and type 3 into a Docs entry stored under the
 * group's b id when the group ends. The open group, the block and their ids live in fields between
 * start and end events, so elements must nest as attachments, attachment, file.
 */
package app.xml;

import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest.Remark;

import org.xml.sax.Attributes;

public final class CreditPetitionChangeHandler extends BaseXmlHandler {

    public final CreditPetitionChangeRequest request = new CreditPetitionChangeRequest();

    public String attachmentType;

    public CreditPetitionChangeRequest.Docs currentDocs;
    public CreditPetitionChangeRequest.Docs.Block currentBlock;
    public String docId;
    public String blockId;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);

        switch (localName) {
            case "attachments":
                String type = attributes.getValue("type");

                // An attachments element without a type is ignored and leaves the previous group
                // state untouched.
                if (type == null) return;

                switch (type) {
                    // Type 3 also reads three remarks for the group and its b id, then falls
                    // through so it is kept as the type just as 1 and 2 are; any other type turns
                    // block collection off.
                    case "3":
                        Remark bsRemark = parseRemark(attributes, "bToCorrect", "bCorrectComment");
                        Remark bscRemark = parseRemark(attributes, "acToCorrect", "acCorrectComment");
                        Remark lciRemark = parseRemark(attributes, "crToCorrect", "crCorrectComment");
                        docId = attributes.getValue("b");
                        currentDocs = new CreditPetitionChangeRequest.Docs(bsRemark, bscRemark, lciRemark);
                        // falls through
                    case "1":
                    case "2":
                        attachmentType = type;
                        break;
                    default:
                        attachmentType = null;
                        break;
                }
                break;

            case "attachment":
                // A block starts only inside a recognised group, and its own remark never asks for
                // correction and only carries the comment.
                if (attachmentType != null) {
                    String correctComment = attributes.getValue("correctComment");
                    blockId = attributes.getValue("id");
                    currentBlock = new CreditPetitionChangeRequest.Docs.Block(new CreditPetitionChangeRequest.Remark(false, correctComment));
                }
                break;

            case "additAttribute":
                String toCorrect = attributes.getValue("toCorrect");
                String correctComment = attributes.getValue("correctComment");
                String valueToCorrect = attributes.getValue("id");
                Remark remark = new Remark("1".equals(toCorrect), correctComment);
                request.remarks.put(valueToCorrect, remark);
                break;

            case "f":
                toCorrect = attributes.getValue("toCorrect");
                correctComment = attributes.getValue("correctComment");
                String field = attributes.getValue("n");
                remark = new Remark("1".equals(toCorrect), correctComment);
                request.remarks.put(field, remark);
                break;

            case "file":
                // Files outside a started block are dropped.
                if (currentBlock != null) {
                    toCorrect = attributes.getValue("toCorrect");
                    correctComment = attributes.getValue("correctComment");
                    valueToCorrect = attributes.getValue("id");
                    remark = new Remark("1".equals(toCorrect), correctComment);
                    currentBlock.remarks.put(valueToCorrect, remark);
                }
                break;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);

        if (localName.equals("attachment")) {
            // Without a known type and a block id the end tag changes nothing, so the block is
            // neither stored nor cleared.
            if (attachmentType != null && blockId != null) {
                switch (attachmentType) {
                    case "1":
                        request.docBlocks.put(blockId, currentBlock);
                        break;

                    case "2":
                        request.extraDocBlocks.put(blockId, currentBlock);
                        break;

                    case "3":
                        if (currentDocs != null && currentBlock != null) {
                            currentDocs.blocks.put(blockId, currentBlock);
                        }
                        break;
                }
                currentBlock = null;
                blockId = null;
            }
        } else if (localName.equals("attachments")) {
            if (attachmentType != null && docId != null) {
                // The group state is reset only when a b id was read, and only type 3 groups read
                // one.
                if ("3".equals(attachmentType) && currentDocs != null) {
                    request.docs.put(docId, currentDocs);
                }
                attachmentType = null;
                docId = null;
                currentDocs = null;
            }
        }

    }

    /**
     * Builds a Remark from a pair of attribute names: the flag is true only for the exact value
     * "1", so a missing or "0" attribute gives false, and the comment may be null.
     */
    public static Remark parseRemark(Attributes attributes, String toCorrectAttr, String correctCommentAttr) {
        boolean toCorrect = "1".equals(attributes.getValue(toCorrectAttr));
        String correctComment = attributes.getValue(correctCommentAttr);
        return new Remark(toCorrect, correctComment);
    }
}
