/*
 * Turns the elements of a SAX-parsed XML dictionary into model objects, one dictionary type per
 * handler instance. The integer mode given to the constructor chooses a branch in startElement,
 * and each branch, inline or in a private helper, recognises one element name. For each such
 * element it fills a new structure from the element's attributes and appends it to the inherited
 * items list. Most branches first forward the event to BaseListHandler. A few branches resolve
 * branch and customer references through the BankData passed in. Any exception while reading one
 * element drops that element's object, and parsing goes on.
 */
package app.xml;

import android.text.TextUtils;

import app.model.AppSection;
import app.model.BankData;
import app.util.BottomMenuHelper;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.BoxedProductPayType;
import com.valritix.mbcphone.structures.ContractSign;
import com.valritix.mbcphone.structures.ControlQuestions;
import com.valritix.mbcphone.structures.CorpCardDeliveryType;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.CorpCardLimitType;
import com.valritix.mbcphone.structures.CorpCardServiceReason;
import com.valritix.mbcphone.structures.CorpCardStatus;
import com.valritix.mbcphone.structures.CorpCardType;
import com.valritix.mbcphone.structures.CorpCardUsingAbroadType;
import com.valritix.mbcphone.structures.CustomerKPP;
import com.valritix.mbcphone.structures.DeliveryType;
import com.valritix.mbcphone.structures.IdentityDoc;
import com.valritix.mbcphone.structures.IncomeType;
import com.valritix.mbcphone.structures.LegalForm;
import com.valritix.mbcphone.structures.MccCategory;
import com.valritix.mbcphone.structures.MccGroup;
import com.valritix.mbcphone.structures.MenuItem;
import com.valritix.mbcphone.structures.MessageType;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.structures.PayGrndParam;
import com.valritix.mbcphone.structures.PayOperTypeInt138i;
import com.valritix.mbcphone.structures.PaySendType;
import com.valritix.mbcphone.structures.PayTypeParam;
import com.valritix.mbcphone.structures.PayUrgentType;
import com.valritix.mbcphone.structures.RemoteOfficials;
import com.valritix.mbcphone.structures.SalaryAccount;
import com.valritix.mbcphone.structures.SpinnerParam;
import com.valritix.mbcphone.structures.Stat1256;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Only startElement is overridden, so every object is built and stored as soon as its opening tag
 * is seen, and text content is never read here. The items list and the parent BankData come from
 * BaseListHandler and are shared by the inline branches and the private helpers alike.
 */
public final class DictionaryXmlHandler extends BaseListHandler {

    /**
     * The mode codes are private, so a caller passes the bare int, 0 through 28. Any other value,
     * negative or above 28, takes the default branch and is parsed as Stat1256 rows.
     */
    private static final int SUBTYPE_PACKAGE = 0;
    private static final int CONTRACT_SIGN = 1;
    private static final int CONTROL_QUESTIONS = 2;
    private static final int CORP_CARD_DELIVERY = 3;
    private static final int CORP_CARD_LIMITS = 4;
    private static final int CORP_CARD_LIMIT_TYPE = 5;
    private static final int CORP_CARD_SERVICE_REASON = 6;
    private static final int CORP_CARD_STATUS = 7;
    private static final int CORP_CARD_TYPE = 8;
    private static final int CORP_CARD_USING_ABROAD = 9;
    private static final int CUSTOMER_KPP = 10;
    private static final int DELIVERY_TYPE = 11;
    private static final int IDENTITY_DOC = 12;
    /**
     * This code goes to parseIdentityDocVariant. That method reads the same id and name attributes
     * into IdentityDoc as parseIdentityDoc does for code 12, so both codes give the same result.
     */
    private static final int IDENTITY_DOC6_4_1 = 13;
    private static final int INCOME_TYPE = 14;
    private static final int LEGAL_FORM = 15;
    private static final int MCC_CATEGORY = 16;
    private static final int MCC_GROUP = 17;
    private static final int MENU_ITEM = 18;
    private static final int MESSAGE_TYPE = 19;
    private static final int NDS_CALCULATION_TYPE = 20;
    private static final int PAY_GRND_PARAM = 21;
    private static final int PAY_OPER_TYPE_INT_138I = 22;
    private static final int PAY_SEND_TYPE = 23;
    private static final int PAY_TYPE_PARAM = 24;
    private static final int PAY_URGENT_TYPE = 25;
    private static final int SPINNER_PARAM = 26;
    private static final int REMOTE_OFFICIALS = 27;
    private static final int SALARY_ACCOUNT = 28;

    /**
     * Fixed at construction, so one instance parses exactly one dictionary type. Reading a
     * different dictionary needs a new handler built with another code.
     */
    private final int mode;

    /**
     * The BankData is handed to the base class. The REMOTE_OFFICIALS and CUSTOMER_KPP branches
     * later call findBranch and findCustomer on it through the parent field.
     */
    public DictionaryXmlHandler(int mode, BankData parent) {
        super(parent);
        this.mode = mode;
    }

