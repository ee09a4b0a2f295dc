/*
 * Turns SAX start-element events for one bank dictionary into record objects appended to the
 * inherited items list. The kind field selects the record type: BankRu entries, contractors,
 * contractor group requisites, conversations, corporate cards, countries, currencies, goods, sale
 * points, or SbpMemberBank records for any other value. A header element sets active only when its
 * "l" attribute is exactly "1". That header is <p> for most kinds and <ds> for kind 8 and the
 * default. isValid then reports that flag. Each record element, <r> or <m> for kind 2, becomes one
 * new object.
 */
package app.xml;

import com.valritix.mbcphone.structures.BankRu;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroupRequisites;
import com.valritix.mbcphone.structures.Conversation;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.Country;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.SalePoint;
import com.valritix.mbcphone.structures.SbpMemberBank;

import app.model.BankData;
import app.util.FormUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Only startElement is overridden here, and every branch hands the element to the base
 * startElement before doing its own parsing.
 */
public final class DictionaryHandler extends BaseListHandler implements Verifiable {
    /**
     * Keeps its constructor value until a header element arrives, and a later header overwrites an
     * earlier one.
     */
    public boolean active;
    // selects which dictionary the record elements are parsed into
    public final int kind;

    /**
     * Starts active as true, so a stream with no header element still passes isValid.
     */
    public DictionaryHandler(int kind, BankData result) {
        super(result);
        this.kind = kind;
        active = true;
    }

    /**
     * Takes the same arguments in swapped order but leaves active at Java's default false, so
     * isValid fails unless a header with l="1" is seen.
     */
    public DictionaryHandler(BankData result, int kind) {
        super(result);
        this.kind = kind;
    }

