/*
 * Specializes the acquiring document holder for mobile acquiring. getNewDocument builds a
 * MobileAcquiring from a template, copying the concession, the agreement fields and, field by
 * field, every cashier. createDocument sets the personal-data agreement flag after the base
 * document is built.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.AcquiringCashier;
import com.valritix.mbcphone.structures.MobileAcquiring;

import app.model.BankData;

import java.util.ArrayList;
import java.util.List;

public class MobileAcquiringDocumentHolder extends AcquiringDocumentHolder {
    @Override
    public Acquiring getNewDocument(Acquiring template) {
        final Acquiring temp = new MobileAcquiring(template);

        temp.setFieldValue(template.getStringField("FixConcession", ""), "FixConcession");

        // CashierSets must hold a non-null list; an empty one gives an empty copy.
        final List<AcquiringCashier> originSets = (List<AcquiringCashier>) template.getMetaField("CashierSets").value;

        final List<AcquiringCashier> cashierSets = new ArrayList<>(originSets.size());
        for (final AcquiringCashier originCashier : originSets) {
            // Each cashier is rebuilt with loaded metadata and six copied fields, so the new
            // document shares no cashier objects with the template.
            final AcquiringCashier cashier = new AcquiringCashier(0);
            cashier.loadMetadata("AcquiringCashier");

            cashier.setFieldValue(originCashier.getStringField("CashierId"), "CashierId");

            cashier.setFieldValue(originCashier.getStringField("Name"), "Name");
            cashier.setFieldValue(originCashier.getStringField("Surname"), "Surname");
            cashier.setFieldValue(originCashier.getStringField("SecondName"), "SecondName");
            cashier.setFieldValue(originCashier.getStringField("Email"), "Email");
            cashier.setFieldValue(originCashier.getStringField("Phone"), "Phone");

            cashierSets.add(cashier);
        }
        temp.setFieldValue(cashierSets, "CashierSets");

        temp.setFieldValue(template.getStringField("AgreementPersFlag", ""), "AgreementPersFlag");

        temp.setFieldValue(template.getStringField("AgreementPersFlagText", ""), "AgreementPersFlagText");

        return temp;
    }

    @Override
    public Acquiring createDocument(
            Acquiring template,
            Acquiring requestDocument,
            String operation,
            BankData branch,
            String instanceId,
            long recordId,
            String mode
    ) {
        // The base call's return value is not used. The document field is edited and returned
        // instead, with the flag set to "1" and its text taken from requestDocument rather than
        // template.
        super.createDocument(template, requestDocument, operation, branch, instanceId, recordId, mode);

        document.setFieldValue("1", "AgreementPersFlag");

        document.setFieldValue(requestDocument.getStringField("AgreementPersFlagText", ""), "AgreementPersFlagText");

        return document;
    }
}
