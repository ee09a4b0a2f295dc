/*
 * Creates the deal request document for the form and keeps it for getDocument and setDocument.
 * "EDIT" reuses the draft itself. Any other mode except "NEW", given a non-null draft, builds a
 * new request from a copy of its fields; otherwise the request is empty. Each false flag then
 * clears one contact field, and every mode other than "EDIT" resets the header, business form and
 * offer fields.
 */
package com.valritix.mbcphone.widget.forms;

import app.document.actions.AccountUtils;
import com.valritix.mbcphone.structures.MyDealRequest;
import app.model.StatusFlags;

public class MyDealRequestDocumentHolder implements IDocumentHolder<MyDealRequest> {
    private MyDealRequest document;

    public MyDealRequest createDocument(MyDealRequest draft, StatusFlags flags, String number, long date, String mode) {
        final MyDealRequest result;
        // In "EDIT" the held document is the draft object itself, modified in place. A null draft
        // is only usable when all three flags are true.
        if ("EDIT".equals(mode)) {
            result = draft;
        } else if (!"NEW".equals(mode) && draft != null) {
            // New request based on a copy of the given one
            result = new MyDealRequest(0);
            result.loadMetadata("MyDealRequest");
            // String fields missing from the draft become "".
            result.setFieldValue(draft.getStringOrDefault("CustomerBankRecordID", ""), "CustomerBankRecordID");
            result.setFieldValue(draft.getStringOrDefault("BranchBankRecordID", ""), "BranchBankRecordID");
            // Status, DocumentNumber, DocumentDate, CustomerBankRecordID, BusinessForm and the
            // three offer fields are set again by the non-edit block below. The copied values that
            // last are the branch, note, organisation, tax system, Employee, contacts and
            // AgreeWithOffer.
            result.setFieldValue(draft.getStringOrDefault("Status", ""), "Status");
            result.setFieldValue(draft.getStringOrDefault("DocumentNumber", ""), "DocumentNumber");
            result.setFieldValue(draft.getStringOrDefault("DocumentDate", ""), "DocumentDate");
            result.setFieldValue(draft.getStringOrDefault("NoteFromBank", ""), "NoteFromBank");
            result.setFieldValue(draft.getStringOrDefault("OrgName", ""), "OrgName");
            result.setFieldValue(draft.getStringOrDefault("BusinessForm", ""), "BusinessForm");
            result.setFieldValue(draft.getStringOrDefault("TaxactionSystem", ""), "TaxactionSystem");
            // Employee is copied as its raw value, not as a string.
            result.setFieldValue(draft.getMetaField("Employee").value, "Employee");
            result.setFieldValue(draft.getStringOrDefault("ManagerName", ""), "ManagerName");
            result.setFieldValue(draft.getStringOrDefault("PhoneNumber", ""), "PhoneNumber");
            result.setFieldValue(draft.getStringOrDefault("Email", ""), "Email");
            result.setFieldValue(draft.getStringOrDefault("AgreeWithOffer", ""), "AgreeWithOffer");
            result.setFieldValue(draft.getStringOrDefault("ShortOfferText", ""), "ShortOfferText");
            result.setFieldValue(draft.getStringOrDefault("ShortTermsLink", ""), "ShortTermsLink");
            result.setFieldValue(draft.getStringOrDefault("FullTermsLink", ""), "FullTermsLink");
        } else {
            result = new MyDealRequest();
        }
        document = result;

        // This applies in every mode: a false active clears ManagerName, a false defaultFlag
        // clears Email, and a false blocked clears PhoneNumber.
        if (!flags.active) {
            result.setFieldValue(null, "ManagerName");
        }
        if (!flags.defaultFlag) {
            document.setFieldValue(null, "Email");
        }
        if (!flags.blocked) {
            document.setFieldValue(null, "PhoneNumber");
        }

        if (!"EDIT".equals(mode)) {
            // A new or copied request starts at status 0, and a null number is stored as "".
            document.setFieldValue(0, "Status");
            document.setFieldValue(number != null ? number : "", "DocumentNumber");
            document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
            document.setFieldValue(date, "DocumentDate");

            // Every request that is not edited gets "LLC" as its business form.
            document.setFieldValue("LLC", "BusinessForm");

            // The offer text and the two terms links come from the flags' description, title and
            // reference.
            document.setFieldValue(flags.description, "ShortOfferText");
            document.setFieldValue(flags.title, "ShortTermsLink");
            document.setFieldValue(flags.reference, "FullTermsLink");
        }

        return document;
    }

    @Override
    public MyDealRequest getDocument() {
        return document;
    }

    @Override
    public void setDocument(MyDealRequest document) {
        this.document = document;
    }
}
