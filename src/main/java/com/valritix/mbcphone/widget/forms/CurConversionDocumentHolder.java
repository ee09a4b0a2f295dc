/*
 * Builds and fills a currency-conversion document for a form. createDocument picks the base
 * document from the action id: EDIT keeps the given one, NEW or a null input starts blank, and any
 * other action copies a fixed set of fields from the given document. It stores that document in
 * the held field and, unless editing, resets header fields. It then fills either the deal data
 * from an ExchangeDealInfo or a rate hint and account ids found by lookups. Both private helpers
 * write through the held field, so it must be set before they run.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeDealType;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.model.PayerType;
import app.model.PaymentType;
import app.model.TransferDirection;

public class CurConversionDocumentHolder implements IDocumentHolder<CurConversion> {

    /**
     * Replaced by createDocument or setDocument. Both fill helpers write into it, so it must be
     * non-null before either of them is called.
     */
    private CurConversion document;

    /**
     * Looks up one account per currency with DocumentUtils2.findExchangeAccount and stores each
     * account's bank record id. A lookup that finds nothing writes an empty string to that id
     * field.
     */
    private void fillAccountIds(String bankRecordId, String debitCurrencyISO,
                                String creditCurrencyISO,
                                PayerType clientStatus) {
        // The lookup type for the credit account depends on client status. OTHER uses
        // TRANSFER_TO_ANOTHER_BANK, and any other status, including null, uses CREDIT. The debit
        // lookup always uses DEBIT.
        PaymentType creditAccountType = clientStatus == PayerType.OTHER
            ? PaymentType.TRANSFER_TO_ANOTHER_BANK
            : PaymentType.CREDIT;

        BaseDictionaryData debitAccount = DocumentUtils2.findExchangeAccount(debitCurrencyISO, "AccountNumber",
                                                                             bankRecordId, PaymentType.DEBIT);

        BaseDictionaryData creditAccount =
            DocumentUtils2.findExchangeAccount(creditCurrencyISO, "AccountNumber", bankRecordId, creditAccountType);

        document.setFieldValue(debitAccount != null ? debitAccount.bankRecordId : "", "DebitAccountId");
        document.setFieldValue(creditAccount != null ? creditAccount.bankRecordId : "", "CreditAccountId");
    }

    /**
     * Copies the amounts, rates and params of a deal into the document and records hashes of those
     * params. info.params must be non-null, because it is read without a check.
     */
    private void fillDealInfo(ExchangeDealInfo info) {
        Double amountDebited = info.amount;
        Double amountCredited = info.equivalent;
        ExchangeDealParams params = info.params;
        PayerType clientStatus = params.status;
        String toDebit = params.currencyBuy;
        String toCredit = params.rateType;
        String dealTypeId = params.dealType;

        // The message and error code are cleared only when at least one amount is present and the
        // rate has both bid and ask. For example, amount 100.0 with bid and ask set gives "" for
        // both. A null askRate keeps info.tradeLimitMessage and info.errorCode.
        boolean isAmountModified = amountDebited != null || amountCredited != null;
        boolean isRateUpdated = info.rate != null && info.rate.bidRate != null && info.rate.askRate != null;

        String warningText = isAmountModified && isRateUpdated ? "" : info.tradeLimitMessage;
        String checkDataErrorCode = isAmountModified && isRateUpdated ? "" : info.errorCode;
        // The same hash goes into both the last-received and last-sent params slots, so right
        // after filling the two values are equal.
        String paramsHash = String.valueOf(params.computeHash());
        TransferDirection transferDirection = params.accountType;
        // The direction is stored as its enum ordinal in text, so the first constant becomes "0".
        // A null direction becomes "".
        String fromDebit = transferDirection != null ? String.valueOf(transferDirection.ordinal()) : "";
        // A second params object is rebuilt from the deal fields and the current amounts, with
        // null as the seventh argument. Its hash, not the hash of info.params, becomes
        // LastReceivedDealDataHash.
        ExchangeDealParams paramsCompare = DocumentUtils2.buildExchangeDealParams(dealTypeId,
                                                                                  params.currencySell,
                                                                                  toDebit,
                                                                                  toCredit,
                                                                                  amountDebited,
                                                                                  amountCredited,
                                                                                  null,
                                                                                  clientStatus);

        document.setFieldValue(amountDebited, "AmountDebet");
        document.setFieldValue(amountCredited, "DocSum");
        // Both rates are written only when both are present. Otherwise both fields are set to null
        // together.
        document.setFieldValue(isRateUpdated ? info.rate.bidRate : null, "RateDebit");
        document.setFieldValue(isRateUpdated ? info.rate.askRate : null, "RateCredit");

        document.setFieldValue(fromDebit, "FromDebit");
        document.setFieldValue(dealTypeId, "BranchBankRecordID");
        document.setFieldValue(toDebit, "DebitAccountId");
        document.setFieldValue(toCredit, "CreditAccountId");
        document.setFieldValue(info.items, "Rates");
        document.setFieldValue(warningText, "RatesWarningText");
        document.setFieldValue(checkDataErrorCode, "CheckDataErrorCode");
        document.setFieldValue(paramsHash, "LastReceivedDealParamsHash");
        document.setFieldValue(paramsHash, "LastSentDealParamsHash");
        document.setFieldValue(String.valueOf(paramsCompare.computeHash()), "LastReceivedDealDataHash");
    }

    /**
     * Returns the same object that it stores as the held document. dealType must be non-null,
     * because every path reads its bankRecordId.
     */
    public CurConversion createDocument(
        CurConversion initialDocument,
        String docNumber,
        long docDate,
        ExchangeDealType dealType,
        ExchangeDealInfo dealInfo,
        String actionId) {

        CurConversion result = initialDocument;

        // For example, actionId "COPY" with a non-null initialDocument takes the copy branch.
        // "NEW" always starts blank, even when an initial document is given. "EDIT" reuses
        // initialDocument unchanged.
        if (!"EDIT".equals(actionId)) {
            if ("NEW".equals(actionId) || initialDocument == null) {
                result = new CurConversion();
            } else {
                // After the copy constructor, the metadata is reloaded and the listed fields are
                // set again one by one from the source. Rounded fields are cleared last, after all
                // values are in place.
                result = new CurConversion(initialDocument);
                result.loadMetadata("CurConversion");

                result.setFieldValue(initialDocument.getStringValue("CustomerBankRecordID"), "CustomerBankRecordID");
                result.setFieldValue(initialDocument.getStringValue("BranchBankRecordID"), "BranchBankRecordID");
                result.setFieldValue(initialDocument.getStringValue("CurrCodeISODebet"), "CurrCodeISODebet");
                result.setFieldValue(initialDocument.getStringValue("CurrCodeDebet"), "CurrCodeDebet");
                result.setFieldValue(initialDocument.getStringValue("AccountDebet"), "AccountDebet");
                result.setFieldValue(initialDocument.getStringValue("DebetBankBIC"), "DebetBankBIC");
                result.setFieldValue(initialDocument.getStringValue("DebetBankBIC"), "CreditBankBIC");
                result.setFieldValue(initialDocument.getStringValue("AccountCredit"), "AccountCredit");
                result.setFieldValue(initialDocument.getStringValue("CurrCodeISO"), "CurrCodeISO");
                result.setFieldValue(initialDocument.getStringValue("DocSumCurrency"), "DocSumCurrency");
                result.setFieldValue(initialDocument.getStringValue("DebetBankName"), "DebetBankName");
                result.setFieldValue(initialDocument.getStringValue("CreditBankName"), "CreditBankName");
                result.setFieldValue(initialDocument.getStringValue("SenderOfficials"), "SenderOfficials");
                result.setFieldValue(initialDocument.getStringValue("PhoneOfficials"), "PhoneOfficials");
                result.setFieldValue(initialDocument.getStringValue("AddInfo"), "AddInfo");
                result.setFieldValue(initialDocument.getStringValue("DealTypeId"), "DealTypeId");
                result.setFieldValue(initialDocument.getStringValue("DealTypeName"), "DealTypeName");
                result.setFieldValue(initialDocument.getStringValue("TransferType"), "TransferType");
                result.setFieldValue(initialDocument.getStringValue("FromDebit"), "FromDebit");
                result.setFieldValue(initialDocument.getStringValue("RateSource"), "RateSource");
                result.setFieldValue(initialDocument.getStringValue("ExchangeType"), "ExchangeType");
                result.setFieldValue(initialDocument.getStringValue("CreatedInMobileApp"), "CreatedInMobileApp");
                result.setFieldValue(initialDocument.getStringValue("Instrument"), "Instrument");
                result.setFieldValue(initialDocument.getStringValue("Tenor"), "Tenor");
                result.setFieldValue(initialDocument.getStringValue("CurrFirst"), "CurrFirst");
                result.setFieldValue(initialDocument.getStringValue("CurrSecond"), "CurrSecond");
                result.clearRoundedFields();
            }
        }

        // Must come before fillDealInfo or fillAccountIds, because both write through
        // this.document.
        this.document = result;

        // Runs for new and copied documents alike. The status becomes 0, a null number becomes "",
        // and the customer is always the current one, even if a different id was copied above.
        if (!"EDIT".equals(actionId)) {
            this.document.setFieldValue(0, "Status");
            this.document.setFieldValue(docNumber != null ? docNumber : "", "DocumentNumber");
            this.document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
            this.document.setFieldValue(docDate, "DocumentDate");
            this.document.setFieldValue(dealType.bankRecordId, "DealTypeId");
            this.document.setFieldValue(dealType.name, "DealTypeName");
        }

        // Without deal info, the hint and account lookups use the document's own AccountDebet,
        // AccountCredit and TransferType values. AccountDebet and AccountCredit are passed as the
        // debit and credit currency arguments.
        if (dealInfo != null) {
            fillDealInfo(dealInfo);
        } else {
            String accountDebet = this.document.getStringValue("AccountDebet");
            String accountCredit = this.document.getStringValue("AccountCredit");
            PayerType clientStatus = DocumentUtils2.parsePayerType(this.document.getStringValue("TransferType"));
            String warningText =
                DocumentUtils2.exchangeRateHint(dealType, accountDebet, accountCredit, clientStatus);

            this.document.setFieldValue(warningText, "RatesWarningText");
            fillAccountIds(dealType.bankRecordId, accountDebet, accountCredit,
                           clientStatus);
        }

        return document;
    }

    @Override
    public CurConversion getDocument() {
        return document;
    }

    @Override
    public void setDocument(CurConversion document) {
        this.document = document;
    }
}
