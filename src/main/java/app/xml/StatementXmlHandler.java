/*
 * Reads account statement XML through SAX callbacks in a layout picked by mode, matching element
 * names regardless of case. Every layout groups rows under movement elements (M). startElement
 * opens an AmountTotals in currentMovement and builds nested rows from attributes; endElement
 * attaches the rows to the movement and appends the movement to a result list. Modes 0 and 1
 * gather rows in items and collect finished movements in pendingValue. The other modes attach each
 * statement document (D) straight to the movement, hold the parsed summary (S) in currentItem and
 * collect movements in items.
 */
package app.xml;

import app.model.AmountTotals;
import app.model.FieldSpec;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CorpCardOperation;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.StatementParams;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Mode 0 parses card operations, mode 1 parses "R" rows of movements,
 * any other mode parses statement documents.
 */
public final class StatementXmlHandler extends BaseXmlHandler {
    /**
     * Fixed at construction; it selects the branch taken in both startElement and endElement, so
     * one instance parses one layout.
     */
    public final int mode;
    /**
     * Starts true. A DS element's l attribute sets it to whether the value equals "1", so l="0" or
     * l="yes" gives false; a DS without l leaves it unchanged.
     */
    public boolean enabled;
    /**
     * In modes 0 and 1 this holds the rows of the movement being read and is replaced by a new
     * list after each movement ends. In other modes it holds the finished movements; it starts
     * null only in mode 2 and is created when the first movement ends.
     */
    public ArrayList items;
    /**
     * In mode 0 this is the DS element's m attribute as a string. In mode 1 it is the FieldSpec
     * row being read. In other modes it is the StatementParams from the last S element.
     */
    public Object currentItem;
    /**
     * Movement opened by the latest M element; its end tag files it, so rows must be nested inside
     * it.
     */
    public AmountTotals currentMovement;
    /**
     * In modes 0 and 1 this is the list of finished movements, created when the first movement
     * ends. In other modes it holds the StatementDoc between a D start tag and its end tag.
     */
    public Object pendingValue;


    public StatementXmlHandler(int mode) {
        enabled = true;
        this.mode = mode;
        // Mode 2 skips creating items, leaving it for endElement to create; every other mode
        // starts with an empty list.
        switch (mode) {
            case 1:
                items = new ArrayList();
                break;
            case 2:
                enabled = true;
                break;
            default:
                items = new ArrayList();
                break;
        }
    }


