/*
 * Turns a SAX stream into one of three document structures, chosen by the variant given to the
 * constructor. Each named field's string value is converted to the type that field needs and
 * stored on the inherited document, which is created lazily by whichever element needs it first.
 * SAX reports children between a parent's start and end events, so buffer and current carry a
 * partly built item across calls. startElement opens a list, a limit row or a card cell, nested
 * elements fill it, and endElement hands it to the document. Both callbacks must therefore see
 * matching events in document order.
 */
package app.xml;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.BoxedProductCardCell;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;
import com.valritix.mbcphone.structures.OnlineCash;

import app.util.FormUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Разбор документа по варианту: 0 — коробочный продукт, 1 — заявка на корпоративную карту,
 * остальные — онлайн-касса
 */
public final class DocumentSaxHandler extends DocumentHandler {

    /**
     * Fixed at construction; both callbacks switch on it, so a handler never changes format
     * partway through a stream.
     */
    public final int variant;

    /**
     * Holds the item being collected across several events. In variant 0 it is the list of
     * finished cells, in variant 1 the limit row being filled, and in the other variants the
     * string list of the list field now open (null while none is open).
     */
    public Object buffer;
    /**
     * Companion marker to buffer. In variant 0 it is the BoxedProductCardCell being filled, in
     * variant 1 the literal "Limits" while that field is open, and otherwise the name of the open
     * list field; a non-null name makes endElement store the list.
     */
    public Object current;

