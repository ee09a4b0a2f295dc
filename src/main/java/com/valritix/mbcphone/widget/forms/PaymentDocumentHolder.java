/*
 * Builds and fills in a payment order for an editing form, from nothing, from a base order or from
 * a statement entry, and keeps it as the holder's current document. createDocument first picks the
 * payer account, and from it the branch and the current customer. It then creates or copies the
 * order according to the action string and writes header, payer, receiver, VAT, send-type and
 * tax-period fields through setFieldValue. The private helpers all write into the shared document
 * field, so they only work after createDocument has assigned it. Later steps read fields that
 * earlier steps wrote, so the order of the steps matters.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Range;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.structures.PaySendType;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.StatementDoc;

import app.parse.FragmentStringUtils;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.CustomerBranch;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;

import java.util.ArrayList;

public class PaymentDocumentHolder  implements IDocumentHolder<PaymentOrder> {

    /**
     * Current order. createDocument replaces it on each call and returns it; setDocument can also
     * swap it without any of the filling logic.
     */
    private PaymentOrder document;

    /**
     * Written to OperType by the defaulting block in createDocument, and only for actions that do
     * not keep the base order's operation settings.
     */
    private static final String FIELD_OPERTYPE_DEFAULT_VALUE = "01";
    /**
     * Written to PaymentUrgent in the same defaulting block as the OperType default.
     */
    private static final String FIELD_PAYMENTURGENT_DEFAULT_VALUE = "5";


    /**
     * Returns the filled order and also stores it in document. For EDIT, base is kept as it is and
     * only the shared steps after the action-specific block run. For any other action, an order is
     * created or copied and its header, payer and receiver fields are written. paymentType is
     * written only for NEW and NEW_FROM_PHOTO; other actions keep the copied type or force type 2
     * or 3 from the statement. templateData is used only for orders that are not type 1.
     * branchDetails, when present, supplies the receiver's bank data.
     */
    public PaymentOrder createDocument(PaymentOrder base, String number, long currentTime, int paymentType, BankData bankData, final String action, StatementDoc statementDoc, ContentValues branchDetails, Contractor templateData) {
        {
            Account foundAccount = findAccount(bankData, action, base, statementDoc);

            // The branch comes from the relation keyed by the account's type. With no account
            // there is no branch, and the branch fields below fall back to empty strings and -1.
            CustomerBranch customerBranch = foundAccount != null ? bankData.getRelation(foundAccount.accountType) : null;

            Branch branch = customerBranch != null ? customerBranch.branch : null;

            Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());

            PaymentOrder newDocument = base;
            // EDIT works on base in place. NEW, or any action with no base, starts from an empty
            // order. Every other action works on a copy, so the caller's base is never changed.
            if (!("EDIT".equals(action))) {
                if ("NEW".equals(action) || base == null) {
                    newDocument = new PaymentOrder();
                } else {
                    // Besides the copy constructor, each field is assigned and registered through
                    // setFieldValue under its metadata name, after loadMetadata("PaymentOrder").
                    // Receiver, receiver account, amount and payment type go through their own
                    // setters instead.
                    PaymentOrder temp = new PaymentOrder(base);
                    temp.loadMetadata("PaymentOrder");

                    temp.setFieldValue(temp.payer = base.payer, "Payer");
                    temp.setFieldValue(temp.payerInn = base.payerInn, "PayerINN");

                    temp.setFieldValue(temp.payerAccount = base.payerAccount, "PayerAccount");
                    temp.setFieldValue(temp.payerBic = base.payerBic, "PayerBIC");

                    temp.setReceiver(base.receiver);
                    temp.setFieldValue(temp.receiverInn = base.receiverInn, "ReceiverINN");

                    temp.setReceiverAccount(base.receiverAccount);
                    temp.setFieldValue(temp.receiverBic = base.receiverBic, "ReceiverBIC");
                    temp.setFieldValue(temp.receiverBankName = base.receiverBankName, "ReceiverBankName");

                    temp.setAmount(base.amount);

                    temp.setFieldValue(temp.nds = base.nds, "NDS");

                    temp.setFieldValue(temp.cbcCode = base.cbcCode, "CBCcode");
                    // The copy gets an empty template name. TemplateName is set again near the end
                    // of createDocument from the receiver.
                    temp.setFieldValue(temp.templateName = "", "TemplateName");
                    temp.setFieldValue(temp.payerPropertyType = base.payerPropertyType, "PayerPropertyType");
                    temp.setFieldValue(temp.orderPayer = base.orderPayer, "OrderPayer");
                    temp.setFieldValue(temp.payerKpp = base.payerKpp, "PayerKPP");
                    temp.setFieldValue(temp.orderPayerAccount = base.orderPayerAccount, "OrderPayerAccount");
                    temp.setFieldValue(temp.payerCorrAccount = base.payerCorrAccount, "PayerCorrAccount");
                    temp.setFieldValue(temp.payerBankName = base.payerBankName, "PayerBankName");
                    temp.setFieldValue(temp.payerBankType = base.payerBankType, "PayerBankType");
                    temp.setFieldValue(temp.payerPlace = base.payerPlace, "PayerPlace");
                    temp.setFieldValue(temp.payerPlaceType = base.payerPlaceType, "PayerPlaceType");
                    temp.setFieldValue(temp.receiverPropertyType = base.receiverPropertyType, "ReceiverPropertyType");
                    temp.setFieldValue(temp.orderReceiver = base.orderReceiver, "OrderReceiver");
                    temp.setFieldValue(temp.orderReceiverAccount = base.orderReceiverAccount, "OrderReceiverAccount");
                    temp.setFieldValue(temp.receiverCorrAccount = base.receiverCorrAccount, "ReceiverCorrAccount");
                    temp.setFieldValue(temp.receiverBankType = base.receiverBankType, "ReceiverBankType");
                    temp.setFieldValue(temp.receiverPlace = base.receiverPlace, "ReceiverPlace");
                    temp.setFieldValue(temp.receiverPlaceType = base.receiverPlaceType, "ReceiverPlaceType");
                    temp.setFieldValue(temp.paymentUrgent = base.paymentUrgent, "PaymentUrgent");
                    temp.setFieldValue(temp.payUntil = base.payUntil, "PayUntil");
                    temp.setFieldValue(temp.operType = base.operType, "OperType");
                    temp.setFieldValue(temp.sendType = base.sendType, "SendType");
                    temp.setFieldValue(temp.knfCode = base.knfCode, "KNFCode");
                    temp.setFieldValue(temp.receiverKpp = base.receiverKpp, "ReceiverKPP");
                    temp.setFieldValue(temp.stat1256 = base.stat1256, "Stat1256");
                    temp.setFieldValue(temp.okatoCode = base.okatoCode, "OKATOcode");
                    temp.setFieldValue(temp.payGrndParam = base.payGrndParam, "PayGrndParam");
                    temp.setFieldValue(temp.taxPeriodParam1 = base.taxPeriodParam1, "TaxPeriodParam1");
                    temp.setFieldValue(temp.taxPeriodParam2 = base.taxPeriodParam2, "TaxPeriodParam2");
                    temp.setFieldValue(temp.taxPeriodParam3 = base.taxPeriodParam3, "TaxPeriodParam3");
                    temp.setFieldValue(temp.docNumParam1 = base.docNumParam1, "DocNumParam1");
                    temp.setFieldValue(temp.docNumParam2 = base.docNumParam2, "DocNumParam2");
                    temp.setFieldValue(temp.docDateParam1 = base.docDateParam1, "DocDateParam1");
                    temp.setFieldValue(temp.docDateParam2 = base.docDateParam2, "DocDateParam2");
                    temp.setFieldValue(temp.docDateParam3 = base.docDateParam3, "DocDateParam3");
                    temp.setFieldValue(temp.payTypeParam = base.payTypeParam, "PayTypeParam");
                    temp.setFieldValue(temp.sendTypeCode = base.sendTypeCode, "SendTypeCode");
                    temp.setFieldValue(temp.checkedFraud = base.checkedFraud, "CheckedFraud");
                    temp.setFieldValue(temp.accepted = base.accepted, "Accepted");
                    temp.setFieldValue(temp.dateTimeAccept = base.dateTimeAccept, "DateTimeAccept");
                    temp.setFieldValue(temp.acceptType = base.acceptType, "AcceptType");
                    temp.setFieldValue(temp.acceptComment = base.acceptComment, "AcceptComment");
                    temp.setFieldValue(temp.ndsCalculationType = base.ndsCalculationType, "NDSCalculationType");
                    temp.setFieldValue(temp.ndsPercent = base.ndsPercent, "NDSPercent");
                    temp.setFieldValue(temp.codeUip = base.codeUip, "CodeUIP");
                    temp.setFieldValue(temp.fixInfo = base.fixInfo, "FIXINFO");

                    temp.setFieldValue(temp.ground = base.ground, "Ground");
                    temp.setFieldValue(temp.ndsSystemName = base.ndsSystemName, "NDSSystemName");
                    temp.setPaymentType(base.paymentType);

                    temp.setFieldValue(temp.massPayment = base.massPayment, "MassPayment");
                    temp.setFieldValue(temp.ndsTemplate = base.ndsTemplate, "NDSTemplate");
                    temp.setFieldValue(temp.operCode = base.operCode, "OperCode");
                    temp.setFieldValue(temp.trafficLightColor = base.trafficLightColor, "TrafficLightColor");
                    temp.setFieldValue(temp.trafficLightDescription = base.trafficLightDescription, "TrafficLightDescription");
                    temp.setFieldValue(temp.reserv23 = base.reserv23, "Reserv23");
                    temp.setFieldValue(temp.incomeTypeCode = base.incomeTypeCode, "IncomeTypeCode");
                    temp.setFieldValue(temp.phone = base.phone, "Phone");
                    temp.setFieldValue(temp.email = base.email, "Email");
                    temp.setFieldValue(temp.error = base.error, "Error");
                    newDocument = temp;
                }
            }
            this.document = newDocument;

            // Everything in this block is skipped for EDIT, so an edited order keeps its status,
            // number, dates and payer data. The steps after the block run for every action.
            if (!("EDIT".equals(action))) {
                FunctionalitySettings functionalitySettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
                // When the 732P law setting is on, the bank's glued name is preferred over the
                // plain name for both the payer bank and the receiver bank.
                boolean isLaw732p = FragmentStringUtils.settingEquals(ConfigKey.LAW_732P, functionalitySettings, "Law", "1");

                // Status 0 and ID -1 are written so that a copied order does not carry the base
                // order's status or record identity.
                this.document.setFieldValue(0, "Status");

                //  Номер документа
                this.document.setFieldValue(number != null ? number : "", "DocumentNumber");

                this.document.setFieldValue(-1, "ID");
                this.document.setFieldValue(branch != null ? branch.documentId : -1, "Branch_ID");
                this.document.setFieldValue(branch != null ? branch.bankRecordId : "", "BranchBankRecordID");
                this.document.setFieldValue(customer.documentId, "Customer_ID");
                this.document.setFieldValue(customer.bankRecordId, "CustomerBankRecordID");
                this.document.setFieldValue(currentTime, "DocumentDate");
                this.document.setFieldValue(currentTime, "ValueDate");

                this.document.setFieldValue(branch != null ? branch.bic : "", "PayerBIC");
                this.document.setFieldValue(branch != null ? branch.type : "", "PayerBankType");
                if (branch != null) {
                    // The glued name is used only if it is non-empty. Otherwise paymentName is
                    // used even when the law setting is on.
                    final String branchName = isLaw732p && !TextUtils.isEmpty(branch.paymentGluedName) ? branch.paymentGluedName : branch.paymentName;
                    this.document.setFieldValue(branchName, "PayerBankName");
                } else {
                    this.document.setFieldValue("", "PayerBankName");
                }
                this.document.setFieldValue(branch != null ? branch.place : "", "PayerPlace");
                this.document.setFieldValue(branch != null ? branch.placeType: "", "PayerPlaceType");
                this.document.setFieldValue(branch != null ? branch.corrAccount : "", "PayerCorrAccount");

                this.document.setFieldValue(customer.propertyType, "PayerPropertyType");
                // branchName holds the account number (the accounts reply's a attribute).
                this.document.setFieldValue(foundAccount != null ? foundAccount.branchName: "", "PayerAccount");


                // ADD and NEW_FROM_TEMPLATE keep the INN and KPP copied from base. Every other
                // action overwrites them with the current customer's values.
                if (!"ADD".equals(action) && !"NEW_FROM_TEMPLATE".equals(action)) {
                    this.document.setFieldValue(customer.inn, "PayerINN");
                    this.document.setFieldValue(customer.kpp, "PayerKPP");
                }

                // Only these two actions take the caller's paymentType. The others keep what base
                // carried, or what the statement branches below force.
                if ("NEW".equals(action) || "NEW_FROM_PHOTO".equals(action)) {
                    this.document.setFieldValue(paymentType, "PaymentType");
                }

                // A photo-based order gets the full receiver bank data here. For this action, the
                // later branch that writes only the bank name is therefore not reached.
                if ("NEW_FROM_PHOTO".equals(action)) {
                    if (branchDetails != null) {
                        fillReceiverBank(branchDetails);
                        fillReceiverBankName(branchDetails, isLaw732p);

                    } else {
                        this.document.setFieldValue("", "ReceiverCorrAccount");
                        this.document.setFieldValue("", "ReceiverBankName");
                        this.document.setFieldValue("", "ReceiverBIC");
                    }
                }

                String contractorName = customer.shortName;

                // If the base payer has a part after "//", that part is kept and appended to the
                // current customer's short name. For example, base payer "X Y//Z" splits so that
                // split[0] is "X Y". Replacing that part leaves "//Z", which gives shortName +
                // "//Z".
                if (("NEW_FROM_TEMPLATE".equals(action) || "BACK_PAYMENT".equals(action) || "ADD".equals(action)) && base != null) {
                    String orderPayer = base.payer;
                    if (orderPayer != null && orderPayer.contains("//")) {
                        String[] split = base.payer.split("//");
                        // конкатенация ФИО данного клиента и второй части ФИО базового платежа (вида Иванов Иван Иванович//ДУЛ)
                        contractorName = FragmentStringUtils.newBuilderWith(contractorName).append(base.payer.replace(split[0], "")).toString();
                    }
                }
                this.document.setFieldValue(contractorName, "Payer");

                // BACK_PAYMENT, or a REPEAT_PAYMENT with no base and a payment type other than 3,
                // becomes type 2. It takes the receiver, amount and ground from the statement
                // entry, and the receiver bank from branchDetails or, failing that, only the BIC
                // from the statement.
                if ("BACK_PAYMENT".equals(action) || ("REPEAT_PAYMENT".equals(action) && base == null && paymentType != 3)) {

                    this.document.setFieldValue(2, "PaymentType");

                    fillReceiverByStatementDoc(statementDoc);

                    if (branchDetails != null) {
                        fillReceiverBank(branchDetails);
                        fillReceiverBankName(branchDetails, isLaw732p);
                    } else {
                        //  Реквизиты из выписки
                        this.document.setFieldValue(statementDoc.bankBic, "ReceiverBIC");
                    }

                    this.document.setFieldValue(statementDoc.amount, "Amount");
                    this.document.setFieldValue(statementDoc.ground, "Ground");
                } else if ("REPEAT_PAYMENT".equals(action) && base == null) {
                    this.document.setFieldValue(3, "PaymentType");

                    fillReceiverByStatementDoc(statementDoc);

                    if (branchDetails != null) {
                        fillReceiverBank(branchDetails);
                        fillReceiverBankName(branchDetails, isLaw732p);
                    } else {
                        //  Реквизиты из выписки
                        this.document.setFieldValue(statementDoc.bankBic, "ReceiverBIC");
                    }

                    this.document.setFieldValue(statementDoc.amount, "Amount");
                    this.document.setFieldValue(statementDoc.ground, "Ground");

                    this.document.setFieldValue(statementDoc.stat1256, "Stat1256");
                    this.document.setFieldValue(statementDoc.okatoCode, "OKATOcode");
                    this.document.setFieldValue(statementDoc.cbcCode, "CBCcode");
                    this.document.setFieldValue(statementDoc.payGrndParam, "PayGrndParam");
                    this.document.setFieldValue(statementDoc.taxPeriodParam1, "TaxPeriodParam1");
                    this.document.setFieldValue(statementDoc.taxPeriodParam2, "TaxPeriodParam2");
                    this.document.setFieldValue(statementDoc.taxPeriodParam3, "TaxPeriodParam3");
                    this.document.setFieldValue(statementDoc.docNumParam2, "DocNumParam2");
                    this.document.setFieldValue(statementDoc.docDateParam1, "DocDateParam1");
                    this.document.setFieldValue(statementDoc.docDateParam2, "DocDateParam2");
                    this.document.setFieldValue(statementDoc.docDateParam3, "DocDateParam3");
                } else if (!("NEW_FROM_PHOTO".equals(action)) && branchDetails != null) {
                    fillReceiverBankName(branchDetails, isLaw732p);
                }

                // ADD, NEW_FROM_TEMPLATE and REPEAT_PAYMENT with a base keep the base's operation
                // type, VAT settings, urgency and receiver. Every other non-EDIT action gets the
                // defaults written in this block.
                if ((!"ADD".equals(action)) && (!"NEW_FROM_TEMPLATE".equals(action)) && (!"REPEAT_PAYMENT".equals(action) || base == null)) {
                    this.document.setFieldValue(FIELD_OPERTYPE_DEFAULT_VALUE, "OperType");       //  Вид операции
                    // A type 3 order with an empty first tax-period parameter gets "0", unless the
                    // 58N law is active.
                    if (this.document.paymentType == 3 && TextUtils.isEmpty(this.document.taxPeriodParam1) && !DocumentUtils2.isLaw58NActive())
                        this.document.setFieldValue("0", "TaxPeriodParam1");

                    Double ndsPercentValue;
                    // The rate is derived as the VAT share of the net amount. For example, nds 20
                    // and amount 120 give 20 / ((120 - 20) / 100) = 20. A result within 0.5 of 10
                    // or 20 is snapped to that value. Zero VAT gives calculation type 4. A rate
                    // equal to the law rate in a new-rate year, or a rate of 10, 18 or 20, gives
                    // type 1; anything else gives type 0, for example nds 15 on 100, which gives
                    // about 17.65.
                    if ("NEW_FROM_PHOTO".equals(action)) {
                        //  Ставка НДС по сумме НДС и сумме платежа
                        double nds = this.document.nds;
                        double amount = this.document.amount;
                        double ndsValue = nds != 0 ? nds / ((amount - nds) / 100.0) : 0.0;
                        if (ndsValue == 0.0) {
                            ndsValue = 0;
                        } else if (Range.create(9.5,
                                10.5).contains(ndsValue)) {
                            ndsValue = 10;
                        } else if (Range.create(19.5,
                                20.5).contains(ndsValue)) {
                            ndsValue = 20;
                        }
                        this.document.setFieldValue(ndsValue == 0 ? 4 : DocumentUtils2.isNewVatRateYear() && (DocumentUtils2.getLawVatRate() == ndsValue) || ndsValue == 10 || ndsValue == 18 || ndsValue == 20 ? 1 : 0, "NDSCalculationType");
                        ndsPercentValue = ndsValue;
                    } else {
                        int ndsCalculationType;
                        // Type 2 orders get calculation type 1 at the current VAT rate. All others
                        // get type 3 at 0 percent.
                        if (this.document.paymentType == 2) {
                            ndsCalculationType = 1;
                            ndsPercentValue = DocumentUtils2.getVatRate();
                        } else {
                            ndsCalculationType = 3;
                            ndsPercentValue = 0.0;
                        }
                        this.document.setFieldValue(ndsCalculationType, "NDSCalculationType");
                    }
                    this.document.setFieldValue(ndsPercentValue, "NDSPercent");

                    // For type 1, every receiver bank and identity field is copied from the payer
                    // fields written above, and the ground is set from a resource string. This
                    // runs after the payer fields are set, so the order of the steps matters.
                    if(this.document.paymentType == 1) {
                        this.document.setFieldValue(this.document.payerBic, "ReceiverBIC");
                        this.document.setFieldValue(this.document.payerBankType, "ReceiverBankType");
                        this.document.setFieldValue(this.document.payerBankName, "ReceiverBankName");
                        this.document.setFieldValue(this.document.payerPlace, "ReceiverPlace");
                        this.document.setFieldValue(this.document.payerPlaceType, "ReceiverPlaceType");
                        this.document.setFieldValue(this.document.payerCorrAccount, "ReceiverCorrAccount");
                        this.document.setFieldValue(this.document.payerInn, "ReceiverINN");
                        this.document.setFieldValue(this.document.payerPropertyType, "ReceiverPropertyType");

                        this.document.setFieldValue(this.document.payer, "Receiver");
                        this.document.setFieldValue(ResourceStrings.getString(MBSClient.instance, ResourceIds.paymentSelfGround), "Ground");
                    }
                    this.document.setFieldValue(FIELD_PAYMENTURGENT_DEFAULT_VALUE, "PaymentUrgent");
                }

                // Only NEW_FROM_TEMPLATE looks up the template's own send type. A failed lookup,
                // or any other action, falls back to the default: "1" is passed for types other
                // than 1, and null is passed for type 1.
                PaySendType sendType = "NEW_FROM_TEMPLATE".equals(action)
                        ? MBSClient.instance.pushController.findSendType(this.document.sendTypeCode)
                        : null;

                if (sendType == null) {
                    sendType = DocumentUtils2.getPaySendType(this.document.paymentType != 1 ? "1" : null);      //  Тип отправки по умолчанию
                }
                this.document.setFieldValue(sendType != null ? sendType.code : "", "SendTypeCode");
                this.document.setFieldValue(sendType != null ? sendType.description : "", "SendType");

                // For type 3, every action except NEW checks the Stat1256 code. If it is empty or
                // not found in the Stat1256 reference, all tax fields are cleared and the period
                // is reset to "0", unless the 58N law is active.
                if (this.document.paymentType == 3) {
                    if (!("NEW".equals(action))) {
                        //  Очистка налоговых полей, если код 1256 пуст или отсутствует в справочнике
                        String stat1256 = this.document.stat1256;
                        if (TextUtils.isEmpty(stat1256) || MBSClient.instance.pushController.findRecord("Stat1256", "Stat1256",
                                stat1256) == null) {
                            clearTaxFields();

                            //  Установить значение периода по умолчанию
                            if (!DocumentUtils2.isLaw58NActive())
                                this.document.setFieldValue("0", "TaxPeriodParam1");
                        }
                    }
                }
            }

            //  Тип расчёта НДС не из списка 0, 1, 3 заменить значением по умолчанию
            if ((base != null) && this.document.ndsCalculationType != 0 && this.document.ndsCalculationType != 1 && this.document.ndsCalculationType != 3) {
                // A base whose VAT calculation type is not 0, 1 or 3 (for example 4) is normalized
                // to 0 for type 2 and to 3 otherwise. This check runs for EDIT too.
                this.document.setFieldValue(this.document.paymentType == 2 ? Integer.valueOf(0) : Integer.valueOf(3), "NDSCalculationType");
            }

            //  Определить правило НДС
            int rule;
            int ndsCalculationType = this.document.ndsCalculationType;
            double ndsPercent = this.document.ndsPercent;

            // The NDSRule is derived from the calculation type and the percent. For type 1 in a
            // new-rate year, the rule is 6 when the percent equals the law rate and 7 otherwise.
            // Outside such a year, 18 gives 1, 20 gives 2, 10 gives 3, and any other percent gives
            // 7. Type 3 gives 4, and every other type gives 5. For example, type 1 at 20.0 outside
            // a new-rate year gives rule 2.
            switch (ndsCalculationType) {
                case 1:
                    if (DocumentUtils2.isNewVatRateYear()) {
                        rule = Double.compare(DocumentUtils2.getLawVatRate(), ndsPercent) == 0 ? 6 : 7;
                    } else if (Double.compare(18.0, ndsPercent) == 0) {
                        rule = 1;
                    } else if (Double.compare(20.0, ndsPercent) == 0) {
                        rule = 2;
                    } else if (Double.compare(10.0, ndsPercent) == 0) {
                        rule = 3;
                    } else {
                        rule = 7;
                    }
                    break;
                case 3:
                    rule = 4;
                    break;
                default:
                    rule = 5;
                    break;
            }

            this.document.setFieldValue(rule, "NDSRule");
            this.document.setFieldValue(foundAccount != null ? String.valueOf(foundAccount.documentId) : "", "PayerAccountId");

            // For type 1, the receiver account is looked up among the current customer's accounts,
            // and the payer KPP is mirrored to the receiver, with "0" turned into an empty string.
            if (this.document.paymentType == 1) {
                BaseStructure baseAccount = bankData.findAccountInCustomer(this.document.receiverAccount, AccountUtils.getCurrentCustomerId());
                this.document.setFieldValue(baseAccount != null ? String.valueOf(baseAccount.documentId) : "", "ReceiverAccountId");
                this.document.setFieldValue("0".equals(this.document.payerKpp) ? "" : this.document.payerKpp, "ReceiverKPP");
            } else {
                //  Срочность перевода
                this.document.setFieldValue("4".equals(this.document.sendTypeCode) ? "1" : "0", "IsUrgent");

                //  Email и телефон
                if (templateData != null) {
                    // Template contact data is not applied to edited orders. The correspondent
                    // account below is applied to them.
                    if (!("EDIT".equals(action))) {
                        this.document.setFieldValue(templateData.email, "Email");
                        this.document.setFieldValue(templateData.phone, "Phone");
                    }

                    //  Добавить корсчет, если он существует в справочнике БИКов
                    String corrAccount = templateData.corrAccount;
                    // The template's correspondent account is copied only when the encrypted
                    // database's CorrAccounts list contains it. Otherwise the current value stays.
                    if (MBSClient.instance.encryptedDatabase.hasAccountNumber("CorrAccounts", corrAccount)) {
                        this.document.setFieldValue(corrAccount, "ReceiverCorrAccount");
                    }
                }
            }

            // SaveTemplate is always reset to 0, and the template name always follows the current
            // receiver, including for EDIT.
            this.document.setFieldValue(0,
                    "SaveTemplate");


            //  Имя шаблона по получателю
            this.document.setFieldValue(this.document.receiver,
                    "TemplateName");

            // The contractor is notified (1) when either the phone or the email is non-empty, and
            // not notified (0) when both are empty.
            int doNotifyContractor = (!TextUtils.isEmpty(this.document.phone) || (!TextUtils.isEmpty(this.document.email))) ? 1 : 0;
            this.document.setFieldValue(doNotifyContractor, "DoNotifyContractor");

            if (this.document.paymentType == 3) {
                // Under the 58N law, the month and year parameters are cleared before they are
                // read below.
                if(DocumentUtils2.isLaw58NActive()) {
                    this.document.setFieldValue("", "TaxPeriodParam2");
                    this.document.setFieldValue("", "TaxPeriodParam3");
                }
                //  Получить период
                String period = this.document.taxPeriodParam1;
                String month = this.document.taxPeriodParam2;
                String year = this.document.taxPeriodParam3;

                //  Если дата парсится в параметры, очистить код периода
                if ((period.length() > 2) || DocumentUtils2.parseDotDate(period, month, year) != null)
                    period = "";

                //  Код периода
                this.document.setFieldValue(period, "TaxPeriodCode");

                // The tax pay type is fixed at "2" under the 58N law. Otherwise it is resolved
                // from the three period parameters as they stand after the clearing above.
                String payType = DocumentUtils2.isLaw58NActive() ? "2" : DocumentUtils2.resolveTypeCode(this.document.taxPeriodParam1,
                        this.document.taxPeriodParam2, this.document.taxPeriodParam3);
                this.document.setFieldValue(payType, "TaxPayType");

                //  Получить из справочника параметр периода
                String paramName = DocumentUtils2.findTaxPeriodValue(period);
                this.document.setFieldValue(paramName != null ? paramName : "",
                        "TaxPeriodParamDict");
            }

            // This runs after the calculation type has been settled, including the normalization
            // above, so the template and system name match the final type.
            setDocumentNDSParams();

            // Type 2 orders drop every tax field at the very end. This overrides any tax values
            // copied from base or from the statement.
            if (this.document.paymentType == 2)
                clearTaxFields();

            return document;
        }
    }

    /**
     * Each tax field is set in two ways: the Java field is assigned directly and setFieldValue is
     * called with the same empty value. Later code reads the Java fields, so both are written.
     */
    private void clearTaxFields() {
        //  кбк
        this.document.cbcCode = "";
        this.document.setFieldValue("", "CBCcode");
        //  окато
        this.document.okatoCode = "";
        this.document.setFieldValue("", "OKATOcode");
        this.document.stat1256 = "";
        this.document.setFieldValue("", "Stat1256");
        this.document.taxPeriodParam1 = "";
        this.document.setFieldValue("",
                "TaxPeriodParam1");
        this.document.taxPeriodParam2 = "";
        this.document.setFieldValue("",
                "TaxPeriodParam2");
        this.document.taxPeriodParam3 = "";
        this.document.setFieldValue("",
                "TaxPeriodParam3");

        this.document.docDateParam1 = "";
        this.document.setFieldValue("",
                "DocDateParam1");
        this.document.docDateParam2 = "";
        this.document.setFieldValue("",
                "DocDateParam2");
        this.document.docDateParam3 = "";
        this.document.setFieldValue("",
                "DocDateParam3");

        this.document.docNumParam1 = "";
        this.document.setFieldValue("",
                "DocNumParam1");
        this.document.docNumParam2 = "";
        this.document.setFieldValue("",
                "DocNumParam2");

        //  Основание
        this.document.payGrndParam = "";
        this.document.setFieldValue("",
                "PayGrndParam");
    }

    /**
     * Writes only the receiver's name, INN, KPP and account from the statement entry. The bank
     * fields are handled separately by the callers.
     */
    private void fillReceiverByStatementDoc(StatementDoc statementDoc) {
        this.document.setFieldValue(statementDoc.contractor, "Receiver");
        this.document.setFieldValue(statementDoc.innContractor, "ReceiverINN");
        this.document.setFieldValue(statementDoc.kpp, "ReceiverKPP");
        this.document.setFieldValue(statementDoc.accountNumber, "ReceiverAccount");
    }

    /**
     * The account is chosen in order of precedence. If the filter leaves exactly one account, that
     * account is used whatever the action. Otherwise the base order's payer account is looked up
     * among the current customer's accounts. Otherwise, for REPEAT_PAYMENT or BACK_PAYMENT, the
     * statement's account is looked up as a linked account. In every other case the result is
     * null.
     */
    private Account findAccount(BankData bank, String action, PaymentOrder base, StatementDoc statementDoc) {
        //  Если подходит только один счёт, выбрать его
        ArrayList<Account> accounts = DocumentUtils2.filterAccounts(bank, DocumentUtils2.buildAccountSelectionArgs());
        if (accounts.size() == 1) {
            return accounts.get(0);
        } else if (base != null) {
            return bank.findAccountInCustomer(base.payerAccount, AccountUtils.getCurrentCustomerId());
        } else if (statementDoc != null && ("REPEAT_PAYMENT".equals(action) || "BACK_PAYMENT".equals(action))) {
            return bank.findLinkedAccount(statementDoc.accountNumber, AccountUtils.getCurrentCustomerId());
        } else {
            return null;
        }
    }

    /**
     * Copies the receiver bank's correspondent account, type, place type, place and BIC from the
     * bank reference values. The name is written by fillReceiverBankName, because it depends on
     * the law flag.
     */
    private void fillReceiverBank(ContentValues details) {
        this.document.setFieldValue(details.getAsString("CorrAccount"), "ReceiverCorrAccount");
        this.document.setFieldValue(details.getAsString("Type"), "ReceiverBankType");
        this.document.setFieldValue(details.getAsString("PlaceType"), "ReceiverPlaceType");
        this.document.setFieldValue(details.getAsString("Place"), "ReceiverPlace");
        this.document.setFieldValue(details.getAsString("BIC"), "ReceiverBIC");
    }


    /**
     * Uses GluedName only when isLawActive is true and the glued name is non-empty. Otherwise the
     * plain Name is used.
     */
    private void fillReceiverBankName(ContentValues details, boolean isLawActive) {

        String gluedName = details.getAsString("GluedName");
        String receiverBankName = isLawActive && !TextUtils.isEmpty(gluedName) ? gluedName : details.getAsString("Name");
        this.document.setFieldValue(receiverBankName, "ReceiverBankName");
    }


    /**
     * Does nothing if no calculation type matches the document's type and system name. On a match,
     * it writes the ground template text for that type, and the match's system name or, if that is
     * empty, a name derived from the type code.
     */
    private void setDocumentNDSParams() {
        NDSCalculationType ndsCalculationType = DocumentUtils2.findNdsCalculationType(this.document.ndsCalculationType, this.document.ndsSystemName);
        if (ndsCalculationType != null) {
            this.document.setFieldValue(DocumentUtils2.paymentGroundText(MBSClient.instance, this.document.ndsCalculationType), "NDSTemplate");
            this.document.setFieldValue(TextUtils.isEmpty(ndsCalculationType.systemName) ? DocumentUtils2.vatCodeName(this.document.ndsCalculationType) : ndsCalculationType.systemName, "NDSSystemName");
        }
    }

    @Override
    public PaymentOrder getDocument() {
        return document;
    }

    @Override
    public void setDocument(PaymentOrder document) {
        this.document = document;
    }
}