    /**
     * The SAX parser calls this once per opening tag, in document order. Elements whose name does
     * not match the current mode add nothing, so wrapper and root elements are passed over.
     */
    @Override
    public final void startElement(String uri, String localName, String name,
                                   Attributes attributes) {
        // This is the same list object that the private helpers reach as items, so objects from
        // both paths end up in one list in document order.
        final ArrayList<BaseStructure> list = this.items;
        switch (mode) {
            // Modes 0 to 17 go to private helpers, each of which does its own super call, name
            // check and exception handling. Modes 17 and up are parsed inline below.
            case SUBTYPE_PACKAGE:
                parseSubtypePackage(uri, localName, name, attributes);
                break;

            case CONTRACT_SIGN:
                parseContractSign(uri, localName, name, attributes);
                break;

            case CONTROL_QUESTIONS:
                parseControlQuestions(uri, localName, name, attributes);
                break;

            case CORP_CARD_DELIVERY:
                parseCorpCardDelivery(uri, localName, name, attributes);
                break;

            case CORP_CARD_LIMITS:
                parseCorpCardLimits(uri, localName, name, attributes);
                break;

            case CORP_CARD_LIMIT_TYPE:
                parseCorpCardLimitType(localName, attributes);
                break;

            case CORP_CARD_SERVICE_REASON:
                parseCorpCardServiceReason(uri, localName, name, attributes);
                break;

            case CORP_CARD_STATUS:
                parseCorpCardStatus(uri, localName, name, attributes);
                break;

            case CORP_CARD_TYPE:
                parseCorpCardType(uri, localName, name, attributes);
                break;

            case CORP_CARD_USING_ABROAD:
                parseCorpCardUsingAbroad(uri, localName, name, attributes);
                break;

            case CUSTOMER_KPP:
                parseCustomerKpp(uri, localName, name, attributes);
                break;

            case DELIVERY_TYPE:
                parseDeliveryType(uri, localName, name, attributes);
                break;

            case IDENTITY_DOC:
                parseIdentityDoc(uri, localName, name, attributes);
                break;

            case IDENTITY_DOC6_4_1:
                parseIdentityDocVariant(uri, localName, name, attributes);
                break;

            case INCOME_TYPE:
                parseIncomeType(uri, localName, name, attributes);
                break;

            case LEGAL_FORM:
                parseLegalForm(uri, localName, name, attributes);
                break;

            case MCC_CATEGORY:
                parseMccCategory(uri, localName, name, attributes);
                break;

            // Matches only elements named mccGroup, in any letter case. Only the id and name
            // attributes are read, and any others are ignored.
            case MCC_GROUP:
                super.startElement(uri, localName, name, attributes);
                // Any exception is swallowed here. The group is appended only after the attribute
                // loop finishes, so an element that throws adds nothing.
                try {
                    if (localName.equalsIgnoreCase("mccGroup")) {
                        MccGroup mccGroup = new MccGroup();
                        final int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            final String fieldName = attributes.getLocalName(i);
                            final String value = attributes.getValue(i);
                            if (fieldName.equalsIgnoreCase("id"))
                                mccGroup.setBankRecordId(value);
                            else if (fieldName.equalsIgnoreCase("name"))
                                mccGroup.name = value;
                        }
                        list.add(mccGroup);
                    }
                } catch (Exception ex) { }
                break;

            // Rows come from r elements. The object is built even when none of the b, bo, m and n
            // attributes are present, in which case its fields keep their defaults.
            case MENU_ITEM:
                super.startElement(uri, localName, name, attributes);
                try {
                    // This break sits inside the try, outside the inner attribute switch, so it
                    // exits the outer mode switch and skips the rest of the branch.
                    if (!localName.equalsIgnoreCase("r"))
                        break;

                    MenuItem item = new MenuItem();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        // Attribute names are lowercased before matching, so B and b are read the
                        // same way, and so are BO and bo.
                        final String field = attributes.getLocalName(i).toLowerCase();
                        final String value = attributes.getValue(i);
                        switch (field) {
                            case "b":
                                item.visibleInBottomMenu = value;
                                break;

                            case "bo":
                                // The order is parsed with -1 as the fallback, then anything below
                                // -1 is raised to -1. For example, "4" gives 4, "-7" gives -1 and
                                // "-1" stays -1, so no stored order is ever less than -1.
                                int order = FormUtils.parseIntOrDefault(value, -1);
                                if (order < -1)
                                    order = -1;
                                item.orderInBottomMenu = order;
                                break;

                            case "m":
                                item.visibleInMainMenu = value;
                                break;

                            // The n value does two things: it is kept as title2 and used as the
                            // key into BottomMenuHelper.itemsByServerName. Known names take the
                            // order their AppSection reports, and unknown ones get
                            // Integer.MAX_VALUE, the largest possible order value.
                            case "n":
                                item.title2 = value;
                                AppSection section = BottomMenuHelper.itemsByServerName.get(value);
                                item.orderInMainMenu = section == null? Integer.MAX_VALUE :
                                        section.getOrderInMainMenu();
                        }
                    }

                    list.add(item);
                } catch (Exception ex) { }
                break;

