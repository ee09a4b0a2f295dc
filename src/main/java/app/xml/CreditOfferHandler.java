/*
 * Turns a SAX stream of credit product offers into a list of CreditOffer objects. An offer start
 * tag creates a fresh CreditOfferData, and the elements that follow fill its fields and lists. The
 * closing offer tag makes buildOffer copy everything into a CreditOffer, which is appended to
 * offers. Small child elements such as g, o, p, r and s only count when parentTag names the
 * container they sit in: container start tags set parentTag and their end tags clear it. An
 * attachment element opens currentBlock, which collects o and file children and, when it closes,
 * is filed into one of three maps by its code. Order matters: offer must come first, and rateScale
 * must appear before the offer closes.
 */
package app.xml;

import app.util.FormUtils;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditOfferData;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;

import java.util.ArrayList;

import app.util.ValueParser;
import org.xml.sax.Attributes;

public final class CreditOfferHandler extends BaseXmlHandler {

    /**
     * Attachment block being read. It is created at an attachment start, filled by nested o and
     * file elements, and set back to null when the attachment ends, whether or not it was stored.
     */
    public CreditOffer.DocsBlock currentBlock;
    /**
     * Data of the offer being parsed. It is replaced at each offer start and read by the other
     * branches, so child elements are expected to sit inside an offer.
     */
    public CreditOfferData offerData;
    /**
     * Built offers in document order, one for each closing offer tag that had offerData set.
     */
    public final ArrayList offers = new ArrayList();

    /**
     * Name of the container whose children are being read. Leaf handlers compare against it, so
     * that, for example, an s outside provision is ignored.
     */
    public String parentTag;
    /**
     * Set from the l attribute of each ds element and true only for the value "1". It starts as
     * true.
     */
    public boolean visibleFlag = true;

    /**
     * Copies every collected field into a new CreditOffer, or returns null when no offer has
     * started. An offer without a rateScale element fails here with IllegalStateException instead
     * of producing an offer with no scale.
     */
    public final CreditOffer buildOffer() {
        CreditOfferData offerData = this.offerData;
        CreditOffer offer;
        if (offerData != null) {
            CreditOffer.RateScale rateScale = offerData.rateScale;
            if (rateScale == null) {
                throw new IllegalStateException("Rate scale not set");
            }
            offer = new CreditOffer(offerData.title, offerData.code, offerData.type, offerData.currency,
                    offerData.required, offerData.count, offerData.label, offerData.active, offerData.enabled,
                    offerData.description, rateScale, offerData.flagOne, offerData.flagTwo, offerData.flagThree,
                    offerData.visible, offerData.attachments, offerData.remarks, offerData.documents,
                    offerData.blocks, offerData.templates, offerData.extraAttributes, offerData.rateScales,
                    offerData.changes, offerData.notes, offerData.params, offerData.settings, offerData.values);
        } else {
            offer = null;
        }
        return offer;
    }

