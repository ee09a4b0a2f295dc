/*
 * Builds model objects from XML responses through SAX callbacks, using one of several formats
 * chosen by the kind code given at construction. The constructors create the result object for
 * that format in state, and for some formats a scratch object in pending. startElement and
 * endElement then branch on kind and fill those objects as elements open and close. pending
 * carries context from an opening tag to later child tags or to the matching close tag. The result
 * stays in state after parsing, and kind 1 also exposes it through parseBannerModel.
 */
package app.xml;

import android.os.Bundle;
import android.text.TextUtils;

import app.model.BannerController;
import app.model.Contact;
import app.model.CountedItem;
import app.model.CreditFilterOptions;
import app.model.ErrorData;
import app.model.PackageData;
import app.model.Place;
import app.model.RateScale;
import app.model.SortedRecord;
import app.model.Statement;
import app.model.StatusFlags;
import app.parse.FragmentStringUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.structures.StorySlide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Each callback override passes the element to the base handler first and then does its own work
 * for the current kind. Kind 1 results are read through parseBannerModel, and kind 3 failures are
 * reported through hasErrors.
 */
public final class ResponseParser extends BaseXmlHandler {
    // Selects which response format this handler parses
    public final int kind;
    /**
     * state holds the result: a PackageData for kind 0 and for any value not named in the
     * constructor switch, a BannerController for kind 1, a caller's HashMap or a PackageData for
     * kind 2, a StatusFlags made on the root element for kind 3, an OnlineCash for kind 4, a
     * Bundle for kind 5 and a slide list for kind 6. pending holds context that passes between
     * callbacks, such as the open group, the current section or type name, an ErrorData, account
     * ids, joined messages or images keyed by slide id.
     */
    public Object state, pending;

    /**
     * Reads the id and name attributes of the current element into a dictionary entry, and is used
     * by the g, o, s and t children of kind 1. Under the SAX API, getValue returns null for an
     * absent attribute, so a missing id or name reaches SimpleDictItem as null.
     */
    public static SimpleDictItem parseDictItem(Attributes attrs) {
        return new SimpleDictItem(attrs.getValue("id"), attrs.getValue("name"));
    }

    /**
     * Sets up kind 2 against a caller-supplied map from a type name to a list of CountedItem
     * records. Parsing only changes counts inside records that are already there, adds no keys to
     * the map, and leaves pending null until the first d element.
     */
    public ResponseParser(HashMap counters) {
        this.kind = 2;
        this.state = counters;
    }


