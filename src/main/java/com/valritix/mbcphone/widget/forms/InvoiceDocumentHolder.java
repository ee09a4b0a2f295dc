/*
 * Produces the Invoice that an edit form works on, and keeps it for getDocument and setDocument.
 * An OutgoingInvoice is a Bill and any other type is an ActOfAcceptance. requestType decides the
 * source: EDIT adopts the given document unchanged, NEW or a null source creates an empty one, and
 * any other value copies the given document. For every type except EDIT the header and receiver
 * fields are then reset from the current customer. Bills not made from a template or by ADD also
 * get bank details from the current account's branch.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.ActOfAcceptance;
import com.valritix.mbcphone.structures.Bill;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;
import com.valritix.mbcphone.structures.Invoice;

import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.CustomerBranch;

public class InvoiceDocumentHolder implements IDocumentHolder<Invoice> {

    private Invoice document;

    public Invoice createDocument(Invoice document, String documentType, String recordId, long date, BankData bankData, String requestType) {
        // With the default account there is no card account, so the branch is null and every bank
        // field below becomes "".
        boolean isDefault = AccountUtils.isDefaultAccount(AccountUtils.getCurrentAccountId());
        Account cardAccount = isDefault ? null : bankData.findAccountById(AccountUtils.getCurrentAccountId());
        CustomerBranch relation = cardAccount != null ? bankData.getRelation(cardAccount.accountType) : null;
        Branch cardBranch = relation != null ? relation.branch : null;
        // The customer must resolve for any non-EDIT request, since its fields are read without a
        // null check.
        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
        if ("EDIT".equals(requestType)) {
            this.document = document;
        } else if (!"NEW".equals(requestType) && document != null) {
            if ("OutgoingInvoice".equals(documentType)) {
                this.document = new Bill((Bill) document);
                // After the copy constructor, the receiver bank fields and PayUpToDate are set
                // again explicitly from the source Bill.
                this.document.setFieldValue(((Bill) document).getStringValue("ReceiverBankCorrAccount"), "ReceiverBankCorrAccount");
                this.document.setFieldValue(((Bill) document).getStringValue("ReceiverBankBic"), "ReceiverBankBic");
                this.document.setFieldValue(((Bill) document).getStringValue("ReceiverBankName"), "ReceiverBankName");
                this.document.setFieldValue(((Bill) document).getStringValue("ReceiverAccount"), "ReceiverAccount");
                this.document.setFieldValue(((Bill) document).getLongValue("PayUpToDate"), "PayUpToDate");
            } else {
                this.document = new ActOfAcceptance((ActOfAcceptance) document);
            }
        } else {
            this.document = "OutgoingInvoice".equals(documentType) ? new Bill() : new ActOfAcceptance();
        }
        // Non-EDIT documents start over: status 0, the given record id as the number (or "" if
        // null), the given date, and the current customer as receiver.
        if (!"EDIT".equals(requestType)) {
            this.document.setFieldValue(0, "Status");
            this.document.setFieldValue(recordId != null ? recordId : "", "DocumentNumber");
            this.document.setFieldValue(customer.bankRecordId, "CustomerBankRecordID");
            this.document.setFieldValue(date, "DocumentDate");
            this.document.setFieldValue(customer.inn, "ReceiverINN");
            this.document.setFieldValue(customer.kpp, "ReceiverKPP");
            this.document.setFieldValue(customer.shortName, "ReceiverName");
            CustomerAddress address = customer.findAddress("juridical");
            // Stores the addressType of the customer's "juridical" address, or "" when the
            // customer has none.
            this.document.setFieldValue(address == null ? "" : address.addressType, "ReceiverJurAddress");
            // For example, NEW with OutgoingInvoice yields a fresh Bill that takes its bank
            // details from the card branch. ADD and NEW_FROM_TEMPLATE keep whatever the copied or
            // new Bill already had.
            if (this.document instanceof Bill && !"NEW_FROM_TEMPLATE".equals(requestType) && !"ADD".equals(requestType)) {
                this.document.setFieldValue(cardBranch != null ? cardBranch.bankRecordId : "", "BranchBankRecordID");
                this.document.setFieldValue(cardBranch != null ? cardBranch.bic : "", "ReceiverBankBic");
                this.document.setFieldValue(cardBranch != null ? cardBranch.corrAccount : "", "ReceiverBankCorrAccount");
                this.document.setFieldValue(cardBranch != null ? cardBranch.paymentName : "", "ReceiverBankName");
                this.document.setFieldValue(cardAccount != null ? cardAccount.branchName : "", "ReceiverAccount");
            }
        }
        return this.document;
    }

    @Override
    public Invoice getDocument() {
        return document;
    }

    @Override
    public void setDocument(Invoice document) {
        this.document = document;
    }
}