    @Override
    public void startElement(String ns, String localName, String eName, Attributes attrs) {
        String pName, pValue;
        BaseStructure crOp;
        StatementParams statPars;
        Long longValue;
        double amount;
        Double in, inNational, out, outNational;
        switch (mode) {
            case 0:
                super.startElement(ns, localName, eName, attrs);
                // Any exception here is swallowed and abandons the rest of this element, so an r
                // row that fails mid-parse is never added to items.
                try {
                    if (localName.equalsIgnoreCase("ds")) {
                        // Attribute names are lowercased before matching, so L and l both count.
                        for (int i = 0, len = attrs.getLength(); i < len; ++i) {
                            pName = attrs.getLocalName(i).toLowerCase();
                            switch (pName) {
                                case "l":
                                    enabled = "1".equals(attrs.getValue(i));
                                    break;
                                case "m":
                                    currentItem = attrs.getValue(i);
                                    break;
                            }
                            
                        }
                    } else if (localName.equalsIgnoreCase("m")) {
                        in = FormUtils.objectToDouble(attrs.getValue("in"), null);
                        out = FormUtils.objectToDouble(attrs.getValue("out"), null);
                        String name = attrs.getValue("n");
                        // Movement totals take the in and out attributes, each null when absent or
                        // unparseable; the national-currency totals stay null in this mode.
                        currentMovement = new AmountTotals(in, null, out, null, name);
                    } else if (localName.equalsIgnoreCase("r")) {
                        // One CorpCardOperation is built per r element. Amount attributes fall
                        // back to 0.0, the od and sd dates become a Long or null, and the rest are
                        // stored as text. Unknown attributes are ignored.
                        crOp = new CorpCardOperation();
                        for (int i = 0, len = attrs.getLength(); i < len; ++i) {
                            pName = attrs.getLocalName(i).toLowerCase();
                            switch (pName) {
                                case "ca":
                                    amount = FormUtils.objectToDouble(attrs.getValue(i), Double.valueOf(0.0D));
                                    crOp.setFieldValue(
                                            Double.valueOf(amount),
                                            "AmountInCardCurrency");
                                    break;
                                case "oa":
                                    amount = FormUtils.objectToDouble(attrs.getValue(i), Double.valueOf(0.0D));
                                    crOp.setFieldValue(
                                            Double.valueOf(amount),
                                            "AmountInOperationCurrency");
                                    break;
                                case "cc":
                                    crOp.setFieldValue(attrs.getValue(i), "OperationCurrCode");
                                    break;
                                case "ccc":
                                    crOp.setFieldValue(attrs.getValue(i), "CardCurrCode");
                                    break;
                                case "d":
                                    crOp.setFieldValue(attrs.getValue(i), "Description");
                                    break;
                                case "i":
                                    crOp.setFieldValue(attrs.getValue(i), "BankRecordID");
                                    break;
                                case "od":
                                    longValue = FormUtils.objectToLongOrDefault(attrs.getValue(i), null);
                                    crOp.setFieldValue(longValue, "OperationDate");
                                    break;
                                case "sd":
                                    longValue = FormUtils.objectToLongOrDefault(attrs.getValue(i), null);
                                    crOp.setFieldValue(longValue, "ChangeOffDate");
                                    break;
                                case "ona":
                                    crOp.setFieldValue(attrs.getValue(i), "OutletName");
                                    break;
                                case "o":
                                    crOp.setFieldValue(attrs.getValue(i), "OperationType");
                                    break;
                                case "reserv":
                                    crOp.setFieldValue(attrs.getValue(i), "Reserv");
                                    break;
                                case "authcode":
                                    crOp.setFieldValue(attrs.getValue(i), "AuthCode");
                                    break;
                                case "feeamount":
                                    amount = FormUtils.objectToDouble(attrs.getValue(i), Double.valueOf(0.0D));
                                    crOp.setFieldValue(
                                            Double.valueOf(amount),
                                            "FeeAmount");
                                    break;
                            }
                            
                        }
                        // Rows are added to items before their movement ends; the m end tag then
                        // moves them under it.
                        items.add(crOp);
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;

            case 1:
                super.startElement(ns, localName, eName, attrs);
                if (localName.equalsIgnoreCase("DS")) {
                    if (attrs.getIndex("l") != -1) {
                        enabled = "1".equals(attrs.getValue("l"));
                    }
                } else if (localName.equalsIgnoreCase("R")) {
                    // Each R row becomes a FieldSpec, held in currentItem until its end tag adds
                    // it to items. Attribute names match regardless of case.
                    currentItem = new FieldSpec();
                    for (int i = 0, len = attrs.getLength(); i < len; ++i) {
                        pName = attrs.getLocalName(i);
                        pValue = attrs.getValue(i);
                        if (pName.equalsIgnoreCase("A")) {
                            ((FieldSpec) currentItem).name = pValue;
                        } else if (pName.equalsIgnoreCase("T")) {
                            ((FieldSpec) currentItem).hint = pValue;
                        } else if (pName.equalsIgnoreCase("SD")) {
                            FormUtils.objectToLongOrDefault(pValue, null);
                        } else if (pName.equalsIgnoreCase("S")) {
                            // The scale is set only when S parses as a number.
                            Double scaleValue = FormUtils.objectToDouble(pValue, null);
                            if (scaleValue != null) {
                                ((FieldSpec) currentItem).scale = scaleValue;
                            }
                        } else if (pName.equalsIgnoreCase("DT")) {
                            ((FieldSpec) currentItem).pattern = pValue;
                        } else if (pName.equalsIgnoreCase("M")) {
                            ((FieldSpec) currentItem).value = pValue;
                        }
                    }
                } else if (localName.equalsIgnoreCase("M")) {
                    String name = attrs.getValue("n");
                    // In this mode movements carry only a name, and all four totals are null.
                    currentMovement = new AmountTotals(null, null, null, null, name);
                }
                break;

            default:
                super.startElement(ns, localName, eName, attrs);
                if (localName.equalsIgnoreCase("DS")) {
                    if (attrs.getIndex("l") != -1) {
                        boolean isEnabled = "1".equals(attrs.getValue("l"));
                        enabled = isEnabled;
                    }
                } else if (localName.equalsIgnoreCase("D")) {
                    // The parsed document waits in pendingValue until the D end tag attaches it to
                    // the current movement. A non-numeric b or p makes parseStatementDoc throw
                    // NumberFormatException, which is not caught here.
                    pendingValue = parseStatementDoc(attrs);
                } else if (localName.equalsIgnoreCase("S")) {
                    statPars = new StatementParams();
                    // Every numeric total starts at 0.0, the dates at null and the flag at false,
                    // so attributes missing from S leave those defaults. Numeric attributes that
                    // don't parse also give 0.0, and date attributes that don't parse give null.
                    statPars.totalSum = statPars.incomingSum = statPars.outgoingSum = statPars.openingBalance =
                            statPars.closingBalance = statPars.debitSum = statPars.creditSum = statPars.averageSum =
                                    statPars.minSum = statPars.maxSum = 0.0D;
                    statPars.dateFrom = null;
                    statPars.dateTo = null;
                    statPars.includeDetails = false;
                    currentItem = statPars;

                    // Each attribute name, matched regardless of case, sets exactly one field. For
                    // example, SNC="150.5" sets closingBalance to 150.5 and N="1" sets
                    // includeDetails to true. Unknown names are skipped.
                    for (int i = 0; i < attrs.getLength(); ++i) {
                        pName = attrs.getLocalName(i);
                        pValue = attrs.getValue(i);
                        if (pName.equalsIgnoreCase("S")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.totalSum = amount;
                        } else if (pName.equalsIgnoreCase("SNC")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.closingBalance = amount;
                        } else if (pName.equalsIgnoreCase("E")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.incomingSum = amount;

                        } else if (pName.equalsIgnoreCase("ENC")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.debitSum = amount;

                        } else if (pName.equalsIgnoreCase("C")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.outgoingSum = amount;

                        } else if (pName.equalsIgnoreCase("CNC")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.creditSum = amount;

                        } else if (pName.equalsIgnoreCase("D")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.openingBalance = amount;

                        } else if (pName.equalsIgnoreCase("DNC")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.averageSum = amount;

                        } else if (pName.equalsIgnoreCase("B")) {
                            longValue = FormUtils.objectToLongOrDefault(pValue, null);
                            statPars.dateFrom = longValue;

                        } else if (pName.equalsIgnoreCase("L")) {
                            longValue = FormUtils.objectToLongOrDefault(pValue, null);
                            statPars.dateTo = longValue;

                        } else if (pName.equalsIgnoreCase("BRATE")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.minSum = amount;

                        } else if (pName.equalsIgnoreCase("LRATE")) {
                            amount = FormUtils.objectToDouble(pValue, Double.valueOf(0.0D));
                            statPars.maxSum = amount;

                        } else {
                            if (pName.equalsIgnoreCase("N")) {
                                boolean isNational = "1".equals(pValue);
                                statPars.includeDetails = isNational;
                            }

                        }
                    }
                } else if (localName.equalsIgnoreCase("M")) {
                    in = FormUtils.objectToDouble(attrs.getValue("c"), null);
                    inNational = FormUtils.objectToDouble(attrs.getValue("cNC"),
                            null);
                    out = FormUtils.objectToDouble(attrs.getValue("d"), null);
                    outNational = FormUtils.objectToDouble(attrs.getValue("dNC"), null);
                    String name = attrs.getValue("n");
                    // The four totals come from c, cNC, d and dNC, each null when absent or
                    // unparseable. Unlike element names, these attribute lookups are
                    // case-sensitive.
                    currentMovement = new AmountTotals(in, inNational, out, outNational, name);
                }
        }
    }


    @Override
    public void endElement(String ns, String localName, String eName) {
        switch (mode) {
            case 0:
                super.endElement(ns, localName, eName);
                // Ending m moves the collected operations into the movement, appends the movement
                // to pendingValue and starts a fresh items list. Each movement therefore owns only
                // the rows read since the previous movement ended.
                if (localName.equalsIgnoreCase("m")) {
                    currentMovement.items = items;
                    if (pendingValue == null) {
                        pendingValue = new ArrayList();
                    }
                    ((List) pendingValue).add(currentMovement);
                    items = new ArrayList();
                }
                break;
            case 1:
                super.endElement(ns, localName, eName);
                // An R end files the current FieldSpec and stops. An M end then does the same
                // hand-over as in mode 0.
                if (localName.equalsIgnoreCase("R")) {
                    items.add((FieldSpec) currentItem);
                    break;
                }
                if (localName.equalsIgnoreCase("M")) {
                    currentMovement.items = items;
                    if (pendingValue == null) {
                        pendingValue = new ArrayList();
                    }
                    ((List) pendingValue).add(currentMovement);
                    items = new ArrayList();
                }
                break;
            default:
                super.endElement(ns, localName, eName);
                // The document is added directly to the open movement's items, so D must be nested
                // in M; pendingValue is then cleared for the next D.
                if (localName.equalsIgnoreCase("D")) {
                    currentMovement.items.add(
                            (StatementDoc) pendingValue);
                    pendingValue = null;
                } else if (localName.equalsIgnoreCase("M")) {
                    // items is null here only in mode 2, whose constructor did not create it.
                    if (items == null) {
                        items = new ArrayList();
                    }
                    ((ArrayList) this.items).add(
                            currentMovement);
                    currentMovement = null;
                }
        }
    }
    
    
    /**
     * Builds one StatementDoc from a D element's attributes. Text fields are preset to "" so
     * absent attributes read as empty rather than null; memo and priority are not preset here.
     * Amounts start at 0.0, date at null and direction at 2. The method is static and keeps no
     * state, so it needs no handler instance.
     */
    public static StatementDoc parseStatementDoc(Attributes attrs) {
        StatementDoc statDoc = new StatementDoc();
        statDoc.operationId = "";
        statDoc.docNumber = "";
        statDoc.date = null;
        statDoc.natAmount = statDoc.amount = 0.0D;
        statDoc.contractor = "";
        statDoc.accountNumber = "";
        statDoc.innContractor = "";
        statDoc.bankName = "";
        statDoc.bankBic = "";
        statDoc.ground = "";
        statDoc.direction = 2;
        statDoc.status = "";
        statDoc.budgetPayment = "";
        statDoc.paymentKind = "";
        statDoc.docType = "";
        statDoc.kpp = "";
        statDoc.bankRecordId = "";
        statDoc.extraInfo = "";
        statDoc.stat1256 = "";
        statDoc.cbcCode = "";
        statDoc.okatoCode = "";
        statDoc.payGrndParam = "";
        statDoc.taxPeriodParam1 = "";
        statDoc.taxPaymentCode = "";
        statDoc.taxPeriodParam2 = "";
        statDoc.taxPeriodParam3 = "";
        statDoc.docNumParam2 = "";
        statDoc.docDateParam1 = "";
        statDoc.docDateParam2 = "";
        statDoc.docDateParam3 = "";
        // Attribute names are lowercased, so B and b both set the amount; unknown names are
        // ignored.
        for (int i = 0; i < attrs.getLength(); ++i) {
            String attrName = attrs.getLocalName(i).toLowerCase();
            String attrValue = attrs.getValue(i);
            switch (attrName) {
                case "operid":
                    statDoc.operationId = attrValue;
                    break;
                case "m":
                    statDoc.memo = attrValue;
                    break;
                case "n":
                    statDoc.docNumber = attrValue;
                    break;
                case "b":
                    // An empty b keeps 0.0. Any other non-numeric value makes Double.parseDouble
                    // throw NumberFormatException out of this method; p at the next case works the
                    // same way.
                    if (attrValue.length() > 0) {
                        statDoc.amount = Double.parseDouble(attrValue);
                    }
                    break;
                case "p":
                    if (attrValue.length() > 0) {
                        statDoc.natAmount = Double.parseDouble(attrValue);
                    }
                    break;
                case "c":
                    statDoc.contractor = attrValue;
                    break;
                case "q":
                    statDoc.priority = attrValue;
                    break;
                case "k":
                    statDoc.bankBic = attrValue;
                    break;
                case "s":
                    statDoc.status = attrValue;
                    break;
                case "bp":
                    statDoc.budgetPayment = attrValue;
                    break;
                case "f":
                    statDoc.paymentKind = attrValue;
                    break;
                case "e":
                    statDoc.bankName = attrValue;
                    break;
                case "x":
                    statDoc.extraInfo = attrValue;
                    break;
                case "t":
                    // The t date becomes a Long, or null when it cannot be parsed.
                    statDoc.date = FormUtils.parseLongOrDefault(attrValue, null);
                    break;
                case "vo":
                    // Only vo="01" gives a document type. Any other value, including an empty one,
                    // sets docType to null rather than the "" default.
                    if ("01".equals(attrValue)) {
                        statDoc.docType = "PaymentOrder";
                    } else {
                        statDoc.docType = null;
                    }
                    break;
                case "nm":
                    statDoc.taxPeriodParam2 = attrValue;
                    break;
                case "ns":
                    statDoc.stat1256 = attrValue;
                    break;
                case "nc":
                    statDoc.cbcCode = attrValue;
                    break;
                case "nt":
                    statDoc.taxPeriodParam1 = attrValue;
                    break;
                case "no":
                    statDoc.okatoCode = attrValue;
                    break;
                case "id":
                    statDoc.bankRecordId = attrValue;
                    break;
                case "kpp":
                    statDoc.kpp = attrValue;
                    break;
                case "np":
                    statDoc.payGrndParam = attrValue;
                    break;
                case "ncod":
                    statDoc.taxPaymentCode = attrValue;
                    break;
                case "ng":
                    statDoc.taxPeriodParam3 = attrValue;
                    break;
                case "nn":
                    statDoc.docNumParam2 = attrValue;
                    break;
                case "ndg":
                    statDoc.docDateParam3 = attrValue;
                    break;
                case "ndm":
                    statDoc.docDateParam2 = attrValue;
                    break;
                case "ndd":
                    statDoc.docDateParam1 = attrValue;
                    break;
                case "a":
                    statDoc.accountNumber = attrValue;
                    break;
                case "d":
                    statDoc.ground = attrValue;
                    break;
                case "i":
                    statDoc.innContractor = attrValue;
                    break;
                case "o": {
                    // "0" and "1" are kept as is, anything else maps to 2
                    int direction = 2;
                    if ("0".equals(attrValue)) {
                        direction = 0;
                    } else if ("1".equals(attrValue)) {
                        direction = 1;
                    }
                    statDoc.direction = direction;
                    break;
                }
            }
        }
        return statDoc;
    }
}