    /**
     * Closing tags finish what their start tags opened: an attachment is filed, a container stops
     * being the parent, and an offer is built. The base handler runs first.
     */
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        switch (localName) {
            case "attachment":
                CreditOfferData offerData = this.offerData;
                if (offerData != null && currentBlock != null) {
                    String id = currentBlock.code;
                    if (id != null) {
                        // The char value 65535 serves as a no-match marker. The hash switch only
                        // narrows the candidates and the equals check confirms them, so an
                        // unrelated code whose hash collides still leaves c at the marker.
                        char c = 65535;
                        switch (id.hashCode()) {
                            case 49:
                                if (id.equals("1")) {
                                    c = 0;
                                }
                                break;
                            case 50:
                                if (id.equals("2")) {
                                    c = 1;
                                }
                                break;
                            case 51:
                                if (!id.equals("3")) {
                                    break;
                                }
                                c = 2;
                                break;
                        }
                        // Codes "1", "2" and "3" route the block into params, settings or values,
                        // keyed by its id. For example, a block with code "2" lands in settings.
                        // Any other code, or an attachment read outside an offer, is dropped.
                        if (c == 0) {
                            offerData.params.put(currentBlock.id, currentBlock);
                        } else if (c == 1) {
                            offerData.settings.put(currentBlock.id, currentBlock);
                        } else if (c == 2) {
                            offerData.values.put(currentBlock.id, currentBlock);
                        }
                    }
                }
                // Cleared in every case, so that later o elements go to remarks instead of to a
                // stale block.
                this.currentBlock = null;
                break;
            case "attributes":
            case "commissions":
            case "files":
            case "goals":
            case "opf":
            case "provision":
            case "proceeds":
            case "repayment":
                // Once one of these containers is left, the leaf elements that follow no longer
                // match it.
                this.parentTag = null;
                break;
            case "offer":
                // Only an offer that was started yields an entry, so buildOffer never adds null
                // here.
                CreditOfferData currentOffer = this.offerData;
                if (currentOffer != null) {
                    offers.add(buildOffer());
                    break;
                }
                break;
        }
    }

    /**
     * Start tags are first mapped to a case number c by a hash switch with equals checks, then
     * handled in a second switch. Leaf cases return early. Container cases break, so the line
     * after the switch records them as parentTag.
     */
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        char c = 65535;

        switch (localName.hashCode()) {
            case 103:
                if (localName.equals("g")) c = 0;
                break;
            case 111:
                if (localName.equals("o")) c = 1;
                break;
            case 112:
                if (localName.equals("p")) c = 2;
                break;
            case 114:
                if (localName.equals("r")) c = 3;
                break;
            case 115:
                if (localName.equals("s")) c = 4;
                break;
            case -747875213:
                if (localName.equals("repayment")) c = 5;
                break;
            case -1005160059:
                if (localName.equals("proceeds")) c = 6;
                break;
            case -1963501277:
                if (localName.equals("attachment")) c = 7;
                break;
            case 105650780:
                if (localName.equals("offer")) c = 8;
                break;
            case 97434231:
                if (localName.equals("files")) c = 9;
                break;
            case -547120939:
                if (localName.equals("provision")) c = 10;
                break;
            case 1018264811:
                if (localName.equals("commission")) c = 11;
                break;
            case 13085340:
                if (localName.equals("attribute")) c = 12;
                break;
            case 405645655:
                if (localName.equals("attributes")) c = 13;
                break;
            case 3215:
                if (localName.equals("ds")) c = 14;
                break;
            case -51714448:
                if (localName.equals("additAttribute")) c = 15;
                break;
            case 204986442:
                if (localName.equals("rateScale")) c = 16;
                break;
            case 1501438184:
                if (localName.equals("commissions")) c = 17;
                break;
            case -1603147773:
                if (localName.equals("additAttributes")) c = 18;
                break;
            case 3143036:
                if (localName.equals("file")) c = 19;
                break;
            case 110245:
                if (localName.equals("opf")) c = 20;
                break;
            case 98526144:
                if (localName.equals("goals")) c = 22;
                break;
            case -1381030494:
                if (localName.equals("branch")) c = 23;
                break;
        }


        // Values 5, 9 and 13 only need parentTag set. Values 6, 10, 20 and 22 first copy their
        // applyInCalc flag into offerData and then become parentTag as well.
        switch (c) {
            case 0:
                if ("goals".equals(parentTag)) {
                    offerData.attachments.add(attributePair(attributes, "id", "name"));
                }
                return;
            case 1:
                // Inside an open attachment, an o item belongs to that block; otherwise it is a
                // remark of the offer itself.
                if ("opf".equals(parentTag)) {
                    SimpleDictItem item = attributePair(attributes, "id", "name");
                    CreditOffer.DocsBlock block = this.currentBlock;
                    if (block != null) {
                        block.items.add(item);
                    } else {
                        offerData.remarks.add(item);
                    }
                    return;
                }
                return;

            case 2:
                if ("proceeds".equals(parentTag)) {
                    String id = null;
                    String to = null;
                    String from = null;
                    String unit = null;
                    // Attributes that are absent stay null. OrgProceeds receives id, from, to,
                    // unit, which is not the order in which the locals are declared.
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String key = ValueParser.getAttributeName(attributes, i);
                        switch (key) {
                            case "id":
                                id = attributes.getValue(i);
                                break;
                            case "to":
                                to = attributes.getValue(i);
                                break;
                            case "from":
                                from = attributes.getValue(i);
                                break;
                        }
                        switch (key) {
                            case "unit":
                                unit = attributes.getValue(i);
                                break;
                        }
                    }
                    offerData.documents.add(new OrgProceeds(id, from, to, unit));
                    return;
                }
                return;

            case 3:
                if ("repayment".equals(parentTag)) {
                    offerData.templates.add(attributePair(attributes, "id", "name"));
                    return;
                }
                return;

            case 4:
                if ("provision".equals(parentTag)) {
                    SimpleDictItem item = attributePair(attributes, "id", "name");
                    offerData.blocks.add(item);
                    return;
                }
                return;

            case 5:
                break;

            case 6:
                // Only the exact string "1" turns the flag on. A missing attribute gives null and
                // therefore false.
                String flag = attributes.getValue("applyInCalc");
                offerData.flagThree = "1".equals(flag);
                break;
            case 7: {
                String id = "";
                // The name parameter is reused as a local; the element name is no longer needed
                // after the first switch.
                name = null;
                String type = null;
                String hint = null;
                double maxSize = 0.0;
                boolean required = false;
                // Any attribute left out keeps its default: an empty id, null texts, a size of 0.0
                // and not required.
                for (int i = 0; i < attributes.getLength(); i++) {
                    String value = attributes.getValue(i);
                    switch (ValueParser.getAttributeName(attributes, i)) {
                        case "id":
                            id = value;
                            break;
                        case "req":
                            required = "1".equals(value);
                            break;
                        case "hint":
                            hint = value;
                            break;
                        case "name":
                            name = value;
                            break;
                        case "type":
                            type = value;
                            break;
                        case "maxSize":
                            // ValueParser takes the default first and the text second, the reverse
                            // of FormUtils.
                            maxSize = ValueParser.parseDoubleOrDefault(0.0, value);
                            break;
                    }
                }
                currentBlock = new CreditOffer.DocsBlock(id, name, type, required, hint, maxSize);
                return;
            }
            case 8:
                // Starts a fresh data object for this offer. The previous one was already built at
                // its closing tag.
                offerData = new CreditOfferData();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String key = attributes.getValue(i);
                    // Attribute names do not match the field names. For instance, productId is
                    // stored in title and productDesc in currency, so check this mapping before
                    // renaming fields.
                    switch (ValueParser.getAttributeName(attributes, i)) {
                        case "productId":
                            offerData.title = key;
                            break;
                        case "productType":
                            offerData.code = key;
                            break;
                        case "productName":
                            offerData.type = key;
                            break;
                        case "productDesc":
                            offerData.currency = key;
                            break;
                        case "calcAv":
                            offerData.required = "1".equals(key);
                            break;
                        case "relDocs":
                            offerData.count = FormUtils.parseIntOrDefault(key, 0);
                            break;
                        case "relDocId":
                            offerData.label = key;
                            break;
                        case "indRate":
                            offerData.active = "1".equals(key);
                            break;
                        case "otherKo":
                            offerData.enabled = "1".equals(key);
                            break;
                        case "expText":
                            offerData.description = key;
                            break;
                    }
                }
                return;

            case 9:
                break;
            case 10:
                flag = attributes.getValue("applyInCalc");
                offerData.visible = "1".equals(flag);
                break;
            case 11:
                if ("commissions".equals(parentTag)) {
                    SimpleDictItem item = attributePair(attributes, "f", "v");
                    offerData.extraAttributes.add(item);
                    return;
                }
                return;
            case 12:
                if ("attributes".equals(parentTag)) {
                    SimpleDictItem item = attributePair(attributes, "f", "v");
                    offerData.rateScales.add(item);
                    return;
                }
                return;
            case 13:
                break;
            case 14:
                // Unlike the containers, ds does not change parentTag.
                visibleFlag = "1".equals(attributes.getValue("l"));
                return;
            case 15:
                // Only additAttribute elements under additAttributes become ExtraAttribute
                // entries, and they are added to changes.
                if (!"additAttributes".equals(parentTag)) {
                    return;
                }
                String id = "", label = null, hint = null;
                boolean required = false;
                for (int i = 0; i < attributes.getLength(); i++) {
                    switch (ValueParser.getAttributeName(attributes, i)) {
                        case "f":
                            label = attributes.getValue(i);
                            break;
                        case "id":
                            id = attributes.getValue(i);
                            break;
                        case "hint":
                            hint = attributes.getValue(i);
                            break;
                        case "req":
                            required = "1".equals(attributes.getValue(i));
                            break;
                    }
                }
                offerData.changes.add(new CreditOffer.ExtraAttribute(id, label, hint, required));
                return;

            case 16:
                // A rateScale outside an offer is ignored rather than causing a failure.
                if (offerData == null) return;
                String currencyIsoCode = null;
                Double minAmount = null;
                Double maxAmount = null;
                int minDays = 0;
                int maxDays = 0;
                int minMonths = 0;
                int maxMonths = 0;
                int minYears = 0;
                int maxYears = 0;
                int minPeriod = 0;
                int maxPeriod = 0;
                String periodUnit = null;
                Float minRate = null;
                Float maxRate = null;
                boolean textRate = false;
                // Absent amounts and rates stay null, while absent day, month, year and period
                // bounds stay 0, so a missing bound cannot be told apart from an explicit zero.
                for (int i = 0; i < attributes.getLength(); i++) {
                    String value = attributes.getValue(i);
                    switch (ValueParser.getAttributeName(attributes, i)) {
                        case "currencyIsoCode":
                            currencyIsoCode = value;
                            break;
                        case "minAmount":
                            minAmount = FormUtils.parseDoubleOrDefault(value, null);
                            break;
                        case "maxAmount":
                            maxAmount = FormUtils.parseDoubleOrDefault(value, null);
                            break;
                        case "minDays":
                            minDays = FormUtils.parseIntOrDefault(value, 0);
                            break;
                        case "maxDays":
                            maxDays = FormUtils.parseIntOrDefault(value, 0);
                            break;
                        case "minMonths":
                            minMonths = FormUtils.parseIntOrDefault(value, 0);
                            break;
                        case "maxMonths":
                            maxMonths = FormUtils.parseIntOrDefault(value, 0);
                            break;
                        case "minYears":
                            minYears = FormUtils.parseIntOrDefault(value, 0);
                            break;
                        case "maxYears":
                            maxYears = FormUtils.parseIntOrDefault(value, 0);
                            break;
                        case "minPeriod":
                            minPeriod = FormUtils.parseIntOrDefault(value, 0);
                            break;
                        case "maxPeriod":
                            maxPeriod = FormUtils.parseIntOrDefault(value, 0);
                            break;
                        case "periodUnit":
                            periodUnit = value;
                            break;
                        case "minRate":
                            minRate = FormUtils.parseFloatOrDefault(value, null);
                            break;
                        case "maxRate":
                            maxRate = FormUtils.parseFloatOrDefault(value, null);
                            break;
                        case "textRate":
                            textRate = "1".equals(value);
                            break;
                    }
                }
                // Only the last rateScale in an offer is kept, and buildOffer requires one.
                offerData.rateScale = new CreditOffer.RateScale(currencyIsoCode, minAmount, maxAmount, minDays, maxDays, minMonths, maxMonths, minYears, maxYears, minPeriod, maxPeriod, periodUnit, minRate, maxRate, textRate);
                return;

            case 17:
            case 18:
                // endElement does not clear additAttributes, so it stays the parent tag until
                // another container start replaces it.
                parentTag = localName;
                return;

            case 19:
                String attr;
                // A file is kept only inside files and while an attachment is open, because its
                // template is added to that attachment.
                if (!"files".equals(parentTag) || currentBlock == null) {
                    return;
                }
                id = "";
                name = null;
                hint = null;
                for (int i = 0; i < attributes.getLength(); i++) {
                    attr = attributes.getValue(i);
                    switch (ValueParser.getAttributeName(attributes, i)) {
                        case "id":
                            id = attr;
                            break;
                        case "name":
                            name = attr;
                            break;
                        case "comment":
                            hint = attr;
                            break;
                    }
                }
                currentBlock.templates.add(new CreditOffer.DocsBlock.Template(id, name, hint));
                return;

            case 20:
                offerData.flagTwo = "1".equals(attributes.getValue("applyInCalc"));
                break;

            case 22:
                offerData.flagOne = "1".equals(attributes.getValue("applyInCalc"));
                break;

            case 23:
                // Branch ids are appended in document order. A branch without an id attribute adds
                // null.
                if (offerData == null) return;
                offerData.notes.add(attributes.getValue("id"));
                return;

            default:
                return;
        }
        // Container elements become the parent tag of their children
        parentTag = localName;
    }

    /**
     * Reads the attribute named by the second argument as the item's first value and the one named
     * by the third as its second. A missing attribute yields null. Callers pass ("id", "name") for
     * dictionary entries and ("f", "v") for commissions and attributes.
     */
    public static SimpleDictItem attributePair(Attributes attributes, String v, String f) {
        String first = attributes.getValue(v);
        return new SimpleDictItem(first, attributes.getValue(f));
    }
}