    /**
     * Matches attribute local names exactly, so unknown names are skipped and a repeated name
     * keeps its last value. Any exception discards the whole record and returns null rather than a
     * partial one, which is why kind 2 checks for null before adding.
     */
    public static ContractorsGroupRequisites parseGroupRequisites(Attributes attributes) {
        try {
            ContractorsGroupRequisites requisites = new ContractorsGroupRequisites();
            for (int i = 0; i < attributes.getLength(); i++) {
                String n = attributes.getLocalName(i);
                String v = attributes.getValue(i);
                switch (n) {
                    case "b":
                        requisites.nameShort = v;
                        break;
                    case "c":
                        requisites.ground = v;
                        break;
                    case "e":
                        requisites.remark = v;
                        break;
                    case "idReq":
                        requisites.setBankRecordId(v);
                        break;
                    case "ja":
                        requisites.legalAddress = v;
                        break;
                    case "svc":
                        requisites.trafficLightColorCode = v;
                        break;
                    case "svm":
                        requisites.trafficLightShortReportText = v;
                        break;
                    case "v":
                        requisites.inn = v;
                        break;
                    case "x":
                        requisites.kpp = v;
                        break;
                }
            }
            return requisites;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Handles kind 3, comparing element and attribute names in lower case so that "R" or "TI"
     * match. An exception is swallowed. Because the Conversation is added only after its loop
     * finishes, a record that fails part-way is dropped, while earlier records stay in the list.
     */
    private void parseConversation(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        try {
            if (localName.equalsIgnoreCase("p")) {
                for (int i = 0, count = attributes.getLength(); i < count; i++) {
                    switch (attributes.getLocalName(i).toLowerCase()) {
                        // Only the exact string "1" sets active; "0", "true" or "yes" all give
                        // false.
                        case "l": active = "1".equals(attributes.getValue(i)); break;
                    }
                }
            } else if (localName.equalsIgnoreCase("r")) {
                Conversation c = new Conversation();
                for (int i = 0, count = attributes.getLength(); i < count; i++) {
                    String v = attributes.getValue(i);
                    switch (attributes.getLocalName(i).toLowerCase()) {
                        case "i": c.setBankRecordId(v); break;
                        case "ti": c.messageTitle = v; break;
                        case "o": c.customerId = String.valueOf(v); break;
                        case "t": c.messageText = v; break;
                        case "ty": c.messageConversationType = v; break;
                        case "s": c.messageStatus = v; break;
                        case "r": c.messageCanReply = v; break;
                        case "d": c.messageDate = v; break;
                        case "ci": c.messageConversationId = v; break;
                        case "tm": c.messageType = v; break;
                        case "a": c.messageAttachments = v; break;
                        case "f": c.messageBranchBankRecordId = v; break;
                    }
                }
                items.add(c);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Every branch, default included, returns active, so the result does not depend on kind; for
     * example, a kind 6 handler that saw <p l="0"> reports false.
     */
    @Override
    public boolean isValid() {
        switch (kind) {
            case 0:
                return active;
            case 1:
                return active;
            case 2:
                return active;
            case 3:
                return active;
            case 4:
                return active;
            case 5:
                return active;
            case 6:
                return active;
            case 7:
                return active;
            case 8:
                return active;
            default:
                return active;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Alias for the inherited list; branches that write to items directly append to this same
        // list.
        ArrayList<BaseDictionaryData> dictionary = items;
        switch (kind) {
            case 0:
                // Kind 0 builds BankRu records; element and attribute names are matched ignoring
                // case.
                super.startElement(uri, localName, qName, attributes);
                // holds the element name, or the last attribute name after a <p> element
                String name = localName;
                try {
                    if (localName.equalsIgnoreCase("p")) {// Boolean по умолчанию имеет значение false
                        // The scan leaves name holding the last attribute's local name, so for <p
                        // l="1"> name ends as "l".
                        for (int i = 0, count = attributes.getLength(); i < count; i++) {
                            name = attributes.getLocalName(i);
                            String v = attributes.getValue(i);
                            if (name.equalsIgnoreCase("l") ) {
                                active = "1".equals(v);
                            }
                        }
                    }
                    // This test follows the <p> scan instead of being its else branch, so it
                    // checks name; an <r> element reaches it with name still equal to its local
                    // name.
                    if (name.equalsIgnoreCase("r")) {
                        BankRu bank = new BankRu();
                        for (int i = 0, count = attributes.getLength(); i < count; i++) {
                            String a = attributes.getLocalName(i);
                            String v = attributes.getValue(i);
                            if (a.equalsIgnoreCase("d") ) {
                                bank.bic = v;
                            } else if (a.equalsIgnoreCase("x") ) {
                                bank.name = v;
                            } else if (a.equalsIgnoreCase("gbn") ) {
                                bank.gluedName = v;
                            }
                        }
                        // Reached only if the attribute loop finished; an exception inside it
                        // skips the add and is swallowed below.
                        dictionary.add(bank);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 1:
                // Kind 1 compares element and attribute names case-sensitively. It has no try
                // block, so a runtime exception from a setter is not caught here.
                super.startElement(uri, localName, qName, attributes);
                if ("p".equals(localName)) { //проверка атрибута, переданны ли данные
                    // getValue("l") looks the attribute up by qualified name and returns null when
                    // it is absent, which makes active false.
                    active = "1".equals(attributes.getValue("l"));
                } else if ("r".equals(localName)) { //если данные переданны, то заполняем
                    Contractor contractor = new Contractor();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String n = attributes.getLocalName(i);
                        String v = attributes.getValue(i);
                        switch (n) {
                            case "a":   contractor.setBankRecordId(v); break;
                            case "b":   contractor.bankName = v; break;
                            case "c":   contractor.nameShort = v; break;
                            case "s":   contractor.account = v; break;
                            case "v":   contractor.inn = v; break;
                            case "e":   contractor.remark = v; break;
                            case "f":   contractor.bankPlace = v; break;
                            case "z":   contractor.bic = v; break;
                            case "h":   contractor.bankType = v; break;
                            case "j":   contractor.corrAccount = v; break;
                            // Both "x" and "k" write fiscalReasonCode, so if both are present the
                            // one later in attribute order wins.
                            case "x":   contractor.fiscalReasonCode = v; break;
                            case "phone": contractor.phone = v; break;
                            case "g":   contractor.bankPlaceType = v; break;
                            case "d":   contractor.address = v; break;
                            case "k":   contractor.fiscalReasonCode = v; break;
                            // Flags are true only for the exact string "1"; "true" or "0" give
                            // false.
                            case "bu":	contractor.isBudget = "1".equals(v); break;
                            case "si":	contractor.isConfirmed = "1".equals(v); break;
                            case "ja":  contractor.legalAddress = v; break;
                            case "email":  contractor.email = v; break;
                            case "svm": contractor.trafficLightShortReportText = v; break;
                            case "svc": contractor.trafficLightColorCode = v; break;
                        }
                    }
                    dictionary.add(contractor);
                }
                break;
            case 2:
                // Kind 2 takes its records from <m> elements, not <r>, and a null from
                // parseGroupRequisites is skipped rather than added.
                super.startElement(uri, localName, qName, attributes);
                if ("p".equals(localName)) {
                    active = "1".equals(attributes.getValue("l"));
                } else if ("m".equals(localName)) {
                    ContractorsGroupRequisites req = parseGroupRequisites(attributes);
                    if (req != null)
                        dictionary.add(req);
                }
                break;
            default:
                // Any kind without its own case, such as 9 or -1, lands here; the position of
                // default among the cases does not change which kinds reach it.
                super.startElement(uri, localName, qName, attributes);
                try {
                    // <ds l="1">
                    if (localName.equalsIgnoreCase("ds")) {// Boolean по умолчанию имеет значение false
                        for (int i = 0, count = attributes.getLength(); i < count; i++) {
                            String a = attributes.getLocalName(i);
                            if ("l".equalsIgnoreCase(a)) {
                                String v = attributes.getValue(i);
                                active = "1".equals(v);
                            }
                        }
                    } else {
                        // <r idmemsbp="..." namemem="..." nameint="..." bic="..."/>
                        if (localName.equalsIgnoreCase("r")) {
                            SbpMemberBank bank = new SbpMemberBank();
                            for (int i = 0, count = attributes.getLength(); i < count; i++) {
                                String v = attributes.getValue(i);
                                // Attribute names here are case-sensitive, unlike the element
                                // names tested above.
                                switch (attributes.getLocalName(i)) {
                                    case "idmemsbp":
                                        bank.memberId = v;
                                        break;
                                    case "bic":
                                        bank.bic = v;
                                        break;
                                    case "nameint":
                                        bank.nameInt = v;
                                        break;
                                    case "namemem":
                                        bank.name = v;
                                        break;
                                }
                            }
                            // Added even when no attribute matched, giving a record with all
                            // fields unset.
                            dictionary.add(bank);
                        }
                    }
                } catch (Exception ignored) {}
                break;
            case 5:
                // Kind 5 builds Country records. Attribute names are lowercased before matching,
                // so "C2" and "c2" both fill isoAlpha2Code.
                super.startElement(uri, localName, qName, attributes);
                try {
                    if (localName.equalsIgnoreCase("p")) {// Boolean по умолчанию имеет значение false
                        for (int i = 0, count = attributes.getLength(); i < count; i++) {
                            String a = attributes.getLocalName(i).toLowerCase();
                            if (a.equalsIgnoreCase("l") ) {
                                active = "1".equals(attributes.getValue(i));
                            }
                        }
                    } else if (localName.equalsIgnoreCase("r")) {
                        Country country = new Country();
                        for (int i = 0, count = attributes.getLength(); i < count; i++) {
                            String a = attributes.getLocalName(i).toLowerCase();
                            switch(a) {
                                case "i":
                                    country.setBankRecordId(attributes.getValue(i));
                                    break;
                                case "c":
                                    country.isoNumericCode = attributes.getValue(i);
                                    break;
                                case "c2":
                                    country.isoAlpha2Code = attributes.getValue(i);
                                    break;
                                case "c3":
                                    country.isoAlpha3Code = attributes.getValue(i);
                                    break;
                                case "ns":
                                    country.name = attributes.getValue(i);
                                    break;
                            }
                        }
                        dictionary.add(country);
                    }
                } catch (Exception ignored) {}
                break;
            case 6:
                // Kind 6 builds Currency records with exact-case attribute names. There is no try
                // block, so a runtime exception is not caught here.
                super.startElement(uri, localName, qName, attributes);
                if (localName.equalsIgnoreCase("p")) {
                    active = "1".equals(attributes.getValue("l"));
                } else if (localName.equalsIgnoreCase("r")) {
                    Currency curr = new Currency();
                    for (int i = 0, count = attributes.getLength(); i < count; i++) {
                        String v = attributes.getValue(i);
                        switch (attributes.getLocalName(i)) {
                            case "id":
                                curr.setBankRecordId(v);
                                break;
                            case "ic":
                                curr.isoCode = v;
                                break;
                            case "ns":
                                curr.name = v;
                                break;
                            case "c":
                                curr.numericCode = v;
                                break;
                        }
                    }
                    // Writes through items, the same list that dictionary refers to.
                    items.add(curr);
                }
                break;
            case 7:
                // Kind 7 fills Goods through setFieldValue with field-name strings, so a misspelt
                // name there would not be caught by the compiler. Inside <r>, the attribute "p"
                // holds the price and is unrelated to the <p> header element.
                super.startElement(uri, localName, qName, attributes);
                try {
                    if (localName.equalsIgnoreCase("p")) {
                        for (int i = 0, count = attributes.getLength(); i < count; i++) {
                            String a = attributes.getLocalName(i).toLowerCase();
                            if (a.equalsIgnoreCase("l") ) {
                                active = "1".equals(attributes.getValue(i));
                            }
                        }
                    } else if (localName.equalsIgnoreCase("r")) {
                        Goods item = new Goods();
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String v = attributes.getValue(i);
                            switch (attributes.getLocalName(i).toLowerCase()) {
                                case "n": item.setFieldValue(v, "Name"); break;
                                case "i": item.setBankRecordId(v); break;
                                case "o": item.setFieldValue(v, "CustomerBankRecordID"); break;
                                case "u": item.setFieldValue(v, "Units"); break;
                                case "nn":
                                    // Nds and NdsType come from the same parsed number, so they
                                    // always agree; 0.0 is passed as the fallback value.
                                    Double nds = FormUtils.objectToDouble(v, 0.0);
                                    item.setFieldValue(nds, "Nds");
                                    item.setFieldValue(Goods.getNdsCode(nds), "NdsType");
                                    break;
                                // Stores the price as a Double, with 0.0 passed as the fallback;
                                // for example, "150.5" is stored as 150.5.
                                case "p": item.setFieldValue(FormUtils.objectToDouble(v, 0.0), "Price"); break;
                            }
                        }
                        items.add(item);
                    }
                } catch (Exception ignored) {}
                break;
            case 8:
                // Kind 8 builds SalePoint records; like the default kind, its header element is
                // <ds>, not <p>.
                super.startElement(uri, localName, qName, attributes);
                try {
                    if (localName.equalsIgnoreCase("ds")) {
                        for (int i = 0, count = attributes.getLength(); i < count; i++) {
                            String value = attributes.getLocalName(i);
                            if ("l".equalsIgnoreCase(value)) {
                                 active = "1".equals(attributes.getValue(i));
                            }
                        }
                    } else if (localName.equalsIgnoreCase("r")) {
                        SalePoint point = new SalePoint();
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String v = attributes.getValue(i);
                            switch (attributes.getLocalName(i)) {
                                case "idtsp": point.setBankRecordId(attributes.getValue(i)); break;
                                case "org": point.customerName = v; break;
                                case "custid": point.customerId = v; break;
                                case "add": point.address = v; break;
                                case "csdc": point.registrationDivisionCode = v; break;
                                case "city": point.city = v; break;
                                case "tb": point.bankPhone = v; break;
                                case "nb": point.bankName = v; break;
                                case "ab": point.bankAddress = v; break;
                                case "mcc": point.mccCode = v; break;
                                case "namemcc": point.mccName = v; break;
                                case "cpn": point.phone = v; break;
                                case "ind": point.postCode = v; break;
                                // The registration date is kept as a long, with 0 passed as the
                                // fallback.
                                case "dttsp": point.registrationDate = FormUtils.parseLongOrDefault(v, 0L); break;
                                // The "count" attribute fills the country field.
                                case "count": point.country = v; break;
                                case "legalid": point.sbpCustomerId = v; break;
                                case "nametsp": point.name = v; break;
                                case "usermerch": point.customName = v; break;
                            }
                        }
                        items.add(point);
                    }
                } catch (Exception ignored) {}
                break;
            case 4:
                // Kind 4 fills CorpCard through setFieldValue; text fields are stored as given and
                // numeric ones are parsed first.
                super.startElement(uri, localName, qName, attributes);
                if (localName.equalsIgnoreCase("p")) {
                    // As in the other kinds, a <p> without "l" gives false, since "1".equals(null)
                    // is false.
                    active = "1".equals(attributes.getValue("l"));
                } else if (localName.equalsIgnoreCase("r")) {
                    CorpCard card = new CorpCard();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String v = attributes.getValue(i);
                        switch (attributes.getLocalName(i)) {
                            case "o": card.setFieldValue(v, "CustomerBankRecordID"); break;
                            case "i": card.setFieldValue(v, "BankRecordID"); break;
                            case "cc": card.setFieldValue(v, "CurrCode"); break;
                            case "cn": card.setFieldValue(v, "CardNumberMasked"); break;
                            case "en": card.setFieldValue(v, "OwnerNameEmbossed"); break;
                            case "chn": card.setFieldValue(v, "OwnerName"); break;
                            case "ce": card.setFieldValue(v, "CardNumberEncoded"); break;
                            case "a": card.setFieldValue(v, "AccountNumber"); break;
                            case "t": card.setFieldValue(v, "Type"); break;
                            case "ti": card.setFieldValue(v, "TypeId"); break;
                            case "logo": card.setFieldValue(v, "TypeLogo"); break;
                            case "personid": card.setFieldValue(v, "OwnerId"); break;
                            case "ci": card.setFieldValue(v, "CurrISOCode"); break;
                            // Balance and BlockedFunds are parsed as doubles with 0.0 passed as
                            // the fallback; for example, "1200.75" is stored as 1200.75.
                            case "ba": card.setFieldValue(FormUtils.parseDoubleOrDefault(v, 0.0), "Balance"); break;
                            case "bh": card.setFieldValue(FormUtils.parseDoubleOrDefault(v, 0.0), "BlockedFunds"); break;
                            case "s": card.setFieldValue(v, "StatusName"); break;
                            case "sn": card.setFieldValue(v, "Status"); break;
                            case "b": card.setFieldValue(v, "BranchBankRecordID"); break;
                            // ExpiryDate is the only field given null as its fallback, so it may
                            // stay null where the amount fields would get 0.0.
                            case "ed": card.setFieldValue(FormUtils.parseLongOrDefault(v, null), "ExpiryDate"); break;
                            // The two flags are parsed as ints with 0 passed as the fallback, so
                            // "1" is stored as 1.
                            case "islamBanking": card.setFieldValue(FormUtils.parseIntOrDefault(v, 0), "IsIslamBanking"); break;
                            case "digital": card.setFieldValue(FormUtils.parseIntOrDefault(v, 0), "IsDigital"); break;
                        }
                    }
                    dictionary.add(card);
                }
                break;
            case 3:
                // Kind 3 delegates everything, including the base-class call, so no
                // super.startElement appears here; adding one would hand the element to the base
                // class twice.
                parseConversation(uri, localName, qName, attributes);
                break;
        }
    }
}
