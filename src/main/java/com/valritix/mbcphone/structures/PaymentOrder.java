/*
 * Holds one payment order as public members that are mirrored into a named meta-field store, which
 * the constructor loads under the name "PaymentOrder" before any field is set. setFieldValue keeps
 * the two in step: the base class gets the first chance at each name, then the meta field's
 * current value is copied into the matching member. From there the members leave through three
 * paths. getStrValueByFieldName reads them as strings by case-insensitive name, appendCommonFields
 * writes them as XML elements with prefix "p", and writeToParcel writes them to an Android Parcel
 * in a fixed sequence.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory2;
import app.util.FormUtils;

public class PaymentOrder extends BasePayDocument {

    /**
     * Set through setPaymentType and written to XML as a decimal string. It has no branch in
     * getStrValueByFieldName, so a lookup by name falls through to the base class.
     */
    public int paymentType;
    public String payer;
    public String payerInn;
    public String payerAccount;
    public String payerBic;
    public String receiver;
    public String receiverInn;
    public String receiverAccount;
    public String receiverBic;
    public String receiverBankName;
    /**
     * A primitive, so it can never hold null: setFieldValue turns a null meta value into 0.0. In
     * XML it goes through Double.toString, so 1500 becomes "1500.0" and 12345678 becomes
     * "1.2345678E7".
     */
    public double amount;

    /**
     * Boxed so that it can be null; XML output and getStrValueByFieldName then give "" for it.
     * Going through setFieldValue, a null meta value becomes 0.0, so this is null only after a
     * direct assignment.
     */
    public Double nds;
    public String cbcCode;
    public String payerPropertyType;
    public String orderPayer;
    public String payerKpp;
    public String orderPayerAccount;
    public String payerCorrAccount;
    public String payerBankName;
    public String payerBankType;
    public String payerPlace;
    public String payerPlaceType;
    public String receiverPropertyType;
    public String orderReceiver;
    public String orderReceiverAccount;
    public String receiverCorrAccount;
    public String receiverBankType;
    public String receiverPlace;
    public String receiverPlaceType;
    public String ground;
    public String paymentUrgent;
    /**
     * Boxed Long that starts at 0L. appendCommonFields writes "" when it is null, and the parcel
     * stores it with writeValue so that null survives.
     */
    public Long payUntil;
    public String operType;
    public String sendType;
    public String knfCode;
    public String receiverKpp;
    public String stat1256;
    public String okatoCode;
    public String payGrndParam;
    public String taxPeriodParam1;
    public String taxPeriodParam2;
    public String taxPeriodParam3;
    public String docNumParam1;
    public String docNumParam2;
    public String docDateParam1;
    public String docDateParam2;
    public String docDateParam3;
    public String payTypeParam;
    public String sendTypeCode;
    /**
     * Neither this field nor the four that follow it (accepted, dateTimeAccept, acceptType,
     * acceptComment) appear in the XML from appendCommonFields. They travel only through the
     * parcel and lookups by name.
     */
    public int checkedFraud;
    public int accepted;
    public long dateTimeAccept;
    public int acceptType;

    public String acceptComment;
    /**
     * Boxed, with a null check in both the XML output and the lookup by name. The constructor
     * starts it at 4, while the other numeric fields start at 0.
     */
    public Integer ndsCalculationType;
    public Double ndsPercent;
    public String codeUip;
    /**
     * Boxed, but setFieldValue stores it through intValue() and writeToParcel writes it with
     * writeInt. A null meta value therefore cannot be taken in here. It is not written to XML.
     */
    public Integer fixInfo;
    public String ndsSystemName;

    public int massPayment;
    /**
     * Filled only through setFieldValue and written only to the parcel. It is not in the XML, and
     * a lookup by name for it goes to the base class.
     */
    public String ndsTemplate;
    public String operCode;

    public String trafficLightColor;
    public String trafficLightDescription;

    public String reserv23;

    public String incomeTypeCode;

    public String phone;
    public String email;

    /**
     * Settable by name, readable by name and parcelled, but never written to XML by
     * appendCommonFields.
     */
    public String error;

    /**
     * Loads the metadata first because setFieldValue copies a value only for names that
     * getMetaField finds. Every member is then given a starting value, mostly "" or 0.
     */
    public PaymentOrder() {
        super();
        loadMetadata("PaymentOrder");

        // Each pair assigns the member and then calls setFieldValue. If the base class claims the
        // name, or no meta field exists, setFieldValue returns without touching the member, and
        // the direct assignment is what remains.
        payer       = "";   setFieldValue("", "Payer");
        payerInn    = "";   setFieldValue("", "PayerINN");
        payerAccount = "";  setFieldValue("", "PayerAccount");
        payerBic     = "";  setFieldValue("", "PayerBIC");
        // The setters do the same assign-then-setFieldValue pair, so the receiver, its account,
        // the amount and the payment type start at "" or 0 in the same way.
        setReceiver("");
        receiverInn  = "";  setFieldValue("", "ReceiverINN");
        setReceiverAccount("");
        receiverBic = "";   setFieldValue("", "ReceiverBIC");
        receiverBankName = ""; setFieldValue("", "ReceiverBankName");
        setAmount(0);
        nds          = 0.;  setFieldValue(nds, "NDS");
        cbcCode      = "";  setFieldValue("", "CBCcode");
        templateName = "";  setFieldValue("", "TemplateName");

        payerPropertyType   = ""; setFieldValue("", "PayerPropertyType");
        orderPayer          = ""; setFieldValue("", "OrderPayer");
        payerKpp            = ""; setFieldValue("", "PayerKPP");
        orderPayerAccount   = ""; setFieldValue("", "OrderPayerAccount");
        payerCorrAccount    = ""; setFieldValue("", "PayerCorrAccount");
        payerBankName       = ""; setFieldValue("", "PayerBankName");
        payerBankType       = ""; setFieldValue("", "PayerBankType");
        payerPlace          = ""; setFieldValue("", "PayerPlace");
        payerPlaceType      = ""; setFieldValue("", "PayerPlaceType");
        receiverPropertyType= ""; setFieldValue("", "ReceiverPropertyType");
        orderReceiver       = ""; setFieldValue("", "OrderReceiver");
        orderReceiverAccount= ""; setFieldValue("", "OrderReceiverAccount");
        receiverCorrAccount = ""; setFieldValue("", "ReceiverCorrAccount");
        receiverBankType    = ""; setFieldValue("", "ReceiverBankType");
        receiverPlace       = ""; setFieldValue("", "ReceiverPlace");
        receiverPlaceType   = ""; setFieldValue("", "ReceiverPlaceType");
        ground              = ""; setFieldValue("", "Ground");
        paymentUrgent       = ""; setFieldValue("", "PaymentUrgent");
        payUntil            = 0L; setFieldValue(payUntil, "PayUntil");
        operType            = ""; setFieldValue("", "OperType");
        sendType            = ""; setFieldValue("", "SendType");
        knfCode             = ""; setFieldValue("", "KNFCode");
        receiverKpp         = ""; setFieldValue("", "ReceiverKPP");
        stat1256            = ""; setFieldValue("", "Stat1256");

        cbcCode = "";   setFieldValue("", "CBCcode");
        okatoCode = ""; setFieldValue("", "OKATOcode");

        taxPeriodParam1     = ""; setFieldValue("", "TaxPeriodParam1");
        taxPeriodParam2     = ""; setFieldValue("", "TaxPeriodParam2");
        taxPeriodParam3     = ""; setFieldValue("", "TaxPeriodParam3");

        payGrndParam        = ""; setFieldValue("", "PayGrndParam");

        docNumParam1        = ""; setFieldValue("", "DocNumParam1");
        docNumParam2        = ""; setFieldValue("", "DocNumParam2");

        docDateParam1       = ""; setFieldValue("", "DocDateParam1");
        docDateParam2       = ""; setFieldValue("", "DocDateParam2");
        docDateParam3       = ""; setFieldValue("", "DocDateParam3");

        payTypeParam        = ""; setFieldValue("", "PayTypeParam");

        checkedFraud    = 0;  setFieldValue(checkedFraud, "CheckedFraud");
        accepted        = 0;  setFieldValue(accepted, "Accepted");
        dateTimeAccept  = 0;  setFieldValue(dateTimeAccept, "DateTimeAccept");
        acceptType      = 0;  setFieldValue(acceptType, "AcceptType");
        acceptComment   = ""; setFieldValue("", "AcceptComment");

        // Sets the meta field to 4 as well, so a freshly built order reports "4" for
        // NDSCalculationType rather than an empty or zero value.
        ndsCalculationType  = 4;  setFieldValue(ndsCalculationType, "NDSCalculationType");
        ndsPercent          = 0.; setFieldValue(ndsPercent, "NDSPercent");

        sendTypeCode   = ""; setFieldValue("", "SendTypeCode");

        codeUip             = ""; setFieldValue("", "CodeUIP");

        fixInfo = 0; setFieldValue(fixInfo, "FIXINFO");

        setPaymentType(0);

        massPayment = 0;    setFieldValue(massPayment, "MassPayment");
        ndsTemplate = "";   setFieldValue("", "NDSTemplate");
        ndsSystemName = ""; setFieldValue("", "NDSSystemName");

        operCode = "";                setFieldValue("", "OperCode");
        trafficLightColor = "";       setFieldValue("", "TrafficLightColor");
        trafficLightDescription = ""; setFieldValue("", "TrafficLightDescription");
        reserv23 = "";                setFieldValue("", "Reserv23");
        incomeTypeCode = "";          setFieldValue("", "IncomeTypeCode");

        phone = ""; setFieldValue("", "Phone");
        email = ""; setFieldValue("", "Email");

        error = ""; setFieldValue("", "Error");
    }

    // Always throws
    @Override
    public final String getTypeName() {
        throw new NullPointerException();
    }

    /**
     * Passes src to the base class only. This constructor assigns none of this class's own members
     * itself.
     */
    public PaymentOrder(BasePayDocument src) {
        super(src);
    }

    @Override
    public final void appendCommonFields(final String elemPrefix, Document dom, Element elDoc) throws Exception {
        // Every element in this method, including those written by the base call, is given the "p"
        // prefix.
        final String DOCUMENT_FIELD_PREFIX = "p";
        // Runs first, so the base class's elements come before this class's elements in elDoc's
        // child order.
        super.appendCommonFields(DOCUMENT_FIELD_PREFIX, dom, elDoc);

        elDoc.appendChild(createXmlElement(dom, "Amount",            Double.toString(amount), DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "CBCcode",           cbcCode, DOCUMENT_FIELD_PREFIX));
        // Boxed values such as nds, payUntil, payerKpp, ndsCalculationType and ndsPercent are
        // checked here, so null becomes an empty element instead of the text "null".
        elDoc.appendChild(createXmlElement(dom, "NDS",               nds != null ? Double.toString(nds) : "", DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "Payer",             payer, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerAccount",      payerAccount, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerBIC",          payerBic, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerINN",          payerInn, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "Receiver",          receiver, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverAccount",   receiverAccount, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverBIC",       receiverBic, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverBankName",  receiverBankName, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverINN",       receiverInn, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "Ground",            ground, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "KNFCode",           knfCode, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "OKATOcode",         okatoCode, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "OperType",          operType, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "OrderPayer",        orderPayer, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "OrderPayerAccount", orderPayerAccount, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "OrderReceiver",     orderReceiver, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "OrderReceiverAccount", orderReceiverAccount, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayUntil",          payUntil != null ? Long.toString(payUntil) : "", DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerBankName",     payerBankName, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerBankType",     payerBankType, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerCorrAccount",  payerCorrAccount, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerKPP",          payerKpp != null ? payerKpp : "", DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerPlace",        payerPlace, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerPlaceType",    payerPlaceType, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayerPropertyType", payerPropertyType, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PaymentUrgent",     paymentUrgent, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverBankType",  receiverBankType, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverCorrAccount",receiverCorrAccount, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverKPP",       receiverKpp, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverPlace",     receiverPlace, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverPlaceType", receiverPlaceType, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "ReceiverPropertyType",receiverPropertyType, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "SendType",          sendType, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "SendTypeCode",      sendTypeCode, DOCUMENT_FIELD_PREFIX));

        elDoc.appendChild(createXmlElement(dom, "NDSCalculationType",ndsCalculationType != null ? ndsCalculationType.toString() : "", DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "NDSPercent",        ndsPercent != null ? ndsPercent.toString() : "", DOCUMENT_FIELD_PREFIX));

        elDoc.appendChild(createXmlElement(dom, "Stat1256",          stat1256, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "TaxPeriodParam1",   taxPeriodParam1, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "TaxPeriodParam2",   taxPeriodParam2, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "TaxPeriodParam3",   taxPeriodParam3, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "DocDateParam1",     docDateParam1, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "DocDateParam2",     docDateParam2, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "DocDateParam3",     docDateParam3, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "DocNumParam1",      docNumParam1, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "DocNumParam2",      docNumParam2, DOCUMENT_FIELD_PREFIX));

        elDoc.appendChild(createXmlElement(dom, "PayGrndParam",      payGrndParam, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "PayTypeParam",      payTypeParam, DOCUMENT_FIELD_PREFIX));

        elDoc.appendChild(createXmlElement(dom, "CodeUIP",           codeUip, DOCUMENT_FIELD_PREFIX));

        elDoc.appendChild(createXmlElement(dom, "NDSSystemName",     ndsSystemName, DOCUMENT_FIELD_PREFIX));

        elDoc.appendChild(createXmlElement(dom, "PaymentType",       String.valueOf(paymentType), DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "MassPayment",       String.valueOf(massPayment), DOCUMENT_FIELD_PREFIX));

        elDoc.appendChild(createXmlElement(dom, "OperCode",          operCode, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "TrafficLightColor", trafficLightColor, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "TrafficLightDescription", trafficLightDescription, DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "Reserv23",          reserv23, DOCUMENT_FIELD_PREFIX));

        elDoc.appendChild(createXmlElement(dom, "IncomeTypeCode",    incomeTypeCode, DOCUMENT_FIELD_PREFIX));

        // SaveTemplate is read straight from its meta field rather than from a member, with "" as
        // the fallback passed to FormUtils.toStringOrDefault.
        elDoc.appendChild(createXmlElement(dom, "SaveTemplate",      FormUtils.toStringOrDefault(getMetaField("SaveTemplate").value, ""), DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "TemplateName",      templateName, DOCUMENT_FIELD_PREFIX));

        // Contact details are only sent when the contractor is to be notified
        boolean doNotifyContractor = "1".equals(FormUtils.toStringOrDefault(getMetaField("DoNotifyContractor").value, ""));
        // Both elements are always appended. They carry the phone and email only when the flag's
        // text is exactly "1"; with "0" or "true" they are empty.
        elDoc.appendChild(createXmlElement(dom, "Phone",             doNotifyContractor ? phone : "", DOCUMENT_FIELD_PREFIX));
        elDoc.appendChild(createXmlElement(dom, "Email",             doNotifyContractor ? email : "", DOCUMENT_FIELD_PREFIX));
    }

    @Override
    public final String getDocumentType() {
        // Returns the same name the default constructor passes to loadMetadata.
        return "PaymentOrder";
    }

    // Fields handled here report true to the caller
    @Override
    public final boolean setFieldValue(Object val, String fldName) {
        // The base class is asked first. When it returns true the switch below never runs, so a
        // name it claims does not update a member of this class.
        if (super.setFieldValue(val, fldName))
            return true;

        // An unknown name returns false and leaves every member as it was.
        BaseAbstractField metaField = getMetaField(fldName);
        if (metaField == null)
            return false;

        // The switch matches the exact case, unlike getStrValueByFieldName. The member is copied
        // from metaField.value, not from val. Each cast needs the stored value to be of that type,
        // otherwise a ClassCastException is thrown.
        switch (fldName) {
            case "TemplateName":    templateName = (String) metaField.value; break;
            case "PayerPropertyType": payerPropertyType = (String) metaField.value; break;
            case "OrderPayer": orderPayer = (String) metaField.value; break;
            case "PayerKPP": payerKpp = (String) metaField.value; break;
            case "OrderPayerAccount": orderPayerAccount = (String) metaField.value; break;
            case "PayerBIC": payerBic = (String) metaField.value; break;
            case "PayerCorrAccount": payerCorrAccount = (String) metaField.value; break;
            case "PayerBankName": payerBankName = (String) metaField.value; break;
            case "PayerBankType": payerBankType = (String) metaField.value; break;
            case "PayerPlace": payerPlace = (String) metaField.value; break;
            case "PayerPlaceType": payerPlaceType = (String) metaField.value; break;
            case "ReceiverPropertyType": receiverPropertyType = (String) metaField.value; break;
            case "OrderReceiver": orderReceiver = (String) metaField.value; break;
            case "OrderReceiverAccount": orderReceiverAccount = (String) metaField.value; break;
            case "ReceiverCorrAccount": receiverCorrAccount = (String) metaField.value; break;
            case "ReceiverBankType": receiverBankType = (String) metaField.value; break;
            case "ReceiverPlace": receiverPlace = (String) metaField.value; break;
            case "ReceiverPlaceType": receiverPlaceType = (String) metaField.value; break;
            case "Ground": ground = (String) metaField.value; break;
            case "PaymentUrgent": paymentUrgent = (String) metaField.value; break;
            case "PayUntil": payUntil = (Long) metaField.value; break;
            case "OperType": operType = (String) metaField.value; break;
            case "SendType": sendType = (String) metaField.value; break;
            case "KNFCode": knfCode = (String) metaField.value; break;
            case "ReceiverKPP": receiverKpp = (String) metaField.value; break;
            case "Stat1256": stat1256 = (String) metaField.value; break;
            case "CBCcode": cbcCode = (String) metaField.value; break;
            case "OKATOcode": okatoCode = (String) metaField.value; break;
            case "PayGrndParam": payGrndParam = (String) metaField.value; break;
            case "TaxPeriodParam1": taxPeriodParam1 = (String) metaField.value; break;
            case "TaxPeriodParam2": taxPeriodParam2 = (String) metaField.value; break;
            case "TaxPeriodParam3": taxPeriodParam3 = (String) metaField.value; break;
            case "DocNumParam1": docNumParam1 = (String) metaField.value; break;
            case "DocNumParam2": docNumParam2 = (String) metaField.value; break;
            case "DocDateParam1": docDateParam1 = (String) metaField.value; break;
            case "DocDateParam2": docDateParam2 = (String) metaField.value; break;
            case "DocDateParam3": docDateParam3 = (String) metaField.value; break;
            case "PayTypeParam": payTypeParam = (String) metaField.value; break;
            case "SendTypeCode": sendTypeCode = (String) metaField.value; break;
            // Unboxing into a primitive int needs a non-null Integer. The same holds for Accepted,
            // AcceptType, PaymentType and MassPayment, and for a Long on DateTimeAccept.
            case "CheckedFraud": checkedFraud = (Integer) metaField.value; break;
            case "Accepted": accepted = (Integer) metaField.value; break;
            case "DateTimeAccept": dateTimeAccept = (Long) metaField.value; break;
            case "AcceptType": acceptType = (Integer) metaField.value; break;
            case "AcceptComment": acceptComment = (String) metaField.value; break;
            case "NDSCalculationType": ndsCalculationType = (Integer) metaField.value; break;
            // A null meta value becomes 0.0, so after this line ndsPercent is never null.
            case "NDSPercent": ndsPercent = metaField.value != null ? (Double) metaField.value : 0.; break;
            case "CodeUIP": codeUip = (String) metaField.value; break;
            // Calling intValue() and then boxing back to Integer means the meta value here must be
            // a non-null Integer.
            case "FIXINFO": fixInfo = ((Integer) metaField.value).intValue(); break;
            case "NDSSystemName": ndsSystemName = (String) metaField.value; break;

            case "Payer": payer = (String) metaField.value; break;
            case "PayerAccount": payerAccount = (String) metaField.value; break;
            case "ReceiverBankName": receiverBankName = (String) metaField.value; break;
            // A null meta value gives 0.0 for both amount and nds. For example, clearing the
            // Amount meta field to null makes amount read 0.0 and getStrValueByFieldName return
            // "0.0".
            case "Amount": amount = metaField.value != null ? (Double) metaField.value : 0.; break;
            case "NDS": nds = metaField.value != null ? (Double) metaField.value : 0.; break;

            case "PayerINN": payerInn = (String) metaField.value; break;
            case "Receiver": receiver = (String) metaField.value; break;
            case "ReceiverINN": receiverInn = (String) metaField.value; break;
            case "ReceiverAccount": receiverAccount = (String) metaField.value; break;
            case "ReceiverBIC": receiverBic = (String) metaField.value; break;

            case "PaymentType": paymentType = (Integer) metaField.value; break;
            case "MassPayment": massPayment = (Integer) metaField.value; break;
            case "NDSTemplate": ndsTemplate = (String) metaField.value; break;

            case "OperCode": operCode = (String) metaField.value; break;
            case "TrafficLightColor": trafficLightColor = (String) metaField.value; break;
            case "TrafficLightDescription": trafficLightDescription = (String) metaField.value; break;
            case "Reserv23": reserv23 = (String) metaField.value; break;
            case "IncomeTypeCode": incomeTypeCode = (String) metaField.value; break;

            case "Phone": phone = (String) metaField.value; break;
            case "Email": email = (String) metaField.value; break;

            case "Error": error = (String) metaField.value; break;

            // Names with no member in this class report false, so the caller can tell whether the
            // value landed anywhere.
            default: return false;
        }
        return true;
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel written by writeToParcel holds no file descriptors.
        return 0;
    }

    @Override
    public String getStrValueByFieldName(String fieldName) {
        // Names match regardless of case, so "payer" and "PAYER" both return the payer member. The
        // first matching branch wins.
        if (fieldName.equalsIgnoreCase("Payer"))                return payer;
        if (fieldName.equalsIgnoreCase("PayerINN"))             return payerInn;
        if (fieldName.equalsIgnoreCase("PayerAccount"))         return payerAccount;
        if (fieldName.equalsIgnoreCase("Receiver"))             return receiver;
        if (fieldName.equalsIgnoreCase("ReceiverINN"))          return receiverInn;
        if (fieldName.equalsIgnoreCase("ReceiverAccount"))      return receiverAccount;
        if (fieldName.equalsIgnoreCase("ReceiverBIC"))          return receiverBic;
        if (fieldName.equalsIgnoreCase("ReceiverBankName"))     return receiverBankName;
        // Numeric members are turned into text here, so Amount 250 comes back as "250.0" and NDS
        // null comes back as "".
        if (fieldName.equalsIgnoreCase("Amount"))               return Double.toString(amount);
        if (fieldName.equalsIgnoreCase("NDS"))                  return nds != null ? Double.toString(nds) : "";

        if (fieldName.equalsIgnoreCase("CBCcode"))              return cbcCode;
        if (fieldName.equalsIgnoreCase("TemplateName"))         return templateName;
        if (fieldName.equalsIgnoreCase("PayerPropertyType"))    return payerPropertyType;
        if (fieldName.equalsIgnoreCase("OrderPayer"))           return orderPayer;
        if (fieldName.equalsIgnoreCase("PayerKPP"))             return payerKpp;
        if (fieldName.equalsIgnoreCase("OrderPayerAccount"))    return orderPayerAccount;
        if (fieldName.equalsIgnoreCase("PayerBIC"))             return payerBic;
        if (fieldName.equalsIgnoreCase("PayerCorrAccount"))     return payerCorrAccount;
        if (fieldName.equalsIgnoreCase("PayerBankName"))        return payerBankName;
        if (fieldName.equalsIgnoreCase("PayerBankType"))        return payerBankType;
        if (fieldName.equalsIgnoreCase("PayerPlace"))           return payerPlace;
        if (fieldName.equalsIgnoreCase("PayerPlaceType"))       return payerPlaceType;
        if (fieldName.equalsIgnoreCase("ReceiverPropertyType")) return receiverPropertyType;
        if (fieldName.equalsIgnoreCase("OrderReceiver"))        return orderReceiver;
        if (fieldName.equalsIgnoreCase("OrderReceiverAccount")) return orderReceiverAccount;
        if (fieldName.equalsIgnoreCase("ReceiverCorrAccount"))  return receiverCorrAccount;
        if (fieldName.equalsIgnoreCase("ReceiverBankType"))     return receiverBankType;
        if (fieldName.equalsIgnoreCase("ReceiverPlace"))        return receiverPlace;
        if (fieldName.equalsIgnoreCase("ReceiverPlaceType"))    return receiverPlaceType;
        if (fieldName.equalsIgnoreCase("PaymentUrgent"))        return paymentUrgent;
        if (fieldName.equalsIgnoreCase("PayUntil"))             return Long.toString(payUntil);
        if (fieldName.equalsIgnoreCase("OperType"))             return operType;
        if (fieldName.equalsIgnoreCase("SendType"))             return sendType;
        if (fieldName.equalsIgnoreCase("KNFCode"))              return knfCode;
        if (fieldName.equalsIgnoreCase("ReceiverKPP"))          return receiverKpp;
        if (fieldName.equalsIgnoreCase("Stat1256"))             return stat1256;
        if (fieldName.equalsIgnoreCase("OKATOcode"))            return okatoCode;
        if (fieldName.equalsIgnoreCase("PayGrndParam"))         return payGrndParam;
        if (fieldName.equalsIgnoreCase("TaxPeriodParam1"))      return taxPeriodParam1;
        if (fieldName.equalsIgnoreCase("TaxPeriodParam2"))      return taxPeriodParam2;
        if (fieldName.equalsIgnoreCase("TaxPeriodParam3"))      return taxPeriodParam3;
        if (fieldName.equalsIgnoreCase("DocNumParam1"))         return docNumParam1;
        if (fieldName.equalsIgnoreCase("DocNumParam2"))         return docNumParam2;
        if (fieldName.equalsIgnoreCase("DocDateParam1"))        return docDateParam1;
        if (fieldName.equalsIgnoreCase("DocDateParam2"))        return docDateParam2;
        if (fieldName.equalsIgnoreCase("DocDateParam3"))        return docDateParam3;
        if (fieldName.equalsIgnoreCase("PayTypeParam"))         return payTypeParam;
        if (fieldName.equalsIgnoreCase("SendTypeCode"))         return sendTypeCode;
        // Primitive int and long members are formatted in decimal, for example accepted 1 gives
        // "1".
        if (fieldName.equalsIgnoreCase("CheckedFraud"))         return Integer.toString(checkedFraud);
        if (fieldName.equalsIgnoreCase("Accepted"))             return Integer.toString(accepted);
        if (fieldName.equalsIgnoreCase("DateTimeAccept"))       return Long.toString(dateTimeAccept);
        if (fieldName.equalsIgnoreCase("AcceptType"))           return Integer.toString(acceptType);
        if (fieldName.equalsIgnoreCase("AcceptComment"))        return acceptComment;
        if (fieldName.equalsIgnoreCase("NDSCalculationType"))   return ndsCalculationType != null ? ndsCalculationType.toString() : "";
        if (fieldName.equalsIgnoreCase("NDSPercent"))           return ndsPercent != null ? ndsPercent.toString() : "";
        if (fieldName.equalsIgnoreCase("CodeUIP"))              return codeUip;
        if (fieldName.equalsIgnoreCase("FIXINFO"))              return Integer.toString(fixInfo);
        if (fieldName.equalsIgnoreCase("Ground"))               return ground;
        if (fieldName.equalsIgnoreCase("NDSSystemName"))        return ndsSystemName;
        if (fieldName.equalsIgnoreCase("OperCode"))             return operCode;
        if (fieldName.equalsIgnoreCase("TrafficLightColor"))    return trafficLightColor;
        if (fieldName.equalsIgnoreCase("TrafficLightDescription")) return trafficLightDescription;
        if (fieldName.equalsIgnoreCase("Reserv23"))             return reserv23;
        if (fieldName.equalsIgnoreCase("IncomeTypeCode"))       return incomeTypeCode;

        if (fieldName.equalsIgnoreCase("Phone"))                return phone;
        if (fieldName.equalsIgnoreCase("Email"))                return email;

        if (fieldName.equalsIgnoreCase("Error"))                return error;

        // Anything not matched above goes to the base class, including PaymentType, MassPayment
        // and NDSTemplate.
        return super.getStrValueByFieldName(fieldName);
    }

    // ---------- amount ----------
    public final void setAmount(double _amount) {
        // The member is assigned first, then setFieldValue may overwrite it with the meta field's
        // value. If that value is null afterwards, amount ends up as 0.0.
        amount = _amount; setFieldValue(_amount, "Amount");
    }

    public final void setPaymentType(int _paymentType) {
        // Keeps paymentType and the PaymentType meta field in step. A non-null Integer in the meta
        // field is then required by the switch.
        paymentType = _paymentType; setFieldValue(_paymentType, "PaymentType");
    }

    // ---------- receiver ----------
    public final void setReceiver(String _receiver) {
        // Assigns the member, then lets setFieldValue refresh it from the Receiver meta field.
        receiver = _receiver; setFieldValue(_receiver, "Receiver");
    }

    // ---------- receiver account ----------
    public final void setReceiverAccount(String _receiverAccount) {
        // Same pattern for the receiver account: the member is assigned, then refreshed from the
        // ReceiverAccount meta field.
        receiverAccount = _receiverAccount; setFieldValue(_receiverAccount, "ReceiverAccount");
    }

    /**
     * Android reads this static CREATOR field to rebuild PaymentOrder objects from a Parcel.
     */
    public static final Parcelable.Creator<PaymentOrder> CREATOR
            = new ParcelableFactory2(2);

    /**
     * Hands the whole parcel to the base class constructor. Nothing is read at this level.
     */
    public PaymentOrder(Parcel in) {
        super(in);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, then this class's members follow in a fixed sequence.
        // Whatever reads the parcel must consume the values in exactly this sequence and with
        // matching types, or every later value shifts.
        super.writeToParcel(dest, flags);
        dest.writeString(payer);
        dest.writeString(payerInn);
        dest.writeString(payerAccount);
        dest.writeString(payerBic);
        dest.writeString(receiver);
        dest.writeString(receiverInn);
        dest.writeString(receiverAccount);
        dest.writeString(receiverBic);
        dest.writeString(receiverBankName);
        // Written with writeDouble because amount is a primitive and cannot be null.
        dest.writeDouble(amount);
        dest.writeString(cbcCode);
        dest.writeString(templateName);
        // writeValue is used for boxed members such as nds, payUntil, ndsCalculationType and
        // ndsPercent, because it records the type and allows null.
        dest.writeValue(nds);

        dest.writeString(payerPropertyType);
        dest.writeString(orderPayer);
        dest.writeString(payerKpp);
        dest.writeString(orderPayerAccount);
        dest.writeString(payerCorrAccount);
        dest.writeString(payerBankName);
        dest.writeString(payerBankType);
        dest.writeString(payerPlace);
        dest.writeString(payerPlaceType);
        dest.writeString(receiverPropertyType);
        dest.writeString(orderReceiver);
        dest.writeString(orderReceiverAccount);
        dest.writeString(receiverCorrAccount);
        dest.writeString(receiverBankType);
        dest.writeString(receiverPlace);
        dest.writeString(receiverPlaceType);
        dest.writeString(paymentUrgent);
        dest.writeString(operType);
        dest.writeString(sendType);
        dest.writeString(knfCode);
        dest.writeString(receiverKpp);
        dest.writeString(stat1256);
        dest.writeString(okatoCode);
        dest.writeString(payGrndParam);
        dest.writeString(taxPeriodParam1);
        dest.writeString(taxPeriodParam2);
        dest.writeString(taxPeriodParam3);
        dest.writeString(docNumParam1);
        dest.writeString(docNumParam2);
        dest.writeString(docDateParam1);
        dest.writeString(docDateParam2);
        dest.writeString(docDateParam3);
        dest.writeString(payTypeParam);
        // These go out as raw ints and a long, with no type tag, unlike the boxed members written
        // with writeValue.
        dest.writeInt(checkedFraud);
        dest.writeInt(accepted);
        dest.writeLong(dateTimeAccept);
        dest.writeInt(acceptType);
        dest.writeString(acceptComment);
        dest.writeString(codeUip);
        dest.writeInt(fixInfo);
        // The sequence does not follow the declaration order: payUntil comes after fixInfo here,
        // and ground comes near the end.
        dest.writeValue(payUntil);
        dest.writeString(sendTypeCode);
        dest.writeValue(ndsCalculationType);
        dest.writeValue(ndsPercent);
        dest.writeString(ground);
        dest.writeString(ndsSystemName);
        dest.writeInt(paymentType);
        dest.writeInt(massPayment);
        dest.writeString(ndsTemplate);
        dest.writeString(operCode);
        dest.writeString(trafficLightColor);
        dest.writeString(trafficLightDescription);
        dest.writeString(reserv23);
        dest.writeString(incomeTypeCode);
        dest.writeString(phone);
        dest.writeString(email);
        // error is the last value this class writes to the parcel.
        dest.writeString(error);
    }
}
