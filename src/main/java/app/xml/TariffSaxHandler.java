/*
 * Builds lists of products or tariffs from a SAX stream, depending on the variant. Variant 0 turns
 * each <package> into a BoxedProductItem whose defaults are overridden by its attributes. It
 * collects the nested <limit> elements as SortedRecord entries and adds the item to groups when
 * the package closes; <infoText> data goes to header. Other variants turn each <servicetype> into
 * a TariffGroup, added to groups at once and kept in header, so each following <service> becomes a
 * Tariff in that group. <branch>, <doc> and the end of <addparams> then extend the tariff held in
 * current, so child elements rely on their parent having been seen first.
 */
package app.xml;

import app.model.BoxedProductItem;
import app.model.SortedRecord;
import app.parse.FragmentStringUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffConnectionDocument;
import com.valritix.mbcphone.structures.TariffGroup;

import java.util.ArrayList;

import app.util.ValueParser;
import org.xml.sax.Attributes;

public final class TariffSaxHandler extends DocumentHandler {

    /**
     * Fixed at construction: 0 reads packages, and any other value reads service groups.
     */
    public final int variant;

    /**
     * In variant 0 it holds the last infoText data string; in other variants, the TariffGroup most
     * recently opened, which receives each service.
     */
    public Object header;
    /**
     * The BoxedProductItem or Tariff most recently opened; limit, branch, doc and addparams events
     * modify it.
     */
    public Object current;
    /**
     * Raw list whose element type depends on the variant: finished BoxedProductItem objects in
     * variant 0, TariffGroup objects otherwise. It is created once and never cleared, so it
     * accumulates everything this handler parses.
     */
    public final ArrayList groups;

    public TariffSaxHandler(final int v) {
        this.groups = new ArrayList();
        this.variant = v;
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) {
        switch (variant) {
            case 0:
                super.startElement(uri, localName, qName, attributes);
                switch (localName) {
                    case "package":
                        // Every field set here starts from a defined value: empty strings, status
                        // 0, not connected, order Integer.MAX_VALUE and an empty records list. A
                        // package missing these attributes therefore still carries them.
                        BoxedProductItem item = new BoxedProductItem();
                        item.id = "";
                        item.packageId = "";
                        item.status = 0;
                        item.title = item.productName = "";
                        item.subtitle = "";
                        item.description = "";
                        item.monthlyCost = "";
                        item.backgroundColor = "";
                        item.linkUrl = "";
                        item.notifyText = "";
                        item.connected = false;
                        item.order = Integer.MAX_VALUE;
                        item.records = new ArrayList();
                        item.textColor = "";
                        item.iconUrl = item.imageUrl = "";
                        current = item;
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String val = attributes.getValue(i);
                            // Some attributes fill two fields at once; for example, name sets both
                            // title and productName. status and order are parsed with
                            // Integer.parseInt, which throws on non-numeric text.
                            switch (ValueParser.getAttributeName(attributes, i)) {
                                case "id":
                                    ((BoxedProductItem) current).id = val;
                                    break;
                                case "packageId":
                                    ((BoxedProductItem) current).packageId = val;
                                    break;
                                case "status":
                                    ((BoxedProductItem) current).status = Integer.parseInt(val);
                                    break;
                                case "order":
                                    ((BoxedProductItem) current).order = Integer.parseInt(val);
                                    break;
                                case "name":
                                    ((BoxedProductItem) current).title = ((BoxedProductItem) current).productName = val;
                                    break;
                                case "marketingName":
                                    ((BoxedProductItem) current).firstInformer = ((BoxedProductItem) current).captionPrimary = val;
                                    break;
                                case "marketingPeriod":
                                    ((BoxedProductItem) current).firstValue = ((BoxedProductItem) current).captionSecondary = val;
                                    break;
                                case "termsLink":
                                    ((BoxedProductItem) current).linkUrl = val;
                                    break;
                                case "shortDesc":
                                    ((BoxedProductItem) current).subtitle = val;
                                    break;
                                case "desc":
                                    ((BoxedProductItem) current).description = val;
                                    break;
                                case "cost":
                                    ((BoxedProductItem) current).monthlyCost = val;
                                    break;
                                case "color":
                                    ((BoxedProductItem) current).backgroundColor = val;
                                    break;
                                // connected is true only for the exact text "0":
                                // activeChangePackage="0" gives true, while "1" or anything else
                                // gives false.
                                case "activeChangePackage":
                                    ((BoxedProductItem) current).connected = "0".equals(val);
                                    break;
                                case "packActiveDate":
                                    ((BoxedProductItem) current).notifyText = val;
                                    break;
                                case "imageBase64":
                                    ((BoxedProductItem) current).iconUrl = ((BoxedProductItem) current).imageUrl = val;
                                    break;
                                case "colorText":
                                    ((BoxedProductItem) current).textColor = val;
                                    break;

                            }
                        }
                        break;
                    case "infoText":
                        // Only the data attribute is kept, and a later infoText overwrites header.
                        for (int i = 0; i < attributes.getLength(); i++) {
                            switch (attributes.getLocalName(i)) {
                                case "data":
                                    String val = attributes.getValue(i);
                                    header = val;
                                    break;
                            }
                        }
                        break;
                    case "limit":
                        // A limit must sit inside a package, since it is appended to the records
                        // of current; before any package, current is null and the append throws
                        // NullPointerException. limitOrder falls back to 0, and currentValue and
                        // maxValue fall back to 0.0 through the localized double parser.
                        SortedRecord sr = new SortedRecord();
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String val = attributes.getValue(i);
                            switch (attributes.getLocalName(i)) {
                                case "limitOrder":
                                    sr.rank = FragmentStringUtils.getIntSetting(0, val);
                                    break;
                                case "name":
                                    sr.code = val;
                                    break;
                                case "hintText":
                                    sr.label = val;
                                    break;
                                case "unit":
                                    sr.note = val;
                                    break;
                                case "currentValue":
                                    sr.weight = FormUtils.parseLocalizedDouble(val, 0d);
                                    break;
                                case "maxValue":
                                    sr.score = FormUtils.parseLocalizedDouble(val, 0d);
                                    break;
                            }
                        }
                        ((BoxedProductItem) current).records.add(sr);
                        break;
                    default:
                        break;
                }
                break;

