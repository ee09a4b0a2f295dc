/*
 * Prepares a ReissuePCKeyPetition for the form. In EDIT mode createDocument reuses the given
 * document; otherwise it builds a new one, filling its header and key fields from the stored
 * PcKeyInfo. In both modes it then derives the display texts: key type name, fingerprint yes/no
 * text, organization name and formatted date. For a new document, setPCKeyInfo must be called
 * first, since fillPCKeyInfo reads the key info.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;

import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.migration.PcKeyInfo;
import app.model.BankData;

import java.util.Date;

import tech.brisavik.sdk.core.PcUser;

public class ReissuePCKeyPetitionDocumentHolder implements IDocumentHolder<ReissuePCKeyPetition> {

    private ReissuePCKeyPetition document;
    /**
     * Read only when a new document is created; EDIT mode keeps the key values already stored.
     */
    private PcKeyInfo pcKeyInfo;

    @Override
    public ReissuePCKeyPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(ReissuePCKeyPetition document) {
        this.document = document;
    }

    /**
     * keyObject is cast to PcUser, so a key info holding another object type fails here.
     */
    private void fillPCKeyInfo() {
        document.setFieldValue(pcKeyInfo.alias, "PCKeyId");
        document.setFieldValue(pcKeyInfo.storageKey, "PCKeyUserId");
        document.setFieldValue(pcKeyInfo.getKeyLabel(), "PCKeyName");
        // The type is stored as text and read back below with getIntValue.
        document.setFieldValue(String.valueOf(((PcUser) pcKeyInfo.keyObject).type), "PCKeyType");
        document.setFieldValue(((PcUser) pcKeyInfo.keyObject).created.getTime(), "PCKeyExpirationDate");
        document.setFieldValue(((PcUser) pcKeyInfo.keyObject).isFlagged() ? 1 : 0, "IsWithFingerPrint");
        document.setFieldValue(pcKeyInfo.keyId, "KeyId");
    }

    public ReissuePCKeyPetition createDocument(ReissuePCKeyPetition baseDocument, String newDocumentNumber, long currentDate, BankData bankData, String formMode) {
        // EDIT keeps the stored document, so header values and key fields are not overwritten.
        document = "EDIT".equals(formMode) ? baseDocument : new ReissuePCKeyPetition();

        if (!"EDIT".equals(formMode)) {
            document.setFieldValue(0, "Status");
            document.setFieldValue(newDocumentNumber != null ? newDocumentNumber : "", "DocumentNumber");
            document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
            document.setFieldValue(currentDate, "DocumentDate");

            fillPCKeyInfo();
        }

        // Maps 0 to AES/ECDSA and 1 to GOST; any other number, such as 2, shows as Regular.
        int keyTypeInt = document.getIntValue("PCKeyType");
        document.setFieldValue(
                keyTypeInt == 0 ? "AES/ECDSA" :
                        (keyTypeInt == 1 ? "GOST" : "Regular"),
                "PCKeyTypeName");

        String isWithFingerPrintText = app.bank.SessionService.yesNoText(document.getIntValue("IsWithFingerPrint") == 1);
        document.setFieldValue(isWithFingerPrintText, "IsWithFingerPrintText");

        Customer customer = bankData.findCustomer(document.getStringValue("CustomerBankRecordID"));
        // An unknown customer id leaves the organization name empty.
        document.setFieldValue(customer != null ? customer.shortName : "", "OrganizationName");

        Long expDate = document.getLongValue("PCKeyExpirationDate");
        // A missing date yields empty text rather than a formatted date.
        String expDateText = expDate != null ? DateUtils.formatDate(expDate) : "";
        document.setFieldValue(expDateText, "PCKeyExpirationDateText");

        return document;
    }

    public void setPCKeyInfo(PcKeyInfo pcKeyInfo) {
        this.pcKeyInfo = pcKeyInfo;
    }
}
