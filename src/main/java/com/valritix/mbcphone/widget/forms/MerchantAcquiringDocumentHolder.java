/*
 * Specializes the acquiring document holder for merchant acquiring. getNewDocument copies the
 * merchant tariff fields from a template into a new MerchantAcquiring, and createDocument applies
 * a subscription default unless the document is being edited.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.MerchantAcquiring;

import app.model.BankData;

public class MerchantAcquiringDocumentHolder extends AcquiringDocumentHolder {
    private final boolean acquiringSubscriptionDefaultValue;

    public MerchantAcquiringDocumentHolder(boolean acquiringSubscriptionDefaultValue) {
        this.acquiringSubscriptionDefaultValue = acquiringSubscriptionDefaultValue;
    }

    /**
     * Missing string fields are copied as empty strings; AcqSubscription is copied as an int.
     */
    @Override
    public Acquiring getNewDocument(Acquiring template) {
        Acquiring temp = new MerchantAcquiring(template);

        temp.setFieldValue(template.getStringField("MiddleRequestId", ""), "MiddleRequestId");

        temp.setFieldValue(template.getStringField("TariffLimit", ""), "TariffLimit");

        temp.setFieldValue(template.getStringField("LimitTerminal", ""), "LimitTerminal");

        temp.setFieldValue(template.getStringField("CostSubscription", ""), "CostSubscription");

        temp.setFieldValue(template.getIntValue("AcqSubscription"), "AcqSubscription");

        temp.setFieldValue(template.getStringField("MinTurn", ""), "MinTurn");

        temp.setFieldValue(template.getStringField("Cost", ""), "Cost");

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
        final Acquiring acquiring = super.createDocument(template, requestDocument, operation, branch, instanceId, recordId, mode);

        // Mode "EDIT" keeps whatever AcqSubscription the base built. Any other mode, including
        // null, sets it to 1 when the constructor flag is true and 0 when it is false.
        if (!"EDIT".equals(mode)) {
            // если не редактирование,
            // установить поле AcqSubscription по значению по умолчанию
            acquiring.setFieldValue(acquiringSubscriptionDefaultValue ? 1 : 0, "AcqSubscription");
        }

        return acquiring;
    }
}