    public DocumentSaxHandler(int v) {
        this.variant = v;
        // Variant 0 needs the list ready because endElement appends each finished row to it
        // without creating it, and variants above 2 get one too. Variant 1 later stores a
        // CorpCardLimit here, while variant 2 starts empty and waits for a list field to open.
        switch (v) {
            case 1:
                break;
            case 2:
                current = null;
                buffer = null;
                break;
            default:
                buffer = new ArrayList<>();
                break;
        }
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) {
        switch (variant) {
            // Online cash branch: each <f> carries the field name in n and its string value in v,
            // and nested <field> elements belong to the list field opened by the enclosing <f>.
            default:
                if (localName.equalsIgnoreCase("f")) {
                    if (document == null) {
                        document = new OnlineCash();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    String fn = attributes.getValue("n");
                    Object val = attributes.getValue("v");
                    // The field name decides the conversion, and names not listed keep the raw
                    // string. For example, n="Status" v="3" is converted with Integer.MIN_VALUE as
                    // the fallback, while the agreement flags fall back to 0 and the dates to 0L.
                    switch (fn) {
                        case "Status":
                            val = FormUtils.objectToIntOrDefault(val, Integer.MIN_VALUE);
                            break;
                        case "Tariff":
                        case "CostCash":
                        case "AverageCheck":
                        case "CostService":
                        case "AverageMonthlyTurnover":
                            val = FormUtils.objectToDouble(val, 0d);
                            break;
                        case "AgreementFlag":
                        case "AgreementAcceptFlag":
                        case "AgreementPayFlag":
                        case "AgreementPersFlagText":
                        case "AgreementMarketFlagText":
                            val = FormUtils.objectToIntOrDefault(val, 0);
                            break;
                        case "BirthDate":
                        case "OperationDate":
                        case "DocumentGivenDate":
                        case "BankAcceptDate":
                            val = FormUtils.objectToLongOrDefault(val, 0L);
                            break;
                        case "CashDeskUseSets":
                        case "ProductAttributeSets":
                        case "ModeOperationSets":
                            // List fields are not set here: the name is remembered, a fresh list
                            // is started, and the return skips setFieldValue. Their <field v>
                            // children append to this list until the closing </f> stores it.
                            current = fn;
                            buffer = new ArrayList<String>();
                            return;
                        default:
                            break;
                    }
                    document.setFieldValue(val, fn);
                } else if (localName.equalsIgnoreCase("field")) {
                    ((List) buffer).add(attributes.getValue("v"));
                } else {
                    // Any other element is passed to DocumentHandler unchanged.
                    super.startElement(uri, localName, qName, attributes);
                }
                break;

            // Corp card branch: plain fields are converted and set immediately, while the Limits
            // field and the <s> attachment elements build collections on the document.
            case 1:
                if (localName.equalsIgnoreCase("f")) {
                    if (document == null) {
                        document = new IssueCorpCardPetition();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    // A Limits <f> only switches on row collection; its v is ignored and no field
                    // is set for it.
                    if ("Limits".equals(attributes.getValue("n"))) {
                        current = "Limits";
                    } else {
                        String fieldName = attributes.getValue("n");
                        Object val = attributes.getValue("v");
                        switch (fieldName) {
                            case "Status":
                            case "DigitalCard":
                            case "HolderAddressMatch":
                            case "IsUrgently":
                            case "AgreementAccepted":
                                // Status falls back to Integer.MIN_VALUE, the four flags to 0, so
                                // an unreadable DigitalCard is stored as 0 but an unreadable
                                // Status is not.
                                val = FormUtils.objectToIntOrDefault(val, "Status".equals(fieldName) ? Integer.MIN_VALUE : 0);
                                break;
                            case "HolderBirthDate":
                            case "MigrationCardTo":
                            case "MigrationCardFrom":
                            case "DocStayRFFrom":
                            case "DocStayRFTo":
                            case "DocumentGivenFrom":
                            case "DocumentGivenTo":
                            case "DocumentDate":
                                // Unlike the online cash dates, these fall back to null rather
                                // than 0L, so an absent or unreadable date is stored as null.
                                val = FormUtils.objectToLongOrDefault(val, null);
                                break;
                            case "Limits":
                            // An Attachments <f> returns without setting a value; the <s> elements
                            // add to the document's Attachments list instead.
                            case "Attachments":
                                return;
                        }
                        document.setFieldValue(val, fieldName);
                    }
                } else if (localName.equalsIgnoreCase("field")) {
                    // Limit fields apply only between a <row> inside Limits and its closing tag,
                    // while buffer holds that row's CorpCardLimit. Source names are renamed, e.g.
                    // LimitTypeName becomes Name, and any other field name is ignored.
                    if ("Limits".equals(current) && buffer != null) {
                        String fieldName = attributes.getValue("n");
                        Object val = attributes.getValue("v");
                        String fn;
                        switch (fieldName) {
                            case "TableRecordID":
                                ((CorpCardLimit) buffer).setFieldValue(val, "BankRecordID");
                                break;
                            case "LimitTypeName":
                                ((CorpCardLimit) buffer).setFieldValue(val, "Name");
                                break;
                            case "LimitTypeId":
                                ((CorpCardLimit) buffer).setFieldValue(val, "TypeId");
                                break;
                            case "LimitSum":
                                fn = "Amount";
                                // Only the sum is converted, to a double with null fallback; the
                                // record id, name and type id stay strings.
                                val = FormUtils.objectToDouble(val, null);
                                ((CorpCardLimit) buffer).setFieldValue(val, fn);
                                break;
                        }
                    }

                } else if (localName.equalsIgnoreCase("row")) {
                    // Each row inside Limits starts a new limit; endElement appends it to the
                    // document's Limits list and clears buffer.
                    if ("Limits".equals(current)) buffer = new CorpCardLimit();
                } else if (localName.equalsIgnoreCase("s")) {
                    // An <s> may come before any <f>, so it also creates the document on demand.
                    if (document == null) {
                        document = new IssueCorpCardPetition();
                    }
                    BaseStructure cell = new DocumentAttachment();
                    // Attributes c, i, j and skb map to CRC, FileName, AttachmentID and FileSize,
                    // with the size parsed as a double with fallback 0. Any other attribute hits
                    // continue, which skips setFieldValue while fn is unassigned.
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String fn;
                        String localAttrName = attributes.getLocalName(i);
                        Object val = attributes.getValue(i);
                        switch (localAttrName) {
                            case "c":
                                fn = "CRC";
                                break;
                            case "i":
                                fn = "FileName";
                                break;
                            case "j":
                                fn = "AttachmentID";
                                break;
                            case "skb":
                                fn = "FileSize";
                                val = FormUtils.parseDoubleOrDefault((String) val, 0d);
                                break;
                            default:
                                continue;
                        }
                        cell.setFieldValue(val, fn);
                    }
                    ((List) document.getMetaField("Attachments").value).add(cell);
                } else if (localName.equalsIgnoreCase("registrationaddress")) {
                    if (document == null) {
                        document = new IssueCorpCardPetition();
                    }
                    // Both address elements share one mapper; the flag selects the Registration or
                    // Residence field prefix.
                    applyAddressAttributes(attributes, true);
                } else if (localName.equalsIgnoreCase("residenceaddress")) {
                    if (document == null) {
                        document = new IssueCorpCardPetition();
                    }
                    applyAddressAttributes(attributes, false);
                } else {
                    super.startElement(uri, localName, qName, attributes);
                }
                break;

            case 0:
                // Boxed product branch: ROW and FIELD describe free card cells, and f carries the
                // request's own fields. ROW and FIELD are matched in any case and are not passed
                // to the superclass.
                if (localName.equalsIgnoreCase("ROW")) {
                    current = new BoxedProductCardCell();
                } else if (localName.equalsIgnoreCase("FIELD")) {
                    String vv = attributes.getValue("v");
                    String vn = attributes.getValue("n");
                    // A FIELD needs a preceding ROW so that current holds a cell. CellNumber is
                    // stored as an int with fallback 0 through setIntValue. Every other name goes
                    // through setStringValue, which takes the name first and the value second, the
                    // reverse of setIntValue.
                    switch (vn) {
                        case "CellNumber":
                            final int ival = FormUtils.objectToIntOrDefault(vv, 0);
                            ((BoxedProductCardCell) current).setIntValue(ival, vn);
                            break;
                        default:
                            ((BoxedProductCardCell) current).setStringValue(vn, vv);
                            break;
                    }
                } else if (localName.equalsIgnoreCase("f")) {
                    if (document == null) {
                        document = new BoxedProductRequest();
                    }
                    super.startElement(uri, localName, qName, attributes);
                    String fn = attributes.getValue("n");
                    Object val = attributes.getValue("v");
                    // Only Status, AgreeFlag and PackCost are converted, with fallbacks
                    // Integer.MIN_VALUE, 0 and 0.0; other fields keep their string.
                    switch (fn) {
                        case "Status":
                            val = FormUtils.objectToIntOrDefault(val, Integer.MIN_VALUE);
                            break;
                        case "AgreeFlag":
                            val = FormUtils.objectToIntOrDefault(val, 0);
                            break;
                        case "PackCost":
                            val = FormUtils.objectToDouble(val, 0d);
                            break;
                    }
                    document.setFieldValue(val, fn);
                } else {
                    super.startElement(uri, localName, qName, attributes);
                }
                break;
        }

    }

    /**
     * Copies the attributes of a registration or residence address element into prefixed document
     * fields; for example, city="X" becomes RegistrationCity when isReg is true and ResidenceCity
     * otherwise. Attributes not listed leave id null and are skipped. The document must already
     * exist, which both callers ensure.
     */
    public final void applyAddressAttributes(final Attributes attributes, final boolean isReg) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String localAttrName = attributes.getLocalName(i);
            String val = attributes.getValue(i);
            String id = null;
            switch (localAttrName) {
                case "flat":
                    id = isReg ? "RegistrationFlat" : "ResidenceFlat";
                    break;
                case "subject":
                    id = isReg ? "RegistrationSubject" : "ResidenceSubject";
                    break;
                // livingDate is used only for registration: it is parsed to a long with null
                // fallback and written directly, and id stays null so the generic write below is
                // skipped. For residence the attribute is dropped.
                case "livingDate":
                    if (isReg)
                        document.setFieldValue(FormUtils.parseLongOrDefault(val, null), "RegistrationLivingDate");
                    break;
                case "district":
                    id = isReg ? "RegistrationDistrict" : "ResidenceDistrict";
                    break;
                case "countryIsoCode":
                    id = isReg ? "RegistrationCountryIsoCode" : "ResidenceCountryIsoCode";
                    break;
                case "building":
                    id = isReg ? "RegistrationBuilding" : "ResidenceBuilding";
                    break;
                case "zipcode":
                    id = isReg ? "RegistrationZipCode" : "ResidenceZipCode";
                    break;
                case "place":
                    id = isReg ? "RegistrationPlace" : "ResidencePlace";
                    break;
                case "street":
                    id = isReg ? "RegistrationStreet" : "ResidenceStreet";
                    break;
                case "phone":
                    id = isReg ? "RegistrationPhone" : "ResidencePhone";
                    break;
                case "city":
                    id = isReg ? "RegistrationCity" : "ResidenceCity";
                    break;
                case "house":
                    id = isReg ? "RegistrationHouse" : "ResidenceHouse";
                    break;
                case "countryCode":
                    id = isReg ? "RegistrationCountryCode" : "ResidenceCountryCode";
                    break;
                case "country":
                    id = isReg ? "RegistrationCountry" : "ResidenceCountry";
                    break;
            }
            if (id != null) {
                document.setFieldValue(val, id);
            }
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        switch (variant) {
            default:
                // The closing </f> of an open list field stores the string list under that field
                // name and resets both markers, returning before the superclass sees the tag;
                // every other closing tag goes to the superclass.
                if (localName.equalsIgnoreCase("f")) {
                    String key = (String) current;
                    if (key != null) {
                        document.setFieldValue((List) buffer, key);
                        current = null;
                        buffer = null;
                        return;
                    }
                }
                super.endElement(uri, localName, qName);
                break;

            // </f> ends the Limits field, so later rows are no longer treated as limits. </row>
            // appends the finished limit to the document's Limits list and clears buffer, so a
            // stray field afterwards fails the null check in startElement and is ignored.
            case 1:
                super.endElement(uri, localName, qName);
                if (localName.equals("f")) {
                    if ("Limits".equals((String) current)) {
                        current = null;
                    }
                } else if (localName.equals("row")) {
                    if ("Limits".equals((String) current) && buffer != null) {
                        List<CorpCardLimit> lst = (List) document.getMetaField("Limits").value;
                        lst.add(((CorpCardLimit) buffer));
                        buffer = null;
                    }
                }
                break;

            case 0:
                super.endElement(uri, localName, qName);
                // </ROW> appends the finished cell to the list made in the constructor, and </A>
                // stores the whole list as FreeCells. buffer itself is not cleared, so further
                // rows keep adding to the same list.
                if (localName.equalsIgnoreCase("ROW")) {
                    ((ArrayList) buffer).add((BoxedProductCardCell) current);
                } else if (localName.equalsIgnoreCase("A")) {
                    if ((ArrayList) buffer != null) {
                        document.setFieldValue((ArrayList) buffer, "FreeCells");
                        current = null;
                    }
                }
                break;
        }
    }

}
