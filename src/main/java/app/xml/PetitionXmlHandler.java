/*
 * Fills one petition document from SAX events; kind selects the class and the conversion rules: 0
 * BlockCorpCardPetition, 1 BoxedProductRequest, 2 DocFromBank, 3 IssueAdditionalAccountPetition, 4
 * MarketSbpRequest, 5 MyDealRequest, 6 ReissueCorpCardPetition, 7 ReissuePCKeyPetition, 8
 * UnblockCorpCardPetition, else UsingAbroadCorpCardPetition. The inherited document is created on
 * the first element its kind handles; then each f element stores its v attribute under the field
 * named by n, converting some names to int or long. Kind 1 reads changePack attributes instead,
 * kinds 2 and 3 also turn s elements into attachments, and kind 2 saves addParams when addparams
 * closes.
 */
package app.xml;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.BlockCorpCardPetition;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.structures.MyDealRequest;
import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;

import app.util.FormUtils;

import java.util.List;

import org.xml.sax.Attributes;

public final class PetitionXmlHandler extends DocumentHandler {
    /**
     * Fixed at construction; picks the branch in both startElement and endElement.
     */
    public final int kind;

    public PetitionXmlHandler(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Only kind 2 adds behaviour on closing tags; every kind still passes the event to
        // DocumentHandler first.
        switch (this.kind) {
            case 2:
                super.endElement(uri, localName, qName);
                // When addparams closes, the inherited addParams value is stored on the document
                // under Attributes; a kind 2 document is created by the first f or s element, so
                // addparams must close after one of them.
                if (localName.equalsIgnoreCase("addparams")) {
                    this.document.setFieldValue(this.addParams, "Attributes");
                }
                break;
            default:
                super.endElement(uri, localName, qName);
                break;
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Shared fallbacks: 0.0 for parsed doubles, Integer.MIN_VALUE for Status and 0 for
        // flag-like integers.
        Double dobParss = 0.0;
        Integer defaultType = Integer.MIN_VALUE;
        Integer proto = 0;
        int kind = this.kind;
        switch (kind) {
            case 0:
                if (localName.equalsIgnoreCase("f")) {
                    // The document is created lazily on the first f and then reused, and here it
                    // exists before super.startElement sees the element.
                    if (this.document == null) {
                        this.document = new BlockCorpCardPetition();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    String fieldName = attributes.getValue("n");
                    String valueStr = attributes.getValue("v");
                    Object fieldValue = valueStr;
                    // Every f needs an n attribute, because switching on a null String throws
                    // NullPointerException; the same holds in every kind that switches on or
                    // compares the name.
                    switch (fieldName) {
                        case "Status":
                        case "DigitalCard":
                        case "AnotherReason":
                            // Status falls back to Integer.MIN_VALUE and the two flags to 0; all
                            // other names keep the raw string.
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, "Status".equals(fieldName) ? Integer.MIN_VALUE : 0);
                            break;
                        case "StartBlockDate":
                        case "EndBlockDate":
                            // Block dates are converted to long with null as the fallback.
                            fieldValue = FormUtils.objectToLongOrDefault(fieldValue, null);
                            break;
                        case "BlockTypeSystemName":
                            // Derives IsTemporaryBlocking: for example v="temporary" gives 1
                            // because the comparison ignores case, while "PERMANENT" or a missing
                            // v gives 0.
                            this.document.setFieldValue("TEMPORARY".equalsIgnoreCase(valueStr) ? 1 : 0, "IsTemporaryBlocking");
                            // the raw value is stored as well
                        default:
                            break;
                    }
                    this.document.setFieldValue(fieldValue, fieldName);
                } else {
                    // Elements other than f only reach DocumentHandler and do not create the
                    // document.
                    super.startElement(uri, localName, qName, attributes);
                }
                break;
            case 1:
                // Kind 1 reads the attributes of changePack itself rather than f elements; names
                // are matched exactly, case included, and unknown ones are ignored.
                if (localName.equalsIgnoreCase("changePack")) {
                    if (this.document == null) {
                        this.document = new BoxedProductRequest();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    int length = attributes.getLength();
                    for (int i = 0; i < length; i++) {
                        String attributeStr = attributes.getValue(i);
                        String attrName = attributes.getLocalName(i);
                        // Each recognised attribute is converted and stored under a differently
                        // named field: cost as a double with 0.0 fallback, docDate as a long with
                        // 0L fallback, and the text attributes with an empty-string fallback.
                        switch (attrName) {
                            case "cost":
                                this.document.setFieldValue(FormUtils.objectToDouble(attributeStr, dobParss), "PackCost");
                                break;
                            case "currentPackName":
                                this.document.setFieldValue(FormUtils.toStringOrDefault(attributeStr, ""), "CurrentPackName");
                                break;
                            case "desc":
                                this.document.setFieldValue(FormUtils.toStringOrDefault(attributeStr, ""), "PackDescription");
                                break;
                            case "docDate":
                                this.document.setFieldValue(FormUtils.objectToLongOrDefault(attributeStr, 0L), "DocumentDate");
                                break;
                            case "newPackName":
                                this.document.setFieldValue(FormUtils.toStringOrDefault(attributeStr, ""), "NewPackName");
                                break;
                            case "termsLink":
                                this.document.setFieldValue(FormUtils.toStringOrDefault(attributeStr, ""), "TermsLink");
                                break;
                        }
                    }
                } else {
                    super.startElement(uri, localName, qName, attributes);
                }
                break;
            case 2:
                // Kind 2 passes every element to the parent first and matches f and s
                // case-sensitively, as kind 3 does, unlike the equalsIgnoreCase checks of the
                // other kinds.
                super.startElement(uri, localName, qName, attributes);
                if (localName.equals("f")) {
                    // The DocFromBank is created by whichever of f or s arrives first.
                    if (this.document == null) {
                        this.document = new DocFromBank();
                    }
                    String fieldName = attributes.getValue("n");
                    Object fieldValue = attributes.getValue("v");
                    switch (fieldName) {
                        case "Status":
                            // Status falls back to Integer.MIN_VALUE; the four date fields below
                            // become longs with null fallback.
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, defaultType);
                            break;
                        case "DocumentDate":
                        case "OperationDate":
                        case "RelevantTo":
                        case "BankAcceptDate":
                            fieldValue = FormUtils.objectToLongOrDefault(fieldValue, null);
                            break;
                        default:
                            break;
                    }
                    this.document.setFieldValue(fieldValue, fieldName);
                } else if (localName.equals("s")) {
                    if (this.document == null) {
                        this.document = new DocFromBank();
                    }
                    // Each s element becomes one DocumentAttachment: c, i and j are copied as CRC,
                    // FileName and AttachmentID, and skb is parsed into FileSize with 0.0
                    // fallback. Attribute names are lowercased here, so C and c both match.
                    BaseStructure baseStructure = new DocumentAttachment();
                    int length = attributes.getLength();
                    for (int i = 0; i < length; i++) {
                        String attrName = attributes.getLocalName(i).toLowerCase();
                        String value = attributes.getValue(i);
                        switch (attrName) {
                            case "c":
                                baseStructure.setFieldValue(value, "CRC");
                                break;
                            case "i":
                                baseStructure.setFieldValue(value, "FileName");
                                break;
                            case "j":
                                baseStructure.setFieldValue(value, "AttachmentID");
                                break;
                            case "skb":
                                baseStructure.setFieldValue(FormUtils.parseDoubleOrDefault(value, dobParss), "FileSize");
                                break;
                        }
                    }
                    // Every attachment is marked IsTemplate "1" and appended to the List held in
                    // the document's Attachments meta field, which the document class has to
                    // provide as a List.
                    baseStructure.setFieldValue("1", "IsTemplate");
                    ((List) this.document.getMetaField("Attachments").value).add(baseStructure);
                }
                break;
            case 3:
                super.startElement(uri, localName, qName, attributes);
                // Kind 3 checks s first; either an s or an f element creates the
                // IssueAdditionalAccountPetition if none exists yet.
                if (!localName.equals("f")) {
                    if (localName.equals("s")) {
                        if (this.document == null) {
                            this.document = new IssueAdditionalAccountPetition();
                        }
                        BaseStructure baseStructure = new DocumentAttachment();
                        int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            // Unlike kind 2, attribute names are not lowercased, so only lowercase
                            // c, i, j and skb are recognised.
                            String attrName = attributes.getLocalName(i);
                            String value = attributes.getValue(i);
                            switch (attrName) {
                                case "c":
                                    baseStructure.setFieldValue(value, "CRC");
                                    break;
                                case "i":
                                    baseStructure.setFieldValue(value, "FileName");
                                    break;
                                case "j":
                                    baseStructure.setFieldValue(value, "AttachmentID");
                                    break;
                                case "skb":
                                    baseStructure.setFieldValue(FormUtils.parseDoubleOrDefault(value, dobParss), "FileSize");
                                    break;
                            }
                        }
                        baseStructure.setFieldValue("1", "IsTemplate");
                        ((List) this.document.getMetaField("Attachments").value).add(baseStructure);
                    }
                } else {
                    if (this.document == null) {
                        this.document = new IssueAdditionalAccountPetition();
                    }
                    String fieldName = attributes.getValue("n");
                    Object fieldValue = attributes.getValue("v");
                    switch (fieldName) {
                        case "Status":
                            // Status falls back to Integer.MIN_VALUE and DocumentDate becomes a
                            // long with null fallback.
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, Integer.MIN_VALUE);
                            break;
                        case "DocumentDate":
                            fieldValue = FormUtils.objectToLongOrDefault(fieldValue, null);
                            break;
                        case "Attachments":
                            // attachments are filled from the "s" elements
                            return;
                        default:
                            break;
                    }
                    this.document.setFieldValue(fieldValue, fieldName);
                }
                break;
            case 4:
                if (localName.equalsIgnoreCase("f")) {
                    if (this.document == null) {
                        this.document = new MarketSbpRequest();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    String fieldName = attributes.getValue("n");
                    Object fieldValue = attributes.getValue("v");
                    // Kind 4 converts only Status, with Integer.MIN_VALUE as fallback; every other
                    // field keeps its raw string.
                    if (fieldName.equals("Status")) {
                        fieldValue = FormUtils.objectToIntOrDefault(fieldValue, defaultType);
                    }
                    this.document.setFieldValue(fieldValue, fieldName);
                } else {
                    super.startElement(uri, localName, qName, attributes);
                }
                break;
            case 5:
                if (localName.equalsIgnoreCase("f")) {
                    if (this.document == null) {
                        this.document = new MyDealRequest();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    String fieldName = attributes.getValue("n");
                    Object fieldValue = attributes.getValue("v");
                    // AgreeWithOffer and Employee fall back to 0 and Status to Integer.MIN_VALUE.
                    switch (fieldName) {
                        case "AgreeWithOffer":
                        case "Employee":
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, proto);
                            break;
                        case "Status":
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, defaultType);
                            break;
                        default:
                            break;
                    }
                    this.document.setFieldValue(fieldValue, fieldName);
                } else {
                    super.startElement(uri, localName, qName, attributes);
                }
                break;
            case 6:
                if (localName.equalsIgnoreCase("f")) {
                    if (this.document == null) {
                        this.document = new ReissueCorpCardPetition();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    String fieldName = attributes.getValue("n");
                    Object fieldValue = attributes.getValue("v");
                    // Kind 6 stores the raw string first; for Status, DigitalCard and
                    // AnotherReason the converted value then overwrites it under the same name,
                    // and other fields are simply set twice with the same string.
                    this.document.setFieldValue(fieldValue, fieldName);
                    switch (fieldName) {
                        case "Status":
                        case "DigitalCard":
                        case "AnotherReason":
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, "Status".equals(fieldName) ? Integer.MIN_VALUE : 0);
                            break;
                        default:
                            break;
                    }
                    this.document.setFieldValue(fieldValue, fieldName);
                } else {
                    super.startElement(uri, localName, qName, attributes);
                }
                break;
            case 7:
                if (localName.equalsIgnoreCase("f")) {
                    if (this.document == null) {
                        this.document = new ReissuePCKeyPetition();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    String fieldName = attributes.getValue("n");
                    String valueStr = attributes.getValue("v");
                    Object fieldValue = valueStr;
                    // PCKeyType falls back to -1, IsWithFingerPrint to 0, and the two dates become
                    // longs with null fallback.
                    switch (fieldName) {
                        case "Status":
                            // Status bypasses setFieldValue: it is parsed with Integer.MIN_VALUE
                            // fallback, passed to setStatus, and the method returns.
                            this.document.setStatus(FormUtils.parseIntOrDefault(valueStr, defaultType));
                            return;
                        case "DocumentDate":
                        case "PCKeyExpirationDate":
                            fieldValue = FormUtils.objectToLongOrDefault(fieldValue, null);
                            break;
                        case "PCKeyType":
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, -1);
                            break;
                        case "IsWithFingerPrint":
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, proto);
                            break;
                        default:
                            break;
                    }
                    this.document.setFieldValue(fieldValue, fieldName);
                } else {
                    super.startElement(uri, localName, qName, attributes);
                }
                break;
            case 8:
                if (localName.equalsIgnoreCase("f")) {
                    if (this.document == null) {
                        this.document = new UnblockCorpCardPetition();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    String fieldName = attributes.getValue("n");
                    Object fieldValue = attributes.getValue("v");
                    // Kind 8 applies the same Status, DigitalCard and AnotherReason conversion as
                    // kind 0, without date fields or derived flags.
                    switch (fieldName) {
                        case "Status":
                        case "DigitalCard":
                        case "AnotherReason":
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, "Status".equals(fieldName) ? Integer.MIN_VALUE : 0);
                            break;
                        default:
                            break;
                    }
                    this.document.setFieldValue(fieldValue, fieldName);
                } else {
                    super.startElement(uri, localName, qName, attributes);
                }
                break;
            default:
                // Any kind outside 0 to 8, including negative values, builds a
                // UsingAbroadCorpCardPetition.
                if (localName.equalsIgnoreCase("f")) {
                    if (this.document == null) {
                        this.document = new UsingAbroadCorpCardPetition();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    String fieldName = attributes.getValue("n");
                    Object fieldValue = attributes.getValue("v");
                    switch (fieldName) {
                        case "Status":
                        case "DigitalCard":
                        case "UsingSelectively":
                            // Status falls back to Integer.MIN_VALUE, DigitalCard and
                            // UsingSelectively to 0, and FromDate and ToDate become longs with
                            // null fallback.
                            fieldValue = FormUtils.objectToIntOrDefault(fieldValue, "Status".equals(fieldName) ? Integer.MIN_VALUE : 0);
                            break;
                        case "ToDate":
                        case "FromDate":
                            fieldValue = FormUtils.objectToLongOrDefault(fieldValue, null);
                            break;
                        default:
                            break;
                    }
                    this.document.setFieldValue(fieldValue, fieldName);
                } else {
                    super.startElement(uri, localName, qName, attributes);
                }
                break;
        }
    }
}
