/*
 * Creates corporate card petition documents and brings their dependent fields in line with
 * dictionary records. For any formActionId other than "EDIT", it creates the subtype that matches
 * the document type, fills header fields and copies the card's details, and for reissue it also
 * fills the delivery fields. For "EDIT" it keeps the caller's document and checks reasons,
 * delivery or the abroad usage type against the dictionaries, clearing references that no record
 * matches. The isNewIC flag, set on each creation call, switches the reissue delivery fields to
 * fixed values instead of lookups.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.document.actions.AccountUtils;
import app.model.BankData;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BlockCorpCardPetition;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardDeliveryType;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.structures.CorpCardServiceReason;
import com.valritix.mbcphone.structures.CorpCardUsingAbroadType;
import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;

public class CorpCardPetitionDocumentHolder implements IDocumentHolder<CorpCardPetition> {

    private CorpCardPetition document;
    /**
     * Set on every createDocument call and read only by the two reissue delivery fillers.
     */
    private boolean          isNewIC;

    public CorpCardPetitionDocumentHolder() {
    }

    /**
     * Maps the four known type strings to their subclasses; any other type string gives null.
     */
    private CorpCardPetition createDocument(String documentType) {
        switch (documentType) {
            case "CorpCardReissue": {
                return new ReissueCorpCardPetition();
            }
            case "CorpCardBlock": {
                return new BlockCorpCardPetition();
            }
            case "CorpCardUnblock": {
                return new UnblockCorpCardPetition();
            }
            case "CorpCardAbroadOperReq": {
                return new UsingAbroadCorpCardPetition();
            }
        }
        return null;
    }

    public CorpCardPetition createDocument(
            String documentNumber,
            String documentType,
            long   currentDate,
            CorpCard card,
            String formActionId,
            CorpCardPetition document,
            boolean isNewIC
    ) {
        this.isNewIC = isNewIC;

        // The literal-first equals also treats a null formActionId as not "EDIT"; for example,
        // "VIEW" creates a new document, while "EDIT" reuses the one passed in.
        if (!"EDIT".equals(formActionId)) {
            this.document = createDocument(documentType);
        } else {
            this.document = document;
        }

        if (!"EDIT".equals(formActionId)) {
            // A new document starts with Status 0, the given date, and "" in place of a null
            // number.
            this.document.setFieldValue(0, "Status");
            this.document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
            this.document.setFieldValue(currentDate, "DocumentDate");
            this.document.setFieldValue(documentNumber != null ? documentNumber : "", "DocumentNumber");

            this.document.setFieldValue(card.getStringValue("BankRecordID"), "CardID");
            this.document.setFieldValue(card.getStringValue("TypeId"), "CardTypeId");
            this.document.setFieldValue(card.getStringValue("Type"), "CardTypeName");
            this.document.setFieldValue(card.getStringValue("CardNumberMasked"), "CardNumber");
            this.document.setFieldValue(card.getStringValue("OwnerNameEmbossed"), "CardEmbossedName");
            this.document.setFieldValue(card.getStringValue("AccountNumber"), "Account");
            this.document.setFieldValue(card.getIntValue("IsDigital"), "DigitalCard");

            // At creation only reissue gets extra filling; the reason fields of block and unblock
            // are checked only on the EDIT path.
            if ("CorpCardReissue".equals(documentType)) {
                fillReissueDeliveryType();
                fillReissueDeliveryBranchName();
            }
        } else {
            setupDocument();
        }

        return this.document;
    }

    @Override
    public CorpCardPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(CorpCardPetition document) {
        this.document = document;
    }

    /**
     * Only reissue has a change-holder flag field; the other name lookups below cover reissue,
     * block and unblock, and all of them return null for other types.
     */
    @Nullable
    private String getIsChangeHolderFieldName() {
        String fieldName = null;
        switch (document.getDocumentType()) {
            case "CorpCardReissue": {
                fieldName = "IsChangeHolderNameReason";
                break;
            }
        }
        return fieldName;
    }

    @Nullable
    private String getReasonIdFieldName() {
        String fieldName = null;
        switch (document.getDocumentType()) {
            case "CorpCardReissue":
            case "CorpCardBlock":
            case "CorpCardUnblock": {
                fieldName = "ReasonId";
                break;
            }
        }
        return fieldName;
    }

    @Nullable
    private String getReasonNameFieldName() {
        String fieldName = null;
        switch (document.getDocumentType()) {
            case "CorpCardReissue":
            case "CorpCardBlock":
            case "CorpCardUnblock": {
                fieldName = "ReasonText";
                break;
            }
        }
        return fieldName;
    }

    @Nullable
    private String getIsOtherReasonFieldName() {
        String fieldName = null;
        switch (document.getDocumentType()) {
            case "CorpCardReissue":
            case "CorpCardBlock":
            case "CorpCardUnblock": {
                fieldName = "AnotherReason";
                break;
            }
        }
        return fieldName;
    }

    /**
     * Looks up ReasonId in the "CCReason" dictionary; if the database is closed or no record
     * matches, the id, name and flags are cleared, otherwise the name and flags are copied from
     * the record and the id stays.
     */
    private void fillReasonFields() {
        String reasonBankRecordId = document.getStringValue(getReasonIdFieldName());
        CorpCardServiceReason reason = !MBSClient.instance.isDatabaseOpen()
                ? null
                : (CorpCardServiceReason) MBSClient.instance.pushController.findRecord("CCReason", "BankRecordID", reasonBankRecordId);

        String isChangeHolderFieldName = getIsChangeHolderFieldName();

        if (reason == null) {
            document.setFieldValue("", getReasonIdFieldName());
            document.setFieldValue("", getReasonNameFieldName());
            document.setFieldValue(0, getIsOtherReasonFieldName());

            if (isChangeHolderFieldName != null) {
                document.setFieldValue(0, isChangeHolderFieldName);
            }
        } else {
            document.setFieldValue(reason.getStringValue("Name"), getReasonNameFieldName());
            document.setFieldValue(reason.getIntValue("IsOtherReason"), getIsOtherReasonFieldName());

            if (isChangeHolderFieldName != null) {
                document.setFieldValue(reason.getIntValue("IsChangeHolderNameReason"), isChangeHolderFieldName);
            }
        }
    }

    private void fillReissueDeliveryType() {
        // For a new card, the delivery id and type name are cleared, the full address gets a fixed
        // text and no address is required.
        if (isNewIC) {
            document.setFieldValue("", "DeliveryId");
            document.setFieldValue("", "DeliveryTypeName");
            document.setFieldValue("\u041e\u0442\u0434\u0435\u043b\u0435\u043d\u0438\u0435 \u0431\u0430\u043d\u043a\u0430", "DeliveryAddressFull");
            document.setFieldValue(0, "IsDeliveryAddressRequired");
        } else {
            String deliveryId = document.getStringValue("DeliveryId");
            // An unknown DeliveryId clears the id and type name and sets the required flag to 0; a
            // found type sets it to 1 only if that type requires an address.
            CorpCardDeliveryType deliveryType = !MBSClient.instance.isDatabaseOpen()
                    ? null
                    : (CorpCardDeliveryType) MBSClient.instance.pushController.findRecord("CCDeliveryType", "BankRecordID", deliveryId);

            document.setFieldValue(deliveryType == null ? "" : deliveryType.name, "DeliveryTypeName");
            document.setFieldValue((deliveryType == null || !deliveryType.isAddressRequired) ? 0 : 1, "IsDeliveryAddressRequired");
            if (deliveryType == null) {
                document.setFieldValue("", "DeliveryId");
            }
        }
    }

    private void fillReissueDeliveryBranchName() {
        if (isNewIC) {
            document.setFieldValue("", "DeliveryBranchId");
            document.setFieldValue("", "DeliveryPlace");
        } else {
            String branchId = document.getStringValue("DeliveryBranchId");

            // An empty branch id leaves DeliveryPlace untouched; otherwise it gets the branch's
            // short name, or null when the database is closed or the branch is not found.
            if (!TextUtils.isEmpty(branchId)) {
                String branchName = null;
                if (MBSClient.instance.isDatabaseOpen()) {
                    BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
                    Branch branch = bankData.findBranch(branchId);
                    if (branch != null) {
                        branchName = branch.nameShort;
                    }
                }

                document.setFieldValue(branchName, "DeliveryPlace");
            }
        }
    }

    private void fillUsingAbroadType() {
        String usingAbroadTypeName = document.getStringValue("UsingAbroadType");
        // The type is matched by Name, not by id; UsingSelectively becomes 1 only for a found
        // record with IsSelectively equal to 1.
        CorpCardUsingAbroadType usingAbroadType = !MBSClient.instance.isDatabaseOpen()
                ? null
                : (CorpCardUsingAbroadType) MBSClient.instance.pushController.findRecord("CCUsingAbroadType", "Name", usingAbroadTypeName);

        boolean isSelectively = usingAbroadType != null && usingAbroadType.getIntValue("IsSelectively") == 1;
        int usingSelectively = isSelectively ? 1 : 0;
        document.setFieldValue(usingSelectively, "UsingSelectively");

        if (usingAbroadType == null) {
            document.setFieldValue("", "UsingAbroadType");
        }

        // For example, a found type with IsSelectively 0 keeps its name but clears the country
        // fields and both dates.
        if (!isSelectively) {
            document.setFieldValue("", "CountryCode");
            document.setFieldValue("", "CountryName");
            document.setFieldValue(null, "FromDate");
            document.setFieldValue(null, "ToDate");
        }
    }

    /**
     * Used on the EDIT path; types other than the four listed are left unchanged.
     */
    private void setupDocument() {
        switch (document.getDocumentType()) {
            case "CorpCardBlock":
            case "CorpCardUnblock": {
                fillReasonFields();
                break;
            }
            case "CorpCardReissue": {
                fillReasonFields();
                fillReissueDeliveryType();
                fillReissueDeliveryBranchName();
                break;
            }
            case "CorpCardAbroadOperReq": {
                fillUsingAbroadType();
                break;
            }
        }
    }
}