    /**
     * Creates the empty result for the chosen kind. Case 2 shares the default branch, so kind 0,
     * kind 2 and any unlisted value all start with a PackageData. For kind 2 that state is not a
     * Map, so c elements change nothing, and the Map-based behaviour needs the HashMap constructor
     * instead.
     */
    public ResponseParser(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                // The section lists of the BannerController are not made here; startElement
                // creates each one when its first child element appears.
                this.state = new BannerController();
                break;
            case 2:
            default:
                // Every string field starts empty and every list empty, so fields whose attributes
                // are absent read as "" rather than null. The exception is the marketing name and
                // marketingPeriod, which are not set here.
                this.state = new PackageData();
                PackageData data = (PackageData) this.state;
                data.name = "";
                data.actualDate = "";
                data.info = "";
                data.cost = "";
                data.payDate = "";
                data.conditionsLabel = "";
                data.conditionsDone = false;
                data.freePeriod = false;
                data.commissionAmount = "";
                data.commissionCurrency = "";
                // conditions collects aggregate elements as Place objects, products collects
                // closed group Statements, and limits collects limit elements as SortedRecord
                // objects.
                data.conditions = new ArrayList();
                data.products = new ArrayList();
                data.limits = new ArrayList();
                break;
            case 4:
                this.state = new OnlineCash();
                // Gathers the accountId of every account element across the whole document, until
                // accountInfo closes and the list is stored.
                this.pending = new ArrayList();
                break;
            case 5:
                // Receives BankRecordID, DocumentNumber and Status from f elements, and Errors
                // when errorList closes.
                this.state = new Bundle();
                break;
            case 6:
                this.state = new ArrayList();
                // Maps a slide id to the image text of each slide that has one. The slide objects
                // themselves go into the list in state.
                this.pending = new HashMap();
                break;
            case 3:
                // Both fields stay null until their elements appear. state is set by the myDealApp
                // root and pending by an error element, and hasErrors relies on pending being null
                // when no error was seen.
                this.state = null;
                this.pending = null;
        }

    }

    /**
     * For kind 3, an error element counts as a failure even when the base handler recorded none.
     * Every other kind gives the base handler's answer unchanged.
     */
    @Override
    public final boolean hasErrors() {
        if (this.kind == 3) {
            return (ErrorData) this.pending != null || super.hasErrors();
        } else {
            return super.hasErrors();
        }
    }

    /**
     * Wraps the kind 1 result in a CreditFilterOptions. The arguments are the indRate flag, then
     * the tags, goals, opf, proceeds, provision and scales lists, in that order. A section missing
     * from the response leaves its list null, because a list is only made on the first matching
     * child. Any state other than a BannerController makes the cast throw ClassCastException.
     */
    public final CreditFilterOptions parseBannerModel() {
        BannerController data = (BannerController) this.state;
        return new CreditFilterOptions(data.running, (List) data.requestSender, (List) data.adapter, (List) data.handler,
                (List) data.rotateTask, (List) data.bannerQueue, (List) data.recyclerHolder);
    }

    /**
     * Commits or clears what the matching startElement left in pending, always after the base
     * handler has processed the closing tag.
     */
    @Override
    public final void endElement(String uri, String localName, String qName) {
        switch (this.kind) {
            case 0:
                super.endElement(uri, localName, qName);
                // Closing a group adds the Statement built since its start tag to the package's
                // products, together with every item already attached to it.
                if (localName.equals("group")) {
                    PackageData data = (PackageData) this.state;
                    data.products.add((Statement) this.pending);
                }
                break;
            case 1:
                super.endElement(uri, localName, qName);
                // Leaving any of the kind 1 sections clears the section name, so g, o, p, r, s and
                // t elements outside a section are ignored. Only one name is tracked, so a section
                // nested inside another would also clear the context for the rest of the outer
                // one.
                switch (localName) {
                    case "goals":
                    case "opf":
                    case "proceeds":
                    case "provision":
                    case "scales":
                    case "tags":
                        this.pending = null;
                        break;
                }
                break;
            case 2:
                super.endElement(uri, localName, qName);
                // Closing d ends the type scope, so c elements that come after it and before the
                // next d are skipped.
                if (localName.equalsIgnoreCase("d")) {
                    this.pending = null;
                }
                break;
            case 4:
                super.endElement(uri, localName, qName);
                // The account ids gathered since construction are stored under the
                // AllowedAccountIds key.
                if (localName.equalsIgnoreCase("accountInfo")) {
                    ((OnlineCash) this.state).setFieldValue((ArrayList) this.pending, "AllowedAccountIds");
                }
                break;
            case 5:
                super.endElement(uri, localName, qName);
                // Stores the joined messages under Errors. If no error message was seen, pending
                // is still null and Bundle stores null under that key.
                if (localName.equalsIgnoreCase("errorList")) {
                    ((Bundle) this.state).putString("Errors", (String) this.pending);
                }
                break;
            default:
                super.endElement(uri, localName, qName);
        }
    }

    /**
     * captured is a scratch value for this call only. It starts null and holds the proceeds id for
     * kind 1, the account id for kind 4 or the image text for slides.
     */
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        Object captured = null;
        String value;
        switch (this.kind) {
            case 0:
                super.startElement(uri, localName, qName, attributes);
                // The element name picks the part of the PackageData to fill. Each attribute loop
                // copies the attributes it recognises and ignores all others.
                switch (localName) {
                    case "freeCondition":
                        for (int i = 0; i < attributes.getLength(); ++i) {
                            value = attributes.getValue(i);
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "commissionAmountActual":
                                    ((PackageData) this.state).commissionAmount = value;
                                    break;
                                case "commissionCurr":
                                    ((PackageData) this.state).commissionCurrency = value;
                                    break;
                                case "isDone":
                                    ((PackageData) this.state).conditionsDone = "1".equals(value);
                                    break;
                                case "isFreePeriod":
                                    ((PackageData) this.state).freePeriod = "1".equals(value);
                                    break;
                                case "textCondition":
                                    ((PackageData) this.state).conditionsLabel = value;
                            }
                        }
                        break;
                    case "group":
                        // A new group replaces pending. The earlier group was already added to
                        // products by its end tag, so it is not lost.
                        this.pending = new Statement();
                        Statement group = (Statement) this.pending;
                        group.title = "";
                        group.date = "";
                        group.from = 0;
                        group.to = 0;
                        group.selected = false;
                        group.items = new ArrayList();

                        // Attributes that are missing keep the empty-string, zero and false
                        // defaults set above.
                        for (int i = 0; i < attributes.getLength(); ++i) {
                            value = attributes.getValue(i);
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "cellCaption":
                                    ((Statement) this.pending).date = value;
                                    break;
                                case "cellName":
                                    ((Statement) this.pending).title = value;
                                    break;
                                case "maxLimitCell":
                                    ((Statement) this.pending).to = Integer.parseInt(value);
                                    break;
                                case "unlimited":
                                    ((Statement) this.pending).selected = "1".equals(value);
                                    break;
                                case "usedCountCell":
                                    ((Statement) this.pending).from = Integer.parseInt(value);
                            }
                        }
                        break;
                    // An item is added to the Statement held in pending, so it must come after a
                    // group start tag. It joins the group that was opened most recently.
                    case "item":
                        Contact item = new Contact();
                        item.name = "";
                        item.phone = "";
                        item.email = "";

                        for (int i = 0; i < attributes.getLength(); ++i) {
                            value = attributes.getValue(i);
                            // Attribute names do not follow the field names: itemCaption fills
                            // name, linkedNumber fills email and startDate fills phone.
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "itemCaption":
                                    item.name = value;
                                    break;
                                case "linkedNumber":
                                    item.email = value;
                                    break;
                                case "startDate":
                                    item.phone = value;
                            }
                        }

                        ((Statement) this.pending).items.add(item);
                        break;
                    case "limit":
                        // No defaults are set here, so fields with no matching attribute keep
                        // whatever a new SortedRecord starts with.
                        SortedRecord limit = new SortedRecord();

                        for (int i = 0; i < attributes.getLength(); ++i) {
                            value = attributes.getValue(i);
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "currentValue":
                                    // Both numeric values go through parseLocalizedDouble with 0.0
                                    // as its second argument, and the order value through
                                    // objectToIntOrDefault with 0.
                                    limit.weight = FormUtils.parseLocalizedDouble(value, 0.0D);
                                    break;
                                case "hintText":
                                    limit.label = value;
                                    break;
                                case "limitOrder":
                                    limit.rank = FormUtils.objectToIntOrDefault(value, 0);
                                    break;
                                case "maxValue":
                                    limit.score = FormUtils.parseLocalizedDouble(value, 0.0D);
                                    break;
                                case "name":
                                    limit.code = value;
                                    break;
                                case "unit":
                                    limit.note = value;
                            }
                        }

                        ((PackageData) this.state).limits.add(limit);
                        break;
                    case "aggregate":
                        // The Place fields carry other data here: currentValue goes into latitude,
                        // maxValue into longitude, the ISO code into address and the hint text
                        // into city. Any code that reads conditions has to read these fields with
                        // the same meanings.
                        Place aggregate = new Place();
                        aggregate.name = "";
                        aggregate.latitude = 0.0D;
                        aggregate.longitude = 0.0D;
                        aggregate.address = "";
                        aggregate.city = "";

                        for (int i = 0; i < attributes.getLength(); ++i) {
                            value = attributes.getValue(i);
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "aggregateIsoCode":
                                    aggregate.address = value;
                                    break;
                                case "caption":
                                    aggregate.name = value;
                                    break;
                                case "currentValue":
                                    aggregate.latitude = FormUtils.parseLocalizedDouble(value, 0.0D);
                                    break;
                                case "hintText":
                                    aggregate.city = value;
                                    break;
                                case "maxValue":
                                    aggregate.longitude = FormUtils.parseLocalizedDouble(value, 0.0D);
                            }
                        }

                        ((PackageData) this.state).conditions.add(aggregate);
                        break;
                    case "package":
                        // Copies the top-level package attributes onto the shared PackageData.
                        // marketingName and marketingPeriod fill the two description fields.
                        for (int i = 0; i < attributes.getLength(); ++i) {
                            value = attributes.getValue(i);
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "actualDate":
                                    ((PackageData) this.state).actualDate = value;
                                    break;
                                case "cost":
                                    ((PackageData) this.state).cost = value;
                                    break;
                                case "freePayCountActual":
                                    // parsed, but the result is not kept
                                    FormUtils.objectToIntOrDefault(value, null);
                                    break;
                                case "freePayCountTotal":
                                    // parsed, but the result is not kept
                                    FormUtils.objectToIntOrDefault(value, null);
                                    break;
                                case "infoText":
                                    ((PackageData) this.state).info = value;
                                    break;
                                case "marketingName":
                                    ((PackageData) this.state).descriptionPrimary = value;
                                    break;
                                case "marketingPeriod":
                                    ((PackageData) this.state).descriptionSecondary = value;
                                    break;
                                case "name":
                                    ((PackageData) this.state).name = value;
                                    break;
                                case "payDate":
                                    ((PackageData) this.state).payDate = value;
                            }
                        }
                }
                break;
            case 1:
                super.startElement(uri, localName, qName, attributes);
                // A section element sets pending to its own name. The one-letter child elements
                // act only while pending names their parent section; otherwise they are ignored.
                switch (localName) {
                    case "g":
                        if ("goals".equals((String) this.pending)) {
                            SimpleDictItem dataItem = parseDictItem(attributes);
                            List list = (List) ((BannerController) this.state).adapter;
                            // The list for a section is created on its first entry and stored back
                            // in the controller, so a section with no children leaves the field
                            // null.
                            if (list == null) {
                                list = new ArrayList();
                                ((BannerController) this.state).adapter = list;
                            }

                            list.add(dataItem);
                        }
                        break;
                    case "goals":
                    case "opf":
                    case "proceeds":
                    case "provision":
                    case "scales":
                    case "tags":
                        this.pending = localName;
                        break;
                    case "o":
                        if ("opf".equals((String) this.pending)) {
                            SimpleDictItem dataItem = parseDictItem(attributes);
                            List list = (List) ((BannerController) this.state).handler;
                            if (list == null) {
                                list = new ArrayList();
                                ((BannerController) this.state).handler = list;
                            }

                            list.add(dataItem);
                        }
                        break;
                    case "p":
                        if ("proceeds".equals((String) this.pending)) {
                            // Attributes that are missing stay null and reach OrgProceeds as null.
                            // The id travels through captured rather than a named local.
                            String from = null;
                            String to = null;
                            String unit = null;

                            for (int i = 0; i < attributes.getLength(); ++i) {
                                switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                    case "from":
                                        from = attributes.getValue(i);
                                        break;
                                    case "id":
                                        captured = attributes.getValue(i);
                                        break;
                                    case "to":
                                        to = attributes.getValue(i);
                                        break;
                                    case "unit":
                                        unit = attributes.getValue(i);
                                }
                            }

                            OrgProceeds item = new OrgProceeds((String) captured, from, to, unit);
                            List list = (List) ((BannerController) this.state).rotateTask;
                            if (list == null) {
                                list = new ArrayList();
                                ((BannerController) this.state).rotateTask = list;
                            }

                            list.add(item);
                        }
                        break;
                    case "r":
                        if ("scales".equals((String) this.pending)) {
                            // Every bound starts at 0 and the currency at null, so a missing
                            // attribute gives 0 or null in the RateScale. Names here are read
                            // directly with getLocalName.
                            int minDays = 0;
                            int maxDays = 0;
                            int minMonths = 0;
                            int maxMonths = 0;
                            int minYears = 0;
                            int maxYears = 0;
                            String currencyIsoCode = null;
                            double minAmount = 0.0D;
                            double maxAmount = 0.0D;

                            for (int i = 0; i < attributes.getLength(); ++i) {
                                String name = attributes.getLocalName(i);
                                String attrValue = attributes.getValue(i);
                                switch (name) {
                                    case "currencyIsoCode":
                                        currencyIsoCode = attrValue;
                                        break;
                                    case "maxAmount":
                                        maxAmount = FormUtils.parseDoubleOrDefault(attrValue, 0.0D);
                                        break;
                                    case "maxDays":
                                        maxDays = FormUtils.parseIntOrDefault(attrValue, 0);
                                        break;
                                    case "maxMonths":
                                        maxMonths = FormUtils.parseIntOrDefault(attrValue, 0);
                                        break;
                                    case "maxYears":
                                        maxYears = FormUtils.parseIntOrDefault(attrValue, 0);
                                        break;
                                    case "minAmount":
                                        minAmount = FormUtils.parseDoubleOrDefault(attrValue, 0.0D);
                                        break;
                                    case "minDays":
                                        minDays = FormUtils.parseIntOrDefault(attrValue, 0);
                                        break;
                                    case "minMonths":
                                        minMonths = FormUtils.parseIntOrDefault(attrValue, 0);
                                        break;
                                    case "minYears":
                                        minYears = FormUtils.parseIntOrDefault(attrValue, 0);
                                }
                            }

                            // The constructor takes the currency, then the amount range, then the
                            // day, month and year ranges, each given as min then max.
                            RateScale scale = new RateScale(currencyIsoCode, minAmount, maxAmount, minDays, maxDays, minMonths, maxMonths, minYears, maxYears);
                            List list = (List) ((BannerController) this.state).recyclerHolder;
                            if (list == null) {
                                list = new ArrayList();
                                ((BannerController) this.state).recyclerHolder = list;
                            }

                            list.add(scale);
                        }
                        break;
                    case "params":
                        // params is read whatever the current section is. The rate flag is true
                        // only when indRate is exactly 1.
                        boolean indRate = "1".equals(attributes.getValue("indRate"));
                        ((BannerController) this.state).running = indRate;
                        break;
                    case "s":
                        if ("provision".equals((String) this.pending)) {
                            SimpleDictItem dataItem = parseDictItem(attributes);
                            List list = (List) ((BannerController) this.state).bannerQueue;
                            if (list == null) {
                                list = new ArrayList();
                                ((BannerController) this.state).bannerQueue = list;
                            }

                            list.add(dataItem);
                        }
                        break;
                    case "t":
                        if ("tags".equals((String) this.pending)) {
                            SimpleDictItem dataItem = parseDictItem(attributes);
                            List list = (List) ((BannerController) this.state).requestSender;
                            if (list == null) {
                                list = new ArrayList();
                                ((BannerController) this.state).requestSender = list;
                            }

                            list.add(dataItem);
                        }
                }
                break;
            case 2:
                super.startElement(uri, localName, qName, attributes);
                if (localName.equalsIgnoreCase("d")) {
                    // Remembers the type of this d block. A d with no type attribute sets pending
                    // to null, so its c children are skipped.
                    this.pending = attributes.getValue("type");
                } else if (localName.equalsIgnoreCase("c") && (String) this.pending != null) {
                    // The s attribute becomes the counter key, with Integer.MIN_VALUE passed as
                    // the first argument of getIntSetting. The v attribute becomes the new count,
                    // with 0 as its fallback argument.
                    int key = FragmentStringUtils.getIntSetting(-2147483648, attributes.getValue("s"));
                    int count = FormUtils.objectToIntOrDefault(attributes.getValue("v"), 0);
                    // Only the HashMap constructor makes state a Map. With the PackageData that
                    // the int constructor creates, map stays null and the element has no effect.
                    Map map = this.state instanceof Map ? (Map) this.state : null;
                    List counters = null;
                    if (map != null) {
                        counters = (List) map.get((String) pending);
                    }

                    // Finds the first CountedItem whose counts already contain the key and
                    // overwrites that single value. Unknown keys and later items with the same key
                    // are left alone. For example, with items A {1:0} and B {1:5, 2:0}, key 2 with
                    // count 7 skips A and sets B's key 2 to 7, while key 1 would update only A.
                    if (counters != null && !counters.isEmpty()) {
                        Iterator iterator = counters.iterator();

                        CountedItem item;
                        do {
                            if (!iterator.hasNext()) {
                                // Both returns end the call. Nothing follows the switch, so they
                                // act as break.
                                return;
                            }

                            item = (CountedItem) iterator.next();
                        } while (item.counts.indexOfKey(key) < 0);

                        item.counts.put(key, count);
                    }

                    return;
                }
                break;
            case 3:
                super.startElement(uri, localName, qName, attributes);
                // The myDealApp root replaces state with a new StatusFlags whose booleans start
                // false and strings start empty. Elements other than the root and error only pass
                // through the base handler.
                if (!localName.equals("myDealApp")) {
                    if (localName.equals("error")) {
                        // Each error element replaces pending, so with several errors only the
                        // last one's title, text and allowCreate are kept. Any one of them makes
                        // hasErrors return true.
                        this.pending = new ErrorData();
                        ErrorData error = (ErrorData) this.pending;
                        error.title = "";
                        error.text = "";
                        error.allowCreate = false;

                        for (int i = 0; i < attributes.getLength(); ++i) {
                            value = attributes.getValue(i);
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "allowCreate":
                                    ((ErrorData) this.pending).allowCreate = "1".equals(value);
                                    break;
                                case "text":
                                    ((ErrorData) this.pending).text = value;
                                    break;
                                case "title":
                                    ((ErrorData) this.pending).title = value;
                            }
                        }
                    }
                } else {
                    this.state = new StatusFlags();
                    StatusFlags flags = (StatusFlags) this.state;
                    flags.active = false;
                    flags.blocked = false;
                    flags.defaultFlag = false;
                    flags.verified = false;
                    flags.title = "";
                    flags.description = "";
                    flags.reference = "";

                    for (int i = 0; i < attributes.getLength(); ++i) {
                        value = attributes.getValue(i);
                        // The field mapping does not follow the names: email availability sets
                        // defaultFlag, manager name sets active, phone sets blocked, two-step sets
                        // verified, termsLink sets reference, termsLinkAccounting sets title and
                        // textContract sets description.
                        switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                            case "isEmailFieldAvailable":
                                ((StatusFlags) this.state).defaultFlag = "1".equals(value);
                                break;
                            case "isManagerNameFieldAvailable":
                                ((StatusFlags) this.state).active = "1".equals(value);
                                break;
                            case "isPhoneFieldAvailable":
                                ((StatusFlags) this.state).blocked = "1".equals(value);
                                break;
                            case "isTwoStepStatement":
                                ((StatusFlags) this.state).verified = "1".equals(value);
                                break;
                            case "termsLink":
                                ((StatusFlags) this.state).reference = value;
                                break;
                            case "termsLinkAccounting":
                                ((StatusFlags) this.state).title = value;
                                break;
                            case "textContract":
                                ((StatusFlags) this.state).description = value;
                        }
                    }
                }
                break;
            case 4:
                super.startElement(uri, localName, qName, attributes);
                switch (localName) {
                    case "account":
                        // captured holds the accountId. An account with no accountId is skipped
                        // completely, even when it is marked default.
                        boolean defaultAccount = false;

                        for (int i = 0; i < attributes.getLength(); ++i) {
                            String attrValue = attributes.getValue(i);
                            switch (attributes.getLocalName(i)) {
                                case "accountId":
                                    captured = attrValue;
                                    break;
                                case "default":
                                    defaultAccount = "1".equals(attrValue);
                            }
                        }

                        if (captured != null) {
                            ((ArrayList) this.pending).add(captured);
                            // A default account also sets DefaultAccountId. If several accounts
                            // are marked default, setFieldValue is called once for each of them,
                            // in document order.
                            if (defaultAccount) {
                                ((OnlineCash) this.state).setFieldValue(captured, "DefaultAccountId");
                            }
                        }
                        break;
                    case "commonData":
                        for (int i = 0; i < attributes.getLength(); ++i) {
                            String attrValue = attributes.getValue(i);
                            // Each recognised attribute is passed to setFieldValue with the value
                            // first and the key second. Every value is stored as the raw string.
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "agreementAcceptFlag":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "AgreementAcceptFlagText");
                                    break;
                                case "agreementFlag":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "AgreementFlagText");
                                    break;
                                case "agreementMarketFlag":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "AgreementMarketFlagText");
                                    break;
                                case "agreementPayFlag":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "AgreementPayFlagText");
                                    break;
                                case "agreementPersFlag":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "AgreementPersFlagText");
                            }
                        }
                        break;
                    case "managerData":
                        for (int i = 0; i < attributes.getLength(); ++i) {
                            String attrValue = attributes.getValue(i);
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "managerDuties":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "ManagerDuties");
                                    break;
                                case "managerEmail":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "ManagerEmail");
                                    break;
                                case "managerName":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "ManagerName");
                                    break;
                                case "managerPhone":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "ManagerPhone");
                            }
                        }
                        break;
                    case "marketData":
                        for (int i = 0; i < attributes.getLength(); ++i) {
                            value = attributes.getValue(i);
                            // Names here are read directly with getLocalName, as in the account
                            // branch, rather than through ValueParser.getAttributeName.
                            switch (attributes.getLocalName(i)) {
                                case "marketAddress":
                                    ((OnlineCash) this.state).setFieldValue(value, "MarketAddress");
                                    break;
                                case "marketName":
                                    ((OnlineCash) this.state).setFieldValue(value, "MarketName");
                            }
                        }
                        break;
                    case "tariffData":
                        for (int i = 0; i < attributes.getLength(); ++i) {
                            String attrValue = attributes.getValue(i);
                            switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                                case "costAcquire":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "CostAcquire");
                                    break;
                                case "costCash":
                                    ((OnlineCash) this.state).setFieldValue(Double.valueOf(attrValue), "CostCash");
                                    break;
                                case "costService":
                                    ((OnlineCash) this.state).setFieldValue(Double.valueOf(attrValue), "CostService");
                                    break;
                                case "minTurnAcquire":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "MinTurnAcquire");
                                    break;
                                case "packageName":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "PackageName");
                                    break;
                                case "sbpTariff":
                                    ((OnlineCash) this.state).setFieldValue(attrValue, "TariffSbp");
                                    break;
                                case "tariff":
                                    ((OnlineCash) this.state).setFieldValue(Double.valueOf(attrValue), "Tariff");
                            }
                        }
                }
                break;
            case 5:
                super.startElement(uri, localName, qName, attributes);
                // f and error are checked separately, so one element can match either of them or
                // neither.
                if (localName.equalsIgnoreCase("f")) {
                    for (int i = 0; i < attributes.getLength(); ++i) {
                        String attrValue = attributes.getValue(i);
                        switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                            case "i":
                                ((Bundle) this.state).putString("BankRecordID", attrValue);
                                break;
                            case "n":
                                ((Bundle) this.state).putString("DocumentNumber", attrValue);
                                break;
                            case "s":
                                ((Bundle) this.state).putString("Status", attrValue);
                        }
                    }
                }

                if (localName.equalsIgnoreCase("error")) {
                    for (int i = 0; i < attributes.getLength(); ++i) {
                        value = attributes.getValue(i);
                        switch (attributes.getLocalName(i)) {
                            case "message":
                                // A newline goes before every message, including the first, so
                                // messages A then B give newline, A, newline, B. The joined text
                                // is stored when errorList closes.
                                this.pending = (String) this.pending != null
                                        ? ((String) this.pending).concat("\n").concat(value)
                                        : "\n".concat(value);
                        }
                    }
                }
                break;

            // The default branch handles story slides for kind 6. Each slide element is appended
            // to the list in state in document order.
            default:
                super.startElement(uri, localName, qName, attributes);
                if (localName.equals("slide")) {
                    StorySlide slide = new StorySlide();
                    slide.id = "";
                    slide.name = "";
                    slide.title = "";
                    slide.htmlText = "";
                    slide.textColor = "";
                    slide.bgColor = "";
                    slide.link = "";
                    slide.buttonColor = "";
                    slide.buttonText = "";
                    slide.buttonTextColor = "";
                    // A slide with no priority attribute keeps 999, and 999 is also the first
                    // argument passed to getIntSetting when the attribute is present.
                    slide.priority = 999;

                    for (int i = 0; i < attributes.getLength(); i++) {
                        String attrValue = attributes.getValue(i);
                        switch (app.util.ValueParser.getAttributeName(attributes, i)) {
                            case "buttonColor":
                                slide.buttonColor = attrValue;
                                break;
                            case "priority":
                                slide.priority = FragmentStringUtils.getIntSetting(999, attrValue);
                                break;
                            case "textColor":
                                slide.textColor = attrValue;
                                break;
                            case "htmlText":
                                slide.htmlText = attrValue;
                                break;
                            case "buttonTextColor":
                                slide.buttonTextColor = attrValue;
                                break;
                            case "bgColor":
                                slide.bgColor = attrValue;
                                break;
                            case "id":
                                slide.id = attrValue;
                                break;
                            case "link":
                                slide.link = attrValue;
                                break;
                            case "name":
                                slide.name = attrValue;
                                break;
                            case "title":
                                slide.title = attrValue;
                                break;
                            case "buttonText":
                                slide.buttonText = attrValue;
                                break;
                            case "imageBase64":
                                // The image text is not stored in the slide. captured holds it
                                // until the slide has been added, and then it goes into the map
                                // keyed by slide id.
                                captured = attrValue;
                        }
                    }

                    ((List) this.state).add(slide);
                    // Only slides with non-empty image text get a map entry, because
                    // TextUtils.isEmpty also treats null as empty. Slides without an id attribute
                    // share the empty id, so each such slide with an image overwrites the previous
                    // entry.
                    if (!TextUtils.isEmpty((CharSequence) captured)) {
                        ((Map) this.pending).put(slide.id, captured);
                    }
                }
        }

    }
}
