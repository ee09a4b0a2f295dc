/*
 * Turns SAX attribute streams into a list of FilingItem, RestrictionItem or Template objects,
 * chosen by the mode given to the constructor: 0 for filing rows, 1 for restriction rows, and any
 * other value for templates in startElement. In modes 0 and 1 each r element carries a whole row
 * in its attributes, so the object is built and appended to items within one startElement call. A
 * p element sets last from its l attribute. Template parsing spans several events: a d start tag
 * creates a Template in current, nested f tags add name/value fields to it, and the d end tag
 * appends it in endElement.
 */
package app.xml;

import android.os.Parcelable;

import app.util.FormUtils;

import com.valritix.mbcphone.structures.FilingItem;
import com.valritix.mbcphone.structures.RestrictionItem;
import com.valritix.mbcphone.structures.Template;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class StructureXmlHandler2 extends BaseXmlHandler {

    /**
     * Raw list whose element type depends on mode, so callers must cast each entry to FilingItem,
     * RestrictionItem or Template to match.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Starts false in every mode except 2, then follows the latest l attribute: l="1" sets it
     * true, and a later l="0" sets it back to false.
     */
    public boolean last;
    public final int mode;
    /**
     * Object being built. In the row modes it ends as the last row parsed. In template mode a d
     * start tag must set it before any f tag, since an f tag while it is null throws a
     * NullPointerException outside any try.
     */
    public Parcelable current;

    public StructureXmlHandler2(int mode) {
        this.mode = mode;
        // Only mode 2 starts with last true, so a template stream whose ds element lacks l leaves
        // it true. Modes 0 and 1 need an explicit l="1".
        switch (this.mode) {
            case 2:
                last = true;
                break;
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
        switch (mode) {
            case 0:
                // filing items
                super.startElement(namespaceURI, localName, qName, attrs);
                // An exception while a row is being mapped is caught and dropped before items.add
                // runs, so that row is left out and parsing goes on.
                try {
                    if (localName.equalsIgnoreCase("p")) {
                        for (int i = 0; i < attrs.getLength(); i++) {
                            // Attribute names are lowercased before matching, so L and l both
                            // match, while element names use equalsIgnoreCase.
                            switch (attrs.getLocalName(i).toLowerCase()) {
                                case "l":
                                    // Only the exact value "1" gives true; "0", "yes" or an empty
                                    // value give false.
                                    last = "1".equals(attrs.getValue(i));
                                    break;
                            }
                        }
                    } else if (localName.equalsIgnoreCase("r")) {
                        // A fresh FilingItem for each r element. Unknown attributes are ignored
                        // and absent ones are simply not set.
                        current = new FilingItem();
                        for (int i = 0; i < attrs.getLength(); i++) {
                            switch (attrs.getLocalName(i).toLowerCase()) {
                                case "o":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingOrganizationID");
                                    break;
                                case "on":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingOrganizationName");
                                    break;
                                case "dtn":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingDocumentType");
                                    break;
                                case "dts":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingDocumentTypeSystemName");
                                    break;
                                case "dn":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingDocumentNumber");
                                    break;
                                case "ds":
                                    // Amounts become doubles, with 0d given to FormUtils as the
                                    // fallback, while most other attributes keep their raw string.
                                    double documentAmount = FormUtils.objectToDouble(attrs.getValue(i), 0d);
                                    ((FilingItem) current).setFieldValue(documentAmount, "FilingDocumentAmount");
                                    break;
                                case "rn":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingReceiver");
                                    break;
                                case "cd":
                                    // Dates go through a Long conversion with null as the
                                    // fallback, so the field may receive null rather than a
                                    // number.
                                    Long dateFrom = FormUtils.objectToLongOrDefault(attrs.getValue(i), null);
                                    ((FilingItem) current).setFieldValue(dateFrom, "FilingDateFrom");
                                    break;
                                case "t":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingType");
                                    break;
                                case "sr":
                                    double remainingAmount = FormUtils.objectToDouble(attrs.getValue(i), 0d);
                                    ((FilingItem) current).setFieldValue(remainingAmount, "FilingRemainingAmount");
                                    break;
                                case "i":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "BankRecordID");
                                    break;
                                case "dd":
                                    // Handled like cd: converted to a Long, with null as the
                                    // fallback.
                                    Long documentDate = FormUtils.objectToLongOrDefault(attrs.getValue(i), null);
                                    ((FilingItem) current).setFieldValue(documentDate, "FilingDocumentDate");
                                    break;
                                case "pa":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingDebetAccount");
                                    break;
                                case "pp":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingPaymentPurpose");
                                    break;
                                case "ra":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingReceiverAccount");
                                    break;
                                case "ri":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingINN");
                                    break;
                                case "rbb":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingBIC");
                                    break;
                                case "rbn":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingBankName");
                                    break;
                                case "rbca":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingCorrAccount");
                                    break;
                                case "itc":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingIncomeTypeCode");
                                    break;
                                case "a":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingAccount");
                                    break;
                                case "ar":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingDocumentAccept");
                                    break;
                                case "dc":
                                    ((FilingItem) current).setFieldValue(attrs.getValue(i), "FilingDocumentCurrency");
                                    break;
                            }
                        }
                        // Appended right after the attribute loop, so each r element yields one
                        // item unless an exception was thrown first.
                        items.add((FilingItem) current);
                    }
                } catch (Exception e) {
                    // ignore
                }
                break;
            case 1:
                // restriction items
                super.startElement(namespaceURI, localName, qName, attrs);
                try {
                    // The p handling is the same as in mode 0, so last means the same thing in
                    // both row modes.
                    if (localName.equalsIgnoreCase("p")) {
                        for (int i = 0; i < attrs.getLength(); i++) {
                            switch (attrs.getLocalName(i).toLowerCase()) {
                                case "l":
                                    last = "1".equals(attrs.getValue(i));
                                    break;
                            }
                        }
                    } else if (localName.equalsIgnoreCase("r")) {
                        // Same pattern as the filing branch, but the letters map to other fields:
                        // rn becomes RestrictionCreditorName here, not FilingReceiver. Only i maps
                        // to BankRecordID in both modes.
                        current = new RestrictionItem();
                        for (int i = 0; i < attrs.getLength(); i++) {
                            switch (attrs.getLocalName(i).toLowerCase()) {
                                case "i":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "BankRecordID");
                                    break;
                                case "o":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "OrganizationID");
                                    break;
                                // swa keeps its raw string, while sa and sac below are converted
                                // to doubles.
                                case "swa":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionLimitAmountAllFunds");
                                    break;
                                case "ad":
                                    // Every date attribute in this branch (ad, dd, asd, dsd) is
                                    // converted to a Long with null as the fallback.
                                    Long receiptDate = FormUtils.objectToLongOrDefault(attrs.getValue(i), null);
                                    ((RestrictionItem) current).setFieldValue(receiptDate, "RestrictionDateReceiptToBank");
                                    break;
                                case "dn":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionNumber");
                                    break;
                                case "dd":
                                    Long restrictionDate = FormUtils.objectToLongOrDefault(attrs.getValue(i), null);
                                    ((RestrictionItem) current).setFieldValue(restrictionDate, "RestrictionDate");
                                    break;
                                case "ron":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionOrganizationName");
                                    break;
                                case "a":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionAccount");
                                    break;
                                case "as":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionActionStatus");
                                    break;
                                case "sa":
                                    double amount = FormUtils.objectToDouble(attrs.getValue(i), 0d);
                                    ((RestrictionItem) current).setFieldValue(amount, "RestrictionAmount");
                                    break;
                                case "sac":
                                    double accountCurrencyAmount = FormUtils.objectToDouble(attrs.getValue(i), 0d);
                                    ((RestrictionItem) current).setFieldValue(accountCurrencyAmount, "RestrictionAmountAccCurrency");
                                    break;
                                case "sic":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionAccCurrCode");
                                    break;
                                case "asd":
                                    Long installDate = FormUtils.objectToLongOrDefault(attrs.getValue(i), null);
                                    ((RestrictionItem) current).setFieldValue(installDate, "RestrictionDateInstall");
                                    break;
                                case "dsd":
                                    Long releaseDate = FormUtils.objectToLongOrDefault(attrs.getValue(i), null);
                                    ((RestrictionItem) current).setFieldValue(releaseDate, "RestrictionReleaseDate");
                                    break;
                                case "dnc":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionCancellationDecisionNumber");
                                    break;
                                case "g":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionGround");
                                    break;
                                case "rn":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionCreditorName");
                                    break;
                                case "rt":
                                    ((RestrictionItem) current).setFieldValue(attrs.getValue(i), "RestrictionType");
                                    break;
                            }
                        }
                        // Added at the start tag, as in mode 0, because the row needs no child
                        // elements.
                        items.add((RestrictionItem) current);
                    }
                } catch (Exception e) {
                    // ignore
                }
                break;
            default:
                // templates
                super.startElement(namespaceURI, localName, qName, attrs);
                // This branch has no try, so exceptions here go back to the parser.
                if (localName.equalsIgnoreCase("ds")) {
                    // getIndex returns -1 when l is absent. When it is present, only "1" gives
                    // true.
                    int index = attrs.getIndex("l");
                    // A missing l attribute keeps last as the constructor set it (true).
                    if (index != -1) {
                        last = "1".equals(attrs.getValue("l"));
                    }

                } else if (localName.equalsIgnoreCase("d")) {
                    // Replaces current without storing the old value. If a d start tag has no
                    // matching end tag, the Template it created is lost when the next d starts.
                    current = new Template();

                } else if (localName.equalsIgnoreCase("f")) {
                    // Under SAX, getValue returns null for an attribute that is absent, so an f
                    // without n or v passes null to setField.
                    String name = attrs.getValue("n"); // attribute name = n
                    String value = attrs.getValue("v"); // attribute value = v
                    ((Template) current).setField(name, value);

                }
                break;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        // Rows in modes 0 and 1 are already stored at their start tags, so only template mode does
        // work at end tags.
        switch (mode) {
            case 0:
                super.endElement(namespaceURI, localName, qName);
                break;
            default:
                super.endElement(namespaceURI, localName, qName);
                break;
            // The order of case labels does not matter in a Java switch, so mode 2 still reaches
            // this label even though default comes first. Modes above 2 go to default and never
            // append templates.
            case 2:
                super.endElement(namespaceURI, localName, qName);
                if (localName.equalsIgnoreCase("d")) {
                    // Adds current as it stands at the d end tag, after all nested f fields have
                    // been applied.
                    items.add((Template) current);
                }
                break;
        }
    }
}
