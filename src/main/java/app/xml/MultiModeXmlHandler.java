/*
 * Parses five kinds of XML response with one SAX handler: currency-rate rows, boxed product cards,
 * contractor group requisites, a free document with attachments, and reference parameters with ISO
 * currency lists. Each constructor fixes the mode, and startElement and endElement switch on it,
 * so one instance handles one kind of response. Three untyped public fields, data, current and
 * items, carry each mode's state, are cast per branch to that mode's types, and track nesting by
 * whether they are set or null. Results stay in these fields after parsing; for group requisites,
 * buildContractorsGroup merges the parsed header into the contractors.
 */
package app.xml;

import app.convert.CustomFieldParser;
import app.model.AmountLimit;
import app.model.BankData;
import app.model.ClientInfo;
import app.model.ClientInfo2;
import app.model.CurrencyRate;
import app.model.FieldType;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BoxedProductCard;
import com.valritix.mbcphone.structures.BoxedProductCardCell;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.ContractorsGroupRequisites;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.structures.FreeDocumentToBank;
import com.valritix.mbcphone.structures.ReferenceParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Multi-purpose SAX handler. The {@code mode} constant selects the parsing behavior.
 * Mode values: PARSE_CURRENCY_RATE = 0, PARSE_BOXED_PRODUCT_CARDS = 1,
 * PARSE_GROUP_REQUISITES = 2, PARSE_NEW_FREE_DOCUMENT = 3, PARSE_CURRENCY = 4.
 */
public final class MultiModeXmlHandler extends BaseXmlHandler {

    private static final int PARSE_CURRENCY_RATE = 0;
    private static final int PARSE_BOXED_PRODUCT_CARDS = 1;
    private static final int PARSE_GROUP_REQUISITES = 2;
    private static final int PARSE_NEW_FREE_DOCUMENT = 3;
    private static final int PARSE_CURRENCY = 4;

    /**
     * Fixed for the handler's lifetime; both event methods switch on it, and values outside the
     * named constants fall to their default branches.
     */
    public final int mode;
    /**
     * Per mode: the built ClientInfo for currency rates (null until a ds closes with amounts), the
     * ClientInfo2 result for product cards, the requisites marker string for group requisites, the
     * document being filled for free documents, and the currency code for reference parameters.
     */
    public Object data;
    /**
     * Per mode: the CurrencyRate being summed, the open BoxedProductCardCell, the parsed group
     * requisites, the BankData used for id lookups, or the latest ReferenceParams.
     */
    public Object current;
    /**
     * Per mode: the AmountLimit list, the product ids of the open cell, the ContractorsGroup, the
     * attachment list, or the ISO codes of the open currency element.
     */
    public Object items;

    // PARSE_CURRENCY_RATE constructor
    public MultiModeXmlHandler(Currency currency) {
        super();
        mode = PARSE_CURRENCY_RATE;
        CurrencyRate rate = new CurrencyRate();
        rate.currency = currency;
        this.current = rate;
        this.items = new ArrayList<AmountLimit>();
    }

    // PARSE_BOXED_PRODUCT_CARDS and PARSE_GROUP_REQUISITES constructor
    public MultiModeXmlHandler(int mode) {
        super();
        this.mode = mode;
        // Group requisites mode leaves data null because there it only serves as the
        // inside-requisites marker; any other mode passed here gets a ClientInfo2 with blank
        // strings and empty lists, so later elements can append without null checks.
        if (this.mode != PARSE_GROUP_REQUISITES) {
            ClientInfo2 clientInfo = new ClientInfo2();
            clientInfo.title = "";
            clientInfo.type = "";
            clientInfo.status = "";
            clientInfo.items = new ArrayList<BoxedProductCard>();
            clientInfo.links = new ArrayList<BoxedProductCardCell>();
            data = clientInfo;
        }
    }