            default:
                super.startElement(uri, localName, qName, attributes);
                switch (localName) {
                    case "service":
                        // Tariff defaults are empty strings, order 0 and three empty lists; no
                        // attribute maps to status, so it is left empty.
                        Tariff tf = new Tariff();
                        tf.tariffId = "";
                        tf.tariffName = "";
                        tf.tariffCode = "";
                        tf.tariffDescription = "";
                        tf.currency = "";
                        tf.period = "";
                        tf.status = "";
                        tf.order = 0;
                        tf.connectionDocuments = new ArrayList<>();
                        tf.extraItems = new ArrayList<>();
                        tf.documentTypes = new ArrayList<>();
                        // The tariff joins the group in header as soon as it opens. A service
                        // before any servicetype therefore fails with NullPointerException,
                        // because header is still null.
                        current = tf;
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String val = attributes.getValue(i);
                            // priority becomes order via Integer.parseInt, descript becomes
                            // tariffCode, url becomes tariffDescription, conText becomes currency
                            // and disconText becomes period.
                            switch (ValueParser.getAttributeName(attributes, i)) {
                                case "id":
                                    ((Tariff) current).tariffId = val;
                                    break;
                                case "priority":
                                    ((Tariff) current).order = Integer.parseInt(val);
                                    break;
                                case "descript":
                                    ((Tariff) current).tariffCode = val;
                                    break;
                                case "name":
                                    ((Tariff) current).tariffName = val;
                                    break;
                                case "url":
                                    ((Tariff) current).tariffDescription = val;
                                    break;
                                case "conText":
                                    ((Tariff) current).currency = val;
                                    break;
                                case "disconText":
                                    ((Tariff) current).period = val;
                                    break;
                            }
                        }
                        ((TariffGroup) header).items.add((Tariff) current);
                        break;
                    case "branch":
                        // Each id attribute of a branch adds one entry to the document types of
                        // the current tariff.
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String val = attributes.getValue(i);
                            if ("id".equals(attributes.getLocalName(i))) {
                                ((Tariff) current).documentTypes.add(val);
                            }
                        }
                        break;
                    case "servicetype":
                        // Group defaults are empty strings, inactive, sortOrder 0 and an empty
                        // items list.
                        TariffGroup tg = new TariffGroup();
                        tg.groupId = "";
                        tg.groupName = "";
                        tg.groupCode = "";
                        tg.active = false;
                        tg.description = "";
                        tg.note = "";
                        tg.sortOrder = 0;
                        tg.items = new ArrayList<>();
                        header = tg;
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String val = attributes.getValue(i);
                            // param sets active only for the exact text "1". priority is parsed to
                            // sortOrder with Integer.parseInt, color goes to note and paramText to
                            // description.
                            switch (ValueParser.getAttributeName(attributes, i)) {
                                case "id":
                                    ((TariffGroup) header).groupId = val;
                                    break;
                                case "priority":
                                    ((TariffGroup) header).sortOrder = Integer.parseInt(val);
                                    break;
                                case "descript":
                                    ((TariffGroup) header).groupCode = val;
                                    break;
                                case "name":
                                    ((TariffGroup) header).groupName = val;
                                    break;
                                case "color":
                                    ((TariffGroup) header).note = val;
                                    break;
                                case "param":
                                    ((TariffGroup) header).active = "1".equals(val);
                                    break;
                                case "paramText":
                                    ((TariffGroup) header).description = val;
                                    break;
                            }
                        }
                        // Groups are added on open rather than on close, so the list follows the
                        // order of servicetype elements while later services still reach the same
                        // object through header.
                        groups.add((TariffGroup) header);
                        break;
                    case "doc":
                        // Each doc becomes a connection document with status 0 and empty ids
                        // unless its attributes override them, and is then appended to the current
                        // tariff.
                        TariffConnectionDocument connection = new TariffConnectionDocument();
                        connection.status = 0;
                        connection.docId = "";
                        connection.contractId = "";
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String val = attributes.getValue(i);
                            switch (ValueParser.getAttributeName(attributes, i)) {
                                case "docId":
                                    connection.docId = val;
                                    break;
                                case "status":
                                    connection.status = Integer.parseInt(val);
                                    break;
                                case "contractId":
                                    connection.contractId = val;
                                    break;
                            }
                        }
                        ((Tariff) current).connectionDocuments.add(connection);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        switch (variant) {
            case 0:
                // Packages are added on close, after their nested limits have been collected into
                // records.
                super.endElement(uri, localName, qName);
                if (localName.equals("package")) {
                    groups.add((BoxedProductItem) current);
                }
                break;
            default:
                super.endElement(uri, localName, qName);
                // A closing addparams, matched in any case, assigns the inherited addParams to the
                // current tariff's extraItems, replacing the empty list set when the service
                // opened.
                if (localName.equalsIgnoreCase("addparams")) {
                    ((Tariff) current).extraItems = addParams;
                }
                break;
        }
    }

}