            // Unlike most modes, this branch does not call super.startElement, so the base handler
            // never sees these elements. Only r elements produce a MessageType.
            case MESSAGE_TYPE:
            	try {
        			if (!localName.equalsIgnoreCase("r"))
        				break;

        			MessageType messageType = new MessageType();
        			for (int i = 0; i < attributes.getLength(); i++) {
        				String fieldName = attributes.getLocalName(i).toLowerCase();
        				// Matching is on the lowercased attribute name. Attributes other than a,
        				// t, d, s and aimee are ignored.
        				switch (fieldName) {
						case "a":
							messageType.setBankRecordId(attributes.getValue(i));
							break;

						case "t":
							messageType.type = attributes.getValue(i);
							break;

						case "d":
							messageType.message = attributes.getValue(i);
							break;

						case "s":
							messageType.sign = attributes.getValue(i);
							break;

						case "aimee":
							// Only the exact string "1" sets the flag. "true", " 1" or an empty
							// value all leave it false.
							messageType.aimeeFlag = "1".equals(attributes.getValue(i));
							break;
						}
        			}

        			list.add(messageType);
        		} catch (Exception e) { }
        		break;

            // Each r element becomes one NDSCalculationType. The a, s, d, f, sn and g attributes
            // are compared without regard to case.
            case NDS_CALCULATION_TYPE:
                super.startElement(uri, localName, name, attributes);
                try {
                    if (localName.equalsIgnoreCase("r")) {
                        NDSCalculationType ndsCalculationType = new NDSCalculationType();
                        final int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            final String field = attributes.getLocalName(i);
                            final String value = attributes.getValue(i);
                            // For the g attribute, Integer.parseInt throws on an empty or
                            // non-numeric value. The catch below then drops the whole row, even if
                            // its other attributes were already read, so g="" loses the element.
                            if (field.equalsIgnoreCase("a"))
                                ndsCalculationType.setBankRecordId(value);
                            else if (field.equalsIgnoreCase("s"))
                                ndsCalculationType.description = value;
                            else if (field.equalsIgnoreCase("d"))
                                ndsCalculationType.ndsHint = value;
                            else if (field.equalsIgnoreCase("f"))
                                ndsCalculationType.template = value;
                            else if (field.equalsIgnoreCase("sn"))
                                ndsCalculationType.systemName = value;
                            else if (field.equalsIgnoreCase("g"))
                                ndsCalculationType.type = Integer.parseInt(value);
                        } //end for
                        // Reached only if the loop finished without throwing, so a row in the list
                        // has had every one of its attributes applied.
                        list.add(ndsCalculationType);
                    }
                } catch (Exception ex) {
                }
                break;

            // Each r element becomes one PayGrndParam. Three attributes are parsed as longs and
            // three are kept as strings.
            case PAY_GRND_PARAM:
                super.startElement(uri, localName, name, attributes);
                try {
                    if (localName.equalsIgnoreCase("r")) {
                        PayGrndParam payGrndParam = new PayGrndParam();
                        final int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            final String field = attributes.getLocalName(i);
                            final String value = attributes.getValue(i);
                            if (field.equalsIgnoreCase("a")) {
                                payGrndParam.setBankRecordId(value);
                            } else if (field.equalsIgnoreCase("s")) {
                                // An empty s, d or h value is skipped, so that field keeps its
                                // default. A non-empty value that Long.parseLong rejects, such as
                                // "x1", throws, and the whole row is dropped.
                                if (!value.equals(""))
                                    payGrndParam.docDateParam = Long.parseLong(value);
                            } else if (field.equalsIgnoreCase("d")) {
                                if (!value.equals(""))
                                    payGrndParam.docNumParam = Long.parseLong(value);
                            } else if (field.equalsIgnoreCase("f")) {
                                payGrndParam.payGrndComment = value;
                            } else if (field.equalsIgnoreCase("g")) {
                                payGrndParam.payGrndParam = value;
                            } else if (field.equalsIgnoreCase("h")) {
                                // The h attribute follows the same empty-check-then-parse rule as
                                // s and d.
                                if (!value.equals(""))
                                    payGrndParam.taxPeriodDataType = Long.parseLong(value);
                            }
                        } //end for
                        list.add(payGrndParam);
                    }
                } catch (Exception ex) {
                }
                break;

            // Each r element becomes one PayOperTypeInt138i. Its numeric fields go through
            // FormUtils.parseLongOrDefault with 0L as the fallback, instead of through
            // Long.parseLong.
            case PAY_OPER_TYPE_INT_138I:
                super.startElement(uri, localName, name, attributes);
                try {
                    if (localName.equalsIgnoreCase("r")) {
                        PayOperTypeInt138i payOperTypeInt138I = new PayOperTypeInt138i();
                        final int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            final String field = attributes.getLocalName(i);
                            final String value = attributes.getValue(i);
                            // The five numeric attributes f, g, h, j and k are read into inCB,
                            // inCS, inConv, inMCS and inPDC. The text attributes s, d, z, x and c
                            // are copied unchanged.
                            if (field.equalsIgnoreCase("a"))
                                payOperTypeInt138I.setBankRecordId(value);
                            else if (field.equalsIgnoreCase("s"))
                                payOperTypeInt138I.code = value;
                            else if (field.equalsIgnoreCase("d"))
                                payOperTypeInt138I.description = value;
                            else if (field.equalsIgnoreCase("f"))
                                payOperTypeInt138I.inCB = FormUtils.parseLongOrDefault(value, 0L);
                            else if (field.equalsIgnoreCase("g"))
                                payOperTypeInt138I.inCS = FormUtils.parseLongOrDefault(value, 0L);
                            else if (field.equalsIgnoreCase("h"))
                                payOperTypeInt138I.inConv = FormUtils.parseLongOrDefault(value, 0L);
                            else if (field.equalsIgnoreCase("j"))
                                payOperTypeInt138I.inMCS = FormUtils.parseLongOrDefault(value, 0L);
                            else if (field.equalsIgnoreCase("k"))
                                payOperTypeInt138I.inPDC = FormUtils.parseLongOrDefault(value, 0L);
                            else if (field.equalsIgnoreCase("z"))
                                payOperTypeInt138I.description1 = value;
                            else if (field.equalsIgnoreCase("x"))
                                payOperTypeInt138I.description2 = value;
                            else if (field.equalsIgnoreCase("c"))
                                payOperTypeInt138I.description3 = value;
                        } //end for
                        // The row is appended after the loop, as in the other branches.
                        list.add(payOperTypeInt138I);
                    }
                } catch (Exception ex) {
                }
                break;

            // Each r element becomes one PaySendType, with the a, s, d and k attributes.
            case PAY_SEND_TYPE:
                super.startElement(uri, localName, name, attributes);
                try {
                    if (localName.equalsIgnoreCase("r")) {
                        PaySendType paySendType = new PaySendType();
                        final int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            final String field = attributes.getLocalName(i);
                            final String value = attributes.getValue(i);
                            // For k, an empty value gives isDefault 0 and any other value goes
                            // through Integer.valueOf. So k="1" gives 1, while k="yes" throws and
                            // the row is dropped.
                            if (field.equalsIgnoreCase("a"))
                                paySendType.setBankRecordId(value);
                            else if (field.equalsIgnoreCase("s"))
                                paySendType.code = value;
                            else if (field.equalsIgnoreCase("d"))
                                paySendType.description = value;
                            else if (field.equalsIgnoreCase("k"))
                                paySendType.isDefault = TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
                        } //end for
                        list.add(paySendType);
                    }
                } catch (Exception ex) {
                }
                break;

            // Each r element becomes one PayTypeParam, with the id from a, the comment from s and
            // the parameter from d.
            case PAY_TYPE_PARAM:
                super.startElement(uri, localName, name, attributes);
                try {
                    if (localName.equalsIgnoreCase("r")) {
                        PayTypeParam payTypeParam = new PayTypeParam();
                        final int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            final String field = attributes.getLocalName(i);
                            final String value = attributes.getValue(i);
                            if (field.equalsIgnoreCase("a")) {
                                payTypeParam.setBankRecordId(value);
                            } else if (field.equalsIgnoreCase("s")) {
                                payTypeParam.payTypeComment = value;
                            } else if (field.equalsIgnoreCase("d")) {
                                payTypeParam.payTypeParam = value;
                            }
                        } //end for
                        list.add(payTypeParam);
                    }
                } catch (Exception ex) {
                }
                break;

            // Each r element becomes one PayUrgentType, with the a, s and d attributes read
            // without regard to case.
            case PAY_URGENT_TYPE:
                super.startElement(uri, localName, name, attributes);
                try {
                    if (localName.equalsIgnoreCase("r")) {
                        PayUrgentType payUrgentType = new PayUrgentType();
                        final int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            final String field = attributes.getLocalName(i);
                            final String value = attributes.getValue(i);
                            if (field.equalsIgnoreCase("a"))
                                payUrgentType.setBankRecordId(value);
                            else if (field.equalsIgnoreCase("s"))
                                payUrgentType.code = value;
                            else if (field.equalsIgnoreCase("d"))
                                payUrgentType.description = value;

                        } //end for
                        list.add(payUrgentType);
                    }
                } catch (Exception ex) {
                }
                break;

            // There is no try block here, and elements must be named listParam in any case. By the
            // SAX Attributes contract, getValue("value") returns null when that attribute is
            // absent, so the SpinnerParam is still added, with a null name.
            case SPINNER_PARAM:
                super.startElement(uri, localName, name, attributes);
                if (localName.equalsIgnoreCase("listParam")) {
                    SpinnerParam spinnerParam = new SpinnerParam();
                    spinnerParam.name = attributes.getValue("value");
                    list.add(spinnerParam);
                }

                break;

            // Each r element becomes one RemoteOfficials. The t and y attributes are turned into
            // document ids of objects already held by parent, not stored as text.
            case REMOTE_OFFICIALS:
                super.startElement(uri, localName, name, attributes);
                try {
                    if (!localName.equalsIgnoreCase("r"))
                        break;

                    final RemoteOfficials item = new RemoteOfficials();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        final String field = attributes.getLocalName(i).toLowerCase();
                        final String value = attributes.getValue(i);
                        switch (field) {
                            case "a":
                                item.setBankRecordId(value);
                                break;

                            case "n":
                                item.name = value;
                                break;

                            case "h":
                                item.duties = value;
                                break;

                            case "k":
                                item.phone = value;
                                break;

                            case "t": {
                                // The t value is looked up through parent.findBranch. The item
                                // gets that branch's documentId when found, and 0 when the lookup
                                // returns null.
                                BaseStructure branch = parent.findBranch(value);
                                item.branchId = branch != null ? branch.documentId : 0;
                                break;
                            }

                            case "y": {
                                // The y value is resolved the same way through
                                // parent.findCustomer, with 0 when no customer is returned.
                                BaseStructure customer = parent.findCustomer(value);
                                item.customerId = customer != null ? customer.documentId : 0;
                                break;
                            }
                        }
                    }

                    list.add(item);
                } catch (Exception ex) { }
                break;

            // Each r element becomes one SalaryAccount. Only the a and f attributes are read.
            case SALARY_ACCOUNT:
                super.startElement(uri, localName, name, attributes);
                try {
                    if (localName.equalsIgnoreCase("r")) {
                        SalaryAccount item = new SalaryAccount();
                        for (int i = 0; i < attributes.getLength(); i++) {
                            final String attrKey = attributes.getLocalName(i).toLowerCase();
                            final String attrValue = attributes.getValue(i);
                            switch (attrKey) {
                                case "a":
                                    item.accountNumber = attrValue;
                                    break;

                                case "f":
                                    // Unlike REMOTE_OFFICIALS and CUSTOMER_KPP, the f value is
                                    // stored as the raw string, with no lookup through parent.
                                    item.branchId = attrValue;
                                    break;
                            }
                        }

                        list.add(item);
                    }
                } catch (Exception ex) { }
                break;

            // This branch covers every mode not listed above. Each r element becomes one Stat1256
            // with the a, s and d attributes.
            default:
                super.startElement(uri, localName, name, attributes);
                try {
                    if (localName.equalsIgnoreCase("r")) {
                        // The row is built only for r elements and added once the loop ends
                        // without an exception.
                        Stat1256 stat1256 = new Stat1256();
                        final int length = attributes.getLength();
                        for (int i = 0; i < length; i++) {
                            final String field = attributes.getLocalName(i);
                            final String value = attributes.getValue(i);
                            if (field.equalsIgnoreCase("a"))
                                stat1256.setBankRecordId(value);
                            else if (field.equalsIgnoreCase("s"))
                                stat1256.stat1256Value = value;
                            else if (field.equalsIgnoreCase("d"))
                                stat1256.statusComment = value;
                        } //end for
                        list.add(stat1256);
                    }
                } catch (Exception ex) { }
        }
    }

    /**
     * Handles mode 0. Matches elements named subtypePackage, in any letter case, and reads their
     * attributes into a BoxedProductPayType.
     */
    private void parseSubtypePackage(String uri, String localName, String name,
                                     Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (localName.equalsIgnoreCase("subtypePackage")) {
                BoxedProductPayType boxedProductPayType = new BoxedProductPayType();
                final int length = attributes.getLength();
                for (int i = 0; i < length; i++) {
                    final String field = attributes.getLocalName(i);
                    final String value = attributes.getValue(i);
                    // Attribute names are compared without regard to case, so subtypename and
                    // subTypeName are treated the same.
                    if (field.equalsIgnoreCase("id")) {
                        boxedProductPayType.setBankRecordId(value);
                    } else if (field.equalsIgnoreCase("subTypeName")) {
                        boxedProductPayType.name = value;
                    } else if (field.equalsIgnoreCase("subTypeCost")) {
                        boxedProductPayType.cost = value;
                    } else if (field.equalsIgnoreCase("subTypeCode")) {
                        boxedProductPayType.code = value;
                    } else if (field.equalsIgnoreCase("advancePayment")) {
                        // Only the exact string "1" marks the package as advanced. Any other
                        // value, or no advancePayment attribute at all, leaves the field at its
                        // default.
                        boxedProductPayType.advanced = "1".equals(value);
                    }
                } //end for
                // Appends to the inherited items list, the same list startElement knows as list.
                items.add(boxedProductPayType);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Element and attribute names are matched case-sensitively here. An element named R, or an
     * attribute named Docs, is ignored, unlike in most other modes.
     */
    private void parseContractSign(String uri, String localName, String name,
                                   Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            // Uses equals rather than equalsIgnoreCase, so only a lowercase r element produces a
            // ContractSign.
            if (localName.equals("r")) {
                ContractSign contractSign = new ContractSign();
                for (int i = 0; i < attributes.getLength(); i++) {
                    final String attrKey = attributes.getLocalName(i);
                    // A switch on a String compares with equals, so the attribute names must be
                    // exactly docs and type.
                    switch (attrKey) {
                        case "docs":
                            contractSign.docs = attributes.getValue(i);
                            break;

                        case "type":
                            contractSign.type = attributes.getValue(i);
                            break;
                    }
                } //end for
                items.add(contractSign);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles CONTROL_QUESTIONS. Each r element gives one ControlQuestions, filled only from its q
     * attribute.
     */
    private void parseControlQuestions(String uri, String localName, String name,
                                       Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (localName.equalsIgnoreCase("r")) {
                ControlQuestions controlQuestions = new ControlQuestions();
                for (int i = 0; i < attributes.getLength(); i++) {
                    final String attrKey = attributes.getLocalName(i).toLowerCase();
                    switch (attrKey) {
                        case "q":
                            controlQuestions.question = attributes.getValue(i);
                            break;
                    }
                } //end for
                // The object is added even without a q attribute, in which case its question field
                // keeps its default.
                items.add(controlQuestions);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles CORP_CARD_DELIVERY. Each r element becomes a CorpCardDeliveryType with an id, a name
     * and an address-required flag.
     */
    private void parseCorpCardDelivery(String uri, String localName, String name,
                                       Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            // An early return replaces the if-block used in some other helpers. The effect is the
            // same: non-matching elements add nothing.
            if (!localName.equalsIgnoreCase("r"))
                return;

            CorpCardDeliveryType item = new CorpCardDeliveryType();
            for (int i = 0; i < attributes.getLength(); i++) {
                final String attrKey = attributes.getLocalName(i).toLowerCase();
                switch (attrKey) {
                    case "i":
                        item.setBankRecordId(attributes.getValue(i));
                        break;

                    case "nca":
                        // Only "1" sets isAddressRequired. Values such as "0" or "Y" leave it
                        // false.
                        item.isAddressRequired = "1".equals(attributes.getValue(i));
                        break;

                    case "sn":
                        item.name = attributes.getValue(i);
                        break;
                }
            }

            items.add(item);
        } catch (Exception ex) { }
    }

    /**
     * Handles CORP_CARD_LIMITS. Each r element becomes a CorpCardLimit, but it is filled through
     * the generic setFieldValue of BaseDictionaryData with string keys, not through typed fields.
     */
    private void parseCorpCardLimits(String uri, String localName, String name,
                                     Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (!localName.equalsIgnoreCase("r")) // r - record / запись
                return;

            // Declared as the base type so that setFieldValue can be used. The keys passed below,
            // Message, Amount, RestAmount, TypeId and Name, name the fields to set.
            BaseDictionaryData item = new CorpCardLimit();
            for (int i = 0; i < attributes.getLength(); i++) {
                final String attrKey = attributes.getLocalName(i).toLowerCase();
                final String value = attributes.getValue(i);
                switch (attrKey) {
                    case "i":
                        item.setBankRecordId(value);
                        break;

                    case "s":
                        item.setFieldValue(value, "Message");
                        break;

                    case "ls":
                        // The ls and lr amounts are converted with FormUtils.objectToDouble, with
                        // 0D as the fallback, before being stored under Amount and RestAmount.
                        item.setFieldValue(
                                FormUtils.objectToDouble(value, 0D), "Amount");
                        break;

                    case "lr":
                        item.setFieldValue(
                                FormUtils.objectToDouble(value, 0D), "RestAmount");
                        break;

                    case "lti":
                        item.setFieldValue(value, "TypeId");
                        break;

                    case "ltn":
                        item.setFieldValue(value, "Name");
                }
            }

            items.add(item);
        } catch (Exception ex) { }
    }

    /**
     * Handles CORP_CARD_LIMIT_TYPE. It takes only the element name and attributes, and unlike the
     * other helpers it does not call super.startElement, so the base handler never sees these
     * elements.
     */
    private void parseCorpCardLimitType(String localName, Attributes attributes) {
        try {
            if (!localName.equalsIgnoreCase("r")) // r - record / запись
                return;

            CorpCardLimitType item = new CorpCardLimitType();
            for (int i = 0; i < attributes.getLength(); i++) {
                final String attrKey = attributes.getLocalName(i).toLowerCase();
                // The i, n, d and ti attributes are read after lowercasing their names. Other
                // attributes are ignored.
                switch (attrKey) {
                    case "i":
                        item.setBankRecordId(attributes.getValue(i));
                        break;

                    case "n":
                        item.name = attributes.getValue(i);
                        break;

                    case "d":
                        item.description = attributes.getValue(i);
                        break;

                    case "ti":
                        item.typeId = attributes.getValue(i);
                        break;
                }
            }

            items.add(item);
        } catch (Exception ex) { }
    }

    /**
     * Handles CORP_CARD_SERVICE_REASON. Each r element becomes a CorpCardServiceReason with an id,
     * a name and two flags.
     */
    private void parseCorpCardServiceReason(String uri, String localName, String name,
                                            Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (!localName.equalsIgnoreCase("r"))
                return;

            CorpCardServiceReason item = new CorpCardServiceReason();
            for (int i = 0; i < attributes.getLength(); i++) {
                final String attrKey = attributes.getLocalName(i).toLowerCase();
                switch (attrKey) {
                    case "i":
                        item.setBankRecordId(attributes.getValue(i));
                        break;

                    // Each of go and gn becomes true only for the exact string "1", and the two
                    // flags are set independently. For example, go="1" gn="0" sets isOtherReason
                    // alone.
                    case "go":
                        item.isOtherReason = "1".equals(attributes.getValue(i));
                        break;

                    case "gn":
                        item.isChangeHolderNameReason = "1".equals(attributes.getValue(i));
                        break;

                    case "sn":
                        item.name = attributes.getValue(i);
                        break;
                }
            }

            items.add(item);
        } catch (Exception ex) { }
    }

    /**
     * Handles CORP_CARD_STATUS. Each r element becomes a CorpCardStatus with the n and s
     * attributes kept as strings, and no id is set.
     */
    private void parseCorpCardStatus(String uri, String localName, String name,
                                     Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (!localName.equalsIgnoreCase("r"))
                return;

            CorpCardStatus item = new CorpCardStatus();
            for (int i = 0; i < attributes.getLength(); i++) {
                final String attrKey = attributes.getLocalName(i).toLowerCase();
                switch (attrKey) {
                    case "n":
                        item.statusName = attributes.getValue(i);
                        break;

                    case "s":
                        item.systemStatus = attributes.getValue(i);
                        break;
                }
            }

            items.add(item);
        } catch (Exception ex) { }
    }

    /**
     * Handles CORP_CARD_TYPE. Each r element becomes a CorpCardType. Here av is stored as a raw
     * string, while di is turned into a boolean.
     */
    private void parseCorpCardType(String uri, String localName, String name,
                                   Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (!localName.equalsIgnoreCase("r"))
                return;

            CorpCardType item = new CorpCardType();
            for (int i = 0; i < attributes.getLength(); i++) {
                final String value = attributes.getValue(i);
                final String attrKey = attributes.getLocalName(i).toLowerCase();
                switch (attrKey) {
                    case "i":
                        item.setBankRecordId(value);
                        break;

                    case "n":
                        item.type = value;
                        break;

                    case "av":
                        item.issueAvailable = value;
                        break;

                    case "ai":
                        item.typeId = value;
                        break;

                    case "di": // DIGITAL
                        // As in the other flag attributes, only "1" gives true.
                        item.isDigital = "1".equals(value);
                }
            }

            items.add(item);
        } catch (Exception ex) { }
    }

    /**
     * Handles CORP_CARD_USING_ABROAD. Each r element becomes a CorpCardUsingAbroadType with a name
     * and the isSelectively flag, and no id is set.
     */
    private void parseCorpCardUsingAbroad(String uri, String localName, String name,
                                          Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (!localName.equalsIgnoreCase("r"))
                return;

            CorpCardUsingAbroadType item = new CorpCardUsingAbroadType();
            for (int i = 0; i < attributes.getLength(); i++) {
                final String attrKey = attributes.getLocalName(i).toLowerCase();
                switch (attrKey) {
                    case "n":
                        item.name = attributes.getValue(i);
                        break;

                    case "naf":
                        // isSelectively is true only when naf is exactly "1".
                        item.isSelectively = "1".equals(attributes.getValue(i));
                        break;
                }
            }

            items.add(item);
        } catch (Exception ex) { }
    }

    /**
     * Handles CUSTOMER_KPP. Each r element becomes a CustomerKPP. Its branch and customer
     * references are resolved through parent in the same way as in the REMOTE_OFFICIALS branch.
     */
    private void parseCustomerKpp(String uri, String localName, String name,
                                  Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (localName.equalsIgnoreCase("r")) {
                CustomerKPP customerKPP = new CustomerKPP();
                for (int i = 0; i < attributes.getLength(); i++) {
                    final String field = attributes.getLocalName(i);
                    final String value = attributes.getValue(i);
                    if (field.equalsIgnoreCase("a"))
                        customerKPP.setBankRecordId(value);
                    else if (field.equalsIgnoreCase("t")) {
                        // A branch that findBranch cannot resolve gives branchId 0, and the row is
                        // still added.
                        BaseStructure branch = parent.findBranch(value);
                        customerKPP.branchId = branch != null ? branch.documentId : 0;
                    } else if (field.equalsIgnoreCase("y")) {
                        // A customer that findCustomer cannot resolve gives customerId 0, and the
                        // row is kept.
                        BaseStructure customer = parent.findCustomer(value);
                        customerKPP.customerId = customer != null ? customer.documentId : 0;
                    } else if (field.equalsIgnoreCase("c"))
                        customerKPP.code = value;
                    else if (field.equalsIgnoreCase("i"))
                        customerKPP.isMain = "1".equals(value);
                    else if (field.equalsIgnoreCase("o"))
                        customerKPP.comment = value;
                } //end for
                items.add(customerKPP);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles DELIVERY_TYPE. Each r element gives a DeliveryType built from its i and n
     * attributes.
     */
    private void parseDeliveryType(String uri, String localName, String name,
                                   Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (localName.equalsIgnoreCase("r")) {
                DeliveryType deliveryType = new DeliveryType();
                for (int i = 0; i < attributes.getLength(); i++) {
                    final String attrKey = attributes.getLocalName(i).toLowerCase();
                    switch (attrKey) {
                        case "i":
                            deliveryType.setBankRecordId(attributes.getValue(i));
                            break;

                        case "n":
                            deliveryType.name = attributes.getValue(i);
                            break;
                    }
                } //end for
                items.add(deliveryType);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles IDENTITY_DOC. Each r element gives an IdentityDoc built from its id and name
     * attributes, matched after lowercasing.
     */
    private void parseIdentityDoc(String uri, String localName, String name,
                                  Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (localName.equalsIgnoreCase("r")) {
                IdentityDoc identityDoc = new IdentityDoc();
                for (int i = 0; i < attributes.getLength(); i++) {
                    final String value = attributes.getValue(i);
                    final String attrKey = attributes.getLocalName(i).toLowerCase();
                    switch (attrKey) {
                        case "id":
                            identityDoc.setBankRecordId(value);
                            break;

                        case "name":
                            identityDoc.name = value;
                            break;
                    } //end switch
                }
                items.add(identityDoc);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles IDENTITY_DOC6_4_1. The element check, attribute keys and resulting IdentityDoc are
     * the same as in parseIdentityDoc.
     */
    private void parseIdentityDocVariant(String uri, String localName, String name,
                                         Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (localName.equalsIgnoreCase("r")) {
                IdentityDoc identityDoc = new IdentityDoc();
                for (int i = 0; i < attributes.getLength(); i++) {
                    final String value = attributes.getValue(i);
                    final String attrKey = attributes.getLocalName(i).toLowerCase();
                    switch (attrKey) {
                        case "id":
                            identityDoc.setBankRecordId(value);
                            break;

                        case "name":
                            identityDoc.name = value;
                            break;
                    } //end switch
                }
                items.add(identityDoc);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles INCOME_TYPE. Each r element gives an IncomeType whose code comes from s and
     * description from d, and no id is set.
     */
    private void parseIncomeType(String uri, String localName, String name,
                                 Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            if (localName.equalsIgnoreCase("r")) {
                IncomeType incomeType = new IncomeType();
                for (int i = 0; i < attributes.getLength(); i++) {
                    final String field = attributes.getLocalName(i).toLowerCase();
                    final String value = attributes.getValue(i);
                    switch (field) {
                        case "s":
                            incomeType.code = value;
                            break;

                        case "d":
                            incomeType.description = value;
                    }
                } //end for
                items.add(incomeType);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles LEGAL_FORM. Like parseContractSign, it matches the element and attribute names
     * case-sensitively.
     */
    private void parseLegalForm(String uri, String localName, String name,
                                Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            // Only a lowercase r element counts, and the id, fullName and shortName keys in the
            // switch must match exactly.
            if (localName.equals("r")) {
                LegalForm legalForm = new LegalForm();
                for (int i = 0; i < attributes.getLength(); i++) {
                    final String attrKey = attributes.getLocalName(i);
                    switch (attrKey) {
                        case "id":
                            legalForm.setBankRecordId(attributes.getValue(i));
                            break;

                        case "fullName":
                            legalForm.fullName = attributes.getValue(i);
                            break;

                        case "shortName":
                            legalForm.shortName = attributes.getValue(i);
                            break;
                    }
                } //end for
                items.add(legalForm);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles MCC_CATEGORY. Matches elements named mcc, in any letter case, and copies six
     * attributes into MccCategory as strings.
     */
    private void parseMccCategory(String uri, String localName, String name,
                                  Attributes attributes) {
        super.startElement(uri, localName, name, attributes);
        try {
            // The element name differs from the r used by most modes, so a file built from r rows
            // would produce nothing in this mode.
            if (localName.equalsIgnoreCase("mcc")) {
                MccCategory mccCategory = new MccCategory();
                final int length = attributes.getLength();
                for (int i = 0; i < length; i++) {
                    final String field = attributes.getLocalName(i);
                    final String value = attributes.getValue(i);
                    if (field.equalsIgnoreCase("id"))
                        mccCategory.setBankRecordId(value);
                    else if (field.equalsIgnoreCase("name"))
                        mccCategory.name = value;
                    else if (field.equalsIgnoreCase("desc"))
                        mccCategory.description = value;
                    else if (field.equalsIgnoreCase("group"))
                        mccCategory.groupName = value;
                    else if (field.equalsIgnoreCase("activityType"))
                        mccCategory.activityType = value;
                    else if (field.equalsIgnoreCase("mccCode"))
                        mccCategory.code = value;
                } //end for
                // The category is added only when the loop ends without an exception, like every
                // other object in this handler.
                items.add(mccCategory);
            }
        } catch (Exception ex) {
        }
    }
}