    // PARSE_NEW_FREE_DOCUMENT constructor
    public MultiModeXmlHandler(BankData bankData, String docType) {
        super();
        mode = PARSE_NEW_FREE_DOCUMENT;
        current = bankData;
        // Only the exact string FreeDocFromBank selects the from-bank document; any other value,
        // null included, builds a to-bank document.
        data = "FreeDocFromBank".equals(docType) ? new FreeDocumentFromBank() : new FreeDocumentToBank();
        // The attachment list is handed to the document before parsing starts, and each s element
        // later adds to this same list object.
        items = new ArrayList<DocumentAttachment>();
        ((BaseDocument) data).setFieldValue((ArrayList<DocumentAttachment>) items, "Attachments");
    }

    // PARSE_CURRENCY constructor
    public MultiModeXmlHandler(String currencyCode) {
        super();
        mode = PARSE_CURRENCY;
        // The code is used only to seed each ReferenceParams created for an r element.
        this.data = currencyCode;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        int i;
        switch (mode) {
            case PARSE_CURRENCY_RATE:
                super.startElement(uri, localName, qName, attributes);
                if (localName.equalsIgnoreCase("d")) {
                    // Each d row carries a c and a d amount plus a t timestamp; the timestamp is
                    // null when parseLongOrDefault cannot read it.
                    double c = FormUtils.parseDoubleOrDefault(attributes.getValue(attributes.getIndex("c")), 0.0);
                    double d = FormUtils.parseDoubleOrDefault(attributes.getValue(attributes.getIndex("d")), 0.0);
                    Long time = FormUtils.parseLongOrDefault(attributes.getValue(attributes.getIndex("t")), null);
                    // The c amount is recorded with scale 1 and the d amount with scale 0;
                    // addAmountEntry drops zero values, so a row with c=0 and d=74.5 adds a single
                    // entry.
                    addAmountEntry(c, time, 1);
                    addAmountEntry(d, time, 0);
                    CurrencyRate rate = (CurrencyRate) current;
                    // The rate accumulates over every d row: two rows with c of 1.5 and 2.0 add
                    // 3.5 to buyRate, on top of whatever it held.
                    rate.buyRate += c;
                    rate.sellRate += d;
                }
                return;

            case PARSE_GROUP_REQUISITES:
                super.startElement(uri, localName, qName, attributes);
                // Element names in this mode are matched case-sensitively.
                if ("m".equals(localName)) {
                    current = DictionaryHandler.parseGroupRequisites(attributes);
                } else if ("requisites".equals(localName)) {
                    // data acts as a flag that parsing is inside a requisites element; endElement
                    // resets it, so r elements outside that element are not read as contractors.
                    data = "requisites";
                } else if ("requisites".equals(data) && "r".equals(localName)) {
                    // The group is created by the first contractor; buildContractorsGroup creates
                    // it if no r element appeared but requisites did.
                    if (items == null) {
                        items = new ContractorsGroup();
                    }
                    Contractor contractor = new Contractor();
                    // Attribute names are matched exactly and unrecognised ones are skipped; si
                    // and bu become true only for the string 1.
                    for (i = 0; i < attributes.getLength(); i++) {
                        String attrName = attributes.getLocalName(i);
                        String attrValue = attributes.getValue(i);
                        switch (attrName) {
                            case "a":
                                contractor.setBankRecordId(attrValue);
                                break;
                            case "z":
                                contractor.corrAccount = attrValue;
                                break;
                            case "d":
                                contractor.address = attrValue;
                                break;
                            case "si":
                                contractor.isConfirmed = "1".equals(attrValue);
                                break;
                            case "bu":
                                contractor.isBudget = "1".equals(attrValue);
                                break;
                            case "phone":
                                contractor.phone = attrValue;
                                break;
                            case "s":
                                contractor.account = attrValue;
                                break;
                            case "email":
                                contractor.email = attrValue;
                                break;
                            case "g":
                                contractor.bankName = attrValue;
                                break;
                            case "h":
                                contractor.bankPlace = attrValue;
                                break;
                            case "j":
                                contractor.bankPlaceType = attrValue;
                                break;
                            case "k":
                                contractor.bankType = attrValue;
                                break;
                            case "f":
                                contractor.bic = attrValue;
                                break;
                        }
                    }
                    ((ContractorsGroup) items).contractors.add(contractor);
                }
                return;

            case PARSE_NEW_FREE_DOCUMENT:
                super.startElement(uri, localName, qName, attributes);
                String baseName;
                String baseValue;
                if (localName.equalsIgnoreCase("f")) {
                    baseName = attributes.getValue("n");
                    baseValue = attributes.getValue("v");
                    // The n attribute names the document field and v holds its value; names are
                    // compared ignoring case and checked in order, so Status and its short alias s
                    // are caught before the generic table, and a status parseIntOrDefault cannot
                    // read is stored as Integer.MIN_VALUE rather than 0.
                    if (baseName.equalsIgnoreCase("BankRecordID")) {
                        ((BaseDocument) data).setBankRecordId(baseValue);
                    } else if (baseName.equalsIgnoreCase("CustomerBankRecordID")) {
                        ((BaseDocument) data).setCustomerBankRecordId(baseValue);
                        // Resolves the customer record id to a local document id using the
                        // customers of the BankData passed to the constructor; the first
                        // case-insensitive match wins, and with no match the customer id stays
                        // unset.
                        for (Customer customer : ((BankData) current).customers) {
                            if (customer.bankRecordId.equalsIgnoreCase(baseValue)) {
                                ((BaseDocument) data).setCustomerId(customer.documentId);
                                break;
                            }
                        }
                    } else if (baseName.equalsIgnoreCase("BranchBankRecordID")) {
                        ((BaseDocument) data).setBranchBankRecordId(baseValue);
                        // Same lookup over the branches: first match only, and nothing is set when
                        // no branch has this record id.
                        for (Branch branch : ((BankData) current).branches) {
                            if (branch.bankRecordId.equalsIgnoreCase(baseValue)) {
                                ((BaseDocument) data).setBranchId(branch.documentId);
                                break;
                            }
                        }
                    } else if (baseName.equalsIgnoreCase("Status") || baseName.equalsIgnoreCase("s")) {
                        ((BaseDocument) data).setStatus(FormUtils.parseIntOrDefault(baseValue, Integer.MIN_VALUE));
                    } else {
                        // DocumentDate must be a numeric long; Long.valueOf throws
                        // NumberFormatException for anything else, and it propagates out of
                        // startElement.
                        if (baseName.equalsIgnoreCase("DocumentDate")) {
                            ((BaseDocument) data).setDocumentDate(Long.valueOf(baseValue));
                        } else if (baseName.equalsIgnoreCase("DocumentNumber")) {
                            ((BaseDocument) data).setDocumentNumber(baseValue);
                        } else {
                            // the value is stored under the key's canonical spelling
                            for (String key : new String[] {"Title", "Message", "Favorite", "MessageType",
                                    "MustRead", "WasRead", "MessageTypeId", "ConversationID", "BranchID",
                                    "ReplyForMessageID", "BranchName", "NoteFromBank", "SenderOfficials",
                                    "PhoneOfficials"}) {
                                // Example: n=messagetype is stored under MessageType; a name not
                                // in the table is dropped without error.
                                if (baseName.equalsIgnoreCase(key)) {
                                    ((BaseDocument) data).setFieldValue(baseValue, key);
                                    break;
                                }
                            }
                        }
                    }

                } else if (localName.equalsIgnoreCase("s")) {
                    // Each s element is one attachment; attribute names are lowercased, FileSize
                    // is parsed as a double defaulting to 0.0, and other attributes are ignored.
                    DocumentAttachment doc = new DocumentAttachment();
                    for (i = 0; i < attributes.getLength(); i++) {
                        baseName = attributes.getLocalName(i).toLowerCase();
                        baseValue = attributes.getValue(i);
                        switch (baseName) {
                            case "i":
                                doc.setFieldValue(baseValue, "FileName");
                                break;
                            case "j":
                                doc.setFieldValue(baseValue, "AttachmentID");
                                break;
                            case "skb":
                                doc.setFieldValue(FormUtils.parseDoubleOrDefault(baseValue, 0.0), "FileSize");
                                break;
                            case "c":
                                doc.setFieldValue(baseValue, "CRC");
                                break;
                        }
                    }
                    ((ArrayList<DocumentAttachment>) items).add(doc);
                } else if (localName.equalsIgnoreCase("c")) {
                    // The r and s attributes are stored as raw strings, null when absent.
                    baseName = attributes.getValue("r");
                    ((BaseDocument) data).setFieldValue(baseName, "CanReply");
                    baseValue = attributes.getValue("s");
                    ((BaseDocument) data).setFieldValue(baseValue, "SignForMessageType");
                }
                return;

            case PARSE_BOXED_PRODUCT_CARDS:
                super.startElement(uri, localName, qName, attributes);
                // Element names here are matched exactly, unlike the cell end tag in endElement,
                // which ignores case.
                switch (localName) {
                    case "cellItem":
                        // Relies on an enclosing cell element having created items; the productId
                        // values gathered here become that cell's AllowedProducts when it closes.
                        for (i = 0; i < attributes.getLength(); i++) {
                            String attrName = attributes.getLocalName(i);
                            String attrValue = attributes.getValue(i);
                            if (attrName.equals("productId")) {
                                ((List<String>) items).add(attrValue);
                            }
                        }
                        break;

                    case "product":
                        BoxedProductCard product = new BoxedProductCard();
                        i = 0;
                        while (i < attributes.getLength()) {
                            String attrName = attributes.getLocalName(i);
                            String attrValue = attributes.getValue(i);
                            // Known attribute names are translated to the card's field names, for
                            // example productName becomes Name.
                            switch (attrName) {
                                case "productId":
                                    attrName = "ProductId";
                                    break;
                                case "productName":
                                    attrName = "Name";
                                    break;
                                case "productFullName":
                                    attrName = "FullName";
                                    break;
                                case "productLinkedNumber":
                                    attrName = "LinkNumber";
                                    break;
                                case "id":
                                    attrName = "BankRecordID";
                                    break;
                                default:
                                    // Unknown attributes must advance i here because continue
                                    // skips the increment at the bottom of the loop; without it
                                    // the loop would never end.
                                    ++i;
                                    continue;
                            }
                            product.setStringField(attrName, attrValue);
                            ++i;
                        }
                        ((ClientInfo2) data).items.add(product);
                        break;

                    case "cell":
                        // Each cell starts a fresh cell object and product-id list, replacing
                        // those of the previous cell.
                        current = new BoxedProductCardCell();
                        items = new ArrayList<String>();
                        i = 0;
                        while (i < attributes.getLength()) {
                            String attrName = attributes.getLocalName(i);
                            String attrValue = attributes.getValue(i);
                            switch (attrName) {
                                case "id":
                                    ((BoxedProductCardCell) current).setStringValue("CellInnerId", attrValue);
                                    break;
                                case "cellNumber":
                                    ((BoxedProductCardCell) current).setIntValue(Integer.parseInt(attrValue), "CellNumber");
                                    break;
                                case "cellName":
                                    ((BoxedProductCardCell) current).setStringValue("CellName", attrValue);
                                    break;
                            }
                            ++i;
                        }
                        break;

                    case "A":
                        // responseId, changeDateNotif and selectCardsText are stored into the
                        // result's title, type and status.
                        for (i = 0; i < attributes.getLength(); i++) {
                            String attrName = attributes.getLocalName(i);
                            String attrValue = attributes.getValue(i);
                            switch (attrName) {
                                case "responseId":
                                    ((ClientInfo2) this.data).title = attrValue;
                                    break;
                                case "changeDateNotif":
                                    ((ClientInfo2) this.data).type = attrValue;
                                    break;
                                case "selectCardsText":
                                    ((ClientInfo2) this.data).status = attrValue;
                                    break;
                                case "subscriberId":
                                    ((ClientInfo2) data).getClass();
                                    break;
                                case "changeAmount":
                                    ((ClientInfo2) data).getClass();
                                    FormUtils.objectToDouble(attrValue, 0.0);
                                    break;
                                case "changeCurrency":
                                    ((ClientInfo2) data).getClass();
                                    break;
                                case "upgrade":
                                    ((ClientInfo2) data).getClass();
                                    "1".equals(attrValue);
                                    break;
                                case "freeChange":
                                    ((ClientInfo2) data).getClass();
                                    "1".equals(attrValue);
                                    break;
                            }
                        }
                        break;
                }
                return;

            default:
                super.startElement(uri, localName, qName, attributes);
                // This branch serves PARSE_CURRENCY and any mode value without its own case.
                if (localName.equalsIgnoreCase("r")) {
                    // Each r element replaces current with a new ReferenceParams, so only the last
                    // one stays reachable after parsing; attribute names are lowercased first.
                    current = new ReferenceParams((String) data);
                    for (i = 0; i < attributes.getLength(); i++) {
                        baseName = attributes.getLocalName(i).toLowerCase();
                        baseValue = attributes.getValue(i);
                        switch (baseName) {
                            case "name":
                                ((ReferenceParams) current).referenceName = baseValue;
                                break;
                            case "desc":
                                ((ReferenceParams) current).referenceCode = baseValue;
                                break;
                            case "context":
                                ((ReferenceParams) current).referenceTypeCode = baseValue;
                                break;
                            case "selectacc":
                                ((ReferenceParams) current).isArchived = "1".equals(baseValue);
                                break;
                            case "closeacc":
                                ((ReferenceParams) current).isPaid = "1".equals(baseValue);
                                break;
                            case "numberacc":
                                ((ReferenceParams) current).referenceCount = FormUtils.parseIntOrDefault(baseValue, null);
                                break;
                            case "commentbyclient":
                                ((ReferenceParams) current).isUrgent = "1".equals(baseValue);
                                break;
                            case "period":
                                ((ReferenceParams) current).isDelivered = "1".equals(baseValue);
                                break;
                            case "allowstmt":
                                ((ReferenceParams) current).isSigned = "1".equals(baseValue);
                                break;
                            case "deliverytype":
                                ((ReferenceParams) current).deliveryAddress = baseValue;
                                break;
                            case "term":
                                ((ReferenceParams) current).deliveryName = baseValue;
                                break;
                            case "price":
                                ((ReferenceParams) current).deliveryPhone = baseValue;
                                break;
                        }
                    }
                } else if (localName.equalsIgnoreCase("currency")) {
                    // A currency element opens a new ISO code list only once an r element exists;
                    // without one, later c elements are ignored.
                    if (current != null) {
                        items = new ArrayList<String>();
                    }
                } else if (localName.equalsIgnoreCase("c")) {
                    baseValue = attributes.getValue("isoCode");
                    // Codes are kept only inside an open currency element, because endElement sets
                    // items back to null when it closes.
                    if (current != null && items != null && baseValue != null) {
                        ((List<String>) items).add(baseValue);
                    }
                } else if (localName.equalsIgnoreCase("addparam")
                        && current != null) {
                    // addparam elements before any r element are skipped, and a null result from
                    // the parser is ignored.
                    CustomField customField = CustomFieldParser.parseCustomField(attributes);
                    if (customField != null) {
                        FieldType fieldType = customField.fieldType;
                        // Fields go into customFields, which is created on first use and keyed by
                        // this name, so a later field with the same name replaces the earlier one.
                        String name = customField.name;
                        // A spinner field marks the parameters as favorite and stores its name in
                        // comment; with several spinners, the last one's name wins.
                        if (fieldType == FieldType.SPINNER) {
                            ((ReferenceParams) current).isFavorite = true;
                            ((ReferenceParams) current).comment = name;
                        }
                        ((ReferenceParams) current).customFields =
                                ((ReferenceParams) current).customFields == null ? new HashMap<>() : ((ReferenceParams) current).customFields;
                        ((ReferenceParams) current).customFields.put(name, customField);
                    }
                }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        switch (mode) {
            case PARSE_CURRENCY_RATE:
                super.endElement(uri, localName, qName);
                // When ds closes, the result is built only if at least one non-zero amount was
                // recorded, otherwise data stays null; the result shares the list object held in
                // items.
                if (localName.equalsIgnoreCase("ds") && !((List<AmountLimit>) items).isEmpty()) {
                    ClientInfo s = new ClientInfo();
                    data = s;
                    s.owner = (CurrencyRate) current;
                    s.items = (List<AmountLimit>) items;
                }
                return;

            case PARSE_GROUP_REQUISITES:
                super.endElement(uri, localName, qName);
                if ("requisites".equals(localName)) {
                    // Leaving requisites clears the marker, so r elements after it are not read as
                    // contractors.
                    data = null;
                }
                return;

            // Case order does not matter in a Java switch: this default is reached only for
            // PARSE_NEW_FREE_DOCUMENT and unknown modes, while the two cases below still match
            // their own modes.
            default:
                super.endElement(uri, localName, qName);
                return;

            case PARSE_BOXED_PRODUCT_CARDS:
                super.endElement(uri, localName, qName);
                // Closing a cell attaches the product ids gathered by its cellItem children and
                // appends the cell to the result's links; here the tag is matched ignoring case.
                if (localName.equalsIgnoreCase("cell")) {
                    ((BoxedProductCardCell) current).setFieldValue((List<String>) items, "AllowedProducts");
                    ((ClientInfo2) data).links.add((BoxedProductCardCell) current);
                }
                return;

            case PARSE_CURRENCY:
                super.endElement(uri, localName, qName);
                // Closing currency gives the latest ReferenceParams its ISO code list, null if
                // none was opened; items is then cleared so stray c elements are dropped.
                if (localName.equalsIgnoreCase("currency")) {
                    ReferenceParams params = (ReferenceParams) current;
                    if (params != null) {
                        params.attachmentNames = (List<String>) items;
                    }
                    items = null;
                }
        }
    }

    /**
     * This copies the group-level requisites onto every contractor. It returns an empty group
     * if requisites were parsed but no "r" contractor was, and returns null if neither was parsed.
     */
    public ContractorsGroup buildContractorsGroup() {
        // Meant for the group requisites mode; in another mode, a non-null current of a different
        // type makes this cast fail.
        ContractorsGroupRequisites requisites = (ContractorsGroupRequisites) current;
        // Copying happens here rather than during parsing, so it works whether m came before or
        // after the requisites; without an m element, contractors are returned with no fields
        // copied.
        if (requisites != null) {
            if (items == null) {
                items = new ContractorsGroup();
            }
            for (Contractor contractor : ((ContractorsGroup) items).contractors) {
                contractor.nameShort = requisites.nameShort;
                contractor.ground = requisites.ground;
                contractor.remark = requisites.remark;
                contractor.legalAddress = requisites.legalAddress;
                contractor.trafficLightColorCode = requisites.trafficLightColorCode;
                contractor.trafficLightShortReportText = requisites.trafficLightShortReportText;
                contractor.inn = requisites.inn;
                // The requisites' kpp value goes into fiscalReasonCode.
                contractor.fiscalReasonCode = requisites.kpp;
            }
        }
        return (ContractorsGroup) items;
    }

    /**
     * Appends to items, so it works only in currency-rate mode, where items is the AmountLimit
     * list; type is stored as the entry's scale.
     */
    public void addAmountEntry(double value, Long timestamp, int type) {
        // Double.compare tells -0.0 and NaN apart from 0.0, so those values are still recorded;
        // only a positive zero is skipped.
        if (Double.compare(value, 0.0) != 0) {
            AmountLimit limit = new AmountLimit();
            limit.amount = value;
            limit.timestamp = timestamp;
            limit.scale = type;
            ((List<AmountLimit>) items).add(limit);
        }
    }
}
