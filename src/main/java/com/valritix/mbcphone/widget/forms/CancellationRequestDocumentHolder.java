/*
 * Holds the cancellation request being edited and fills its fields. createDocument builds a new
 * request or reuses the given one, then stamps the current customer. fillDataForRevoke copies the
 * identity, amount and owner of the document being cancelled. createDocument must run before
 * fillDataForRevoke, which uses the bank data and document it sets.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BasePayDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.Customer;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;

public class CancellationRequestDocumentHolder implements IDocumentHolder<CancellationRequest> {

    private BankData bankData;
    private CancellationRequest document;

    public CancellationRequest createDocument(CancellationRequest baseDocument, BankData bankData, long maxRecNumber, String action) {
        this.bankData = bankData;
        // Only "EDIT" reuses the given document; any other action, null included, starts a new
        // one.
        document = !"EDIT".equals(action) ? new CancellationRequest() : baseDocument;

        if ("NEW".equals(action)) {
            // A new request gets status 0, and the maximum record number is stored as its document
            // date.
            document.setFieldValue(0, "Status");
            document.setFieldValue(maxRecNumber, "DocumentDate");
        }
        String customerId = AccountUtils.getCurrentCustomerId();
        Customer customer = bankData.findCustomer(customerId);

        // An unknown customer leaves the id, name and INN empty.
        document.setCustomerBankRecordId(customer != null ? customer.bankRecordId : "");
        document.setFieldValue(customer != null ? customer.shortName : "", "CustomerName");
        document.setFieldValue(customer != null ? customer.inn : "", "CustomerINN");

        return document;
    }

    @Override
    public CancellationRequest getDocument() {
        return document;
    }

    @Override
    public void setDocument(CancellationRequest baseDocument) {
        document = baseDocument;
    }


    public void fillDataForRevoke(BaseDocument srcDocument, String mandatoryFields, String warningCardId) {

        // A queued payment with a warning card id is cancelled through its warning card. The type
        // then becomes "WarningCard" and the record id becomes the card id; otherwise the source
        // document's own type and id are used.
        boolean isWarning = CancellationRequestFieldsListener.isPaymentInStatusQueued(srcDocument)
                && !TextUtils.isEmpty(warningCardId);

        String docName = isWarning ? "WarningCard" : srcDocument.getDocumentType();
        String docBankRecordId = isWarning ? warningCardId : srcDocument.bankRecordId;

        document.setFieldValue(docName, "CancelDocType");
        document.setFieldValue(srcDocument.documentNumber, "CancelDocNumber");
        document.setFieldValue(srcDocument.documentDate, "CancelDocDate");

        String currCode = "";
        Double amount = null;
        // Only pay documents supply amount and currency. Others write a null amount and an empty
        // currency code.
        if (srcDocument instanceof BasePayDocument) {
            BasePayDocument payDoc = (BasePayDocument) srcDocument;
            amount = DocumentUtils2.getDocumentAmount(payDoc);
            currCode = DocumentUtils2.getDocumentCurrency(payDoc);
        }

        document.setFieldValue(amount, "CancelDocAmount");
        document.setFieldValue(currCode, "CancelDocCurrCode");
        document.setFieldValue(docBankRecordId, "CancelDocBankRecordID");
        document.setFieldValue(mandatoryFields, "CancelDocMandatoryFields");

        document.setBranchBankRecordId(srcDocument.branchBankRecordId);
        document.setCustomerBankRecordId(srcDocument.customerBankRecordId);

        BaseStructure acc = bankData.findBranch(srcDocument.branchBankRecordId);
        Customer c = bankData.findCustomer(srcDocument.customerBankRecordId);

        // An unknown branch or customer gives id 0 and an empty name and INN.
        document.setBranchId(acc != null ? acc.documentId : 0);
        document.setCustomerId(c != null ? c.documentId : 0);
        document.setFieldValue(c != null ? c.shortName : "", "CustomerName");
        document.setFieldValue(c != null ? c.inn : "", "CustomerINN");

        if ("ServiceConnection".equals(srcDocument.getDocumentType())) {
            // A service connection's tariff is copied as text, for example 3 becomes "3".
            int cardTariff = srcDocument.getIntValue("Tariff");
            document.setFieldValue(String.valueOf(cardTariff), "CancelDocTariff");
        }
    }

    public void updateDocumentNumber(String documentNumber) {
        document.setDocumentNumber(documentNumber);
    }
}
