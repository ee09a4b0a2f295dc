/*
 * Builds and refreshes a reference petition document and keeps it as the held document.
 * createDocument picks a starting document by subtype: it edits the source in place, starts blank,
 * or copies the source. It then sets the header fields and runs setupBranch and
 * addReferenceParams, which syncs custom fields and accounts. The contract hint fill and the
 * agreement texts follow, and every step writes into the shared document field. The reference
 * parameters must be supplied through setReferenceParams first, because addReferenceParams,
 * setupRequisites and setupAccounts read them without a null check.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.DeliveryType;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.structures.ReferencePetition;

import app.database.CursorMapper;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FieldType;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ReferencePetitionDocumentHolder implements IDocumentHolder<ReferencePetition> {

    /**
     * Held document. createDocument replaces it, and every private helper reads and writes it, so
     * they only work after that assignment.
     */
    private ReferencePetition document;
    /**
     * Parameters of the selected reference type. They are read unconditionally while building the
     * document, so they must be non-null before createDocument.
     */
    private ReferenceParams referenceParams;

    @Override
    public ReferencePetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(ReferencePetition document) {
        this.document = document;
    }

    public ReferencePetition createDocument(ReferencePetition sourceDoc, String newDocNumber, long date, BankData bankData, String docSubtype) {
        ReferencePetition doc;
        // EDIT reuses sourceDoc itself, so every later step mutates the caller's object. NEW, or
        // any subtype with a null source, starts blank, and any other subtype copies the source.
        if ("EDIT".equals(docSubtype)) {
            doc = sourceDoc;
        } else if ("NEW".equals(docSubtype) || sourceDoc == null) {
            doc = new ReferencePetition();
        } else {
            // In the copy path, metadata is loaded first and then each listed field is copied one
            // by one from the source.
            doc = new ReferencePetition(sourceDoc);
            doc.loadMetadata("ReferencePetition");
            doc.setFieldValue(sourceDoc.getStringValue("BranchName"), "BranchName");
            doc.setFieldValue(sourceDoc.getStringValue("BranchBIC"), "BranchBIC");
            doc.setFieldValue(sourceDoc.getStringValue("ReferenceTypeName"), "ReferenceTypeName");
            doc.setFieldValue(sourceDoc.getStringValue("ReferenceTypeID"), "ReferenceTypeID");
            doc.setFieldValue(sourceDoc.getIntValue("InArchive"), "InArchive");
            doc.setFieldValue(sourceDoc.getStringValue("ReferenceDesc"), "ReferenceDesc");
            doc.setFieldValue(sourceDoc.getStringValue("DeliveryTime"), "DeliveryTime");
            doc.setFieldValue(sourceDoc.getStringValue("Price"), "Price");
            doc.setFieldValue(sourceDoc.getStringValue("AdditionalInfo"), "AdditionalInfo");
            doc.setFieldValue(sourceDoc.getStringValue("DeliveryId"), "DeliveryId");
            doc.setFieldValue(sourceDoc.getStringValue("DeliveryName"), "DeliveryName");
            doc.setFieldValue(sourceDoc.getLongValue("PeriodFrom"), "PeriodFrom");
            doc.setFieldValue(sourceDoc.getLongValue("PeriodTo"), "PeriodTo");
            doc.setFieldValue(sourceDoc.getLongValue("OperationDate"), "OperationDate");
            doc.setFieldValue(sourceDoc.getStringValue("Executor"), "Executor");
            doc.setFieldValue(sourceDoc.getStringValue("DeliveryBranchName"), "DeliveryBranchName");
            doc.setFieldValue(sourceDoc.getStringValue("DeliveryAddress"), "DeliveryAddress");
            List<String> sourceAccountsList = (List<String>) sourceDoc.getMetaField("Accounts").value;
            // An empty source list is stored as null rather than as an empty list. A non-empty one
            // is copied, so the later retainAll in setupAccounts cannot change the source's list.
            ArrayList<String> destAccountsList =
                    (sourceAccountsList == null || sourceAccountsList.isEmpty())
                            ? null
                            : new ArrayList<String>(sourceAccountsList);
            doc.setFieldValue(destAccountsList, "Accounts");
            List<CustomField> sourceCfList = (List<CustomField>) sourceDoc.getMetaField("AddParams").value;
            ArrayList<CustomField> destCfList = null;
            if (sourceCfList != null && !sourceCfList.isEmpty()) {
                destCfList = new ArrayList<CustomField>(sourceCfList.size());
                for (CustomField sourceCf : sourceCfList) {
                    // Each custom field is cloned, so setupRequisites and
                    // fillDboContractFieldsIfNeeded can change fields in place without touching
                    // the source document.
                    destCfList.add(sourceCf.clone());
                }
            }
            doc.setFieldValue(destCfList, "AddParams");

        }
        document = doc;
        // Only new and copied documents get a fresh status of 0, a document number (an empty
        // string when none is given) and the current customer; an edited document keeps its own
        // values.
        if (!"EDIT".equals(docSubtype)) {
            document.setFieldValue(0, "Status");
            String docNumber = (newDocNumber == null) ? "" : newDocNumber;
            document.setFieldValue(docNumber, "DocumentNumber");
            document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
        }
        // The date is written in every mode, including EDIT.
        document.setFieldValue(date, "DocumentDate");
        // Order matters: setupBranch fills the branch fields first, then addReferenceParams
        // filters accounts using document.branchBankRecordId. The contract lookup runs after
        // template fields are appended, so newly added DBO_CONTRACT fields are filled too.
        setupBranch(bankData);
        addReferenceParams(docSubtype, bankData);
        fillDboContractFieldsIfNeeded(docSubtype);
        fillAgreementData();
        return document;
    }

    private void addReferenceParams(String docSubtype, BankData bankData) {
        // In EDIT the delivery type and reference type id stay as stored. The name, description,
        // price, delivery time, custom fields and accounts below are refreshed in every mode.
        if (!"EDIT".equals(docSubtype)) {
            DeliveryType deliveryType = null;
            String deliveryBankRecordId = referenceParams.deliveryAddress;
            if (!TextUtils.isEmpty(deliveryBankRecordId)) {
                // The delivery lookup runs only when the address id is non-empty and the encrypted
                // database is open. Otherwise deliveryType stays null, and DeliveryId and
                // DeliveryName keep whatever the document already had.
                if (MBSClient.instance.isDatabaseOpen()) {
                    deliveryType = (DeliveryType) MBSClient.instance.encryptedDatabase.findStructure(
                            "DeliveryType", "BankRecordID", deliveryBankRecordId);
                }
            }
            if (deliveryType != null) {
                document.setFieldValue(deliveryType.bankRecordId, "DeliveryId");
                document.setFieldValue(deliveryType.getStringValue("Name"), "DeliveryName");
            }
            document.setFieldValue(referenceParams.referenceId, "ReferenceTypeID");
        }
        // Название текущей справки
        document.setFieldValue(referenceParams.referenceName, "ReferenceTypeName");
        document.setFieldValue(referenceParams.referenceCode, "ReferenceDesc");
        document.setFieldValue(referenceParams.deliveryPhone, "Price");
        // Срок доставки справки
        document.setFieldValue(referenceParams.deliveryName, "DeliveryTime");

        setupRequisites();
        setupAccounts(bankData);

        // Non-urgent references get an empty AdditionalInfo, and non-delivered references lose
        // both period bounds, so such values copied from a source document do not carry over.
        if (!referenceParams.isUrgent) {
            document.setFieldValue("", "AdditionalInfo");
        }
        if (!referenceParams.isDelivered) {
            document.setFieldValue(null, "PeriodFrom");
            document.setFieldValue(null, "PeriodTo");
        }
    }

    /**
     * Синхронизирует настраиваемые поля документа с полями из параметров справки.
     */
    private void setupRequisites() {
        List<CustomField> docFields = (List<CustomField>) document.getMetaField("AddParams").value;
        if (docFields == null) {
            docFields = new ArrayList<CustomField>();
        }
        // The template map is a copy, so entries can be removed below without touching
        // referenceParams.customFields. A null map counts as no template fields, which removes
        // every document field.
        Map<String, CustomField> templateFields =
                (referenceParams.customFields == null)
                        ? Collections.<String, CustomField>emptyMap()
                        : new HashMap<String, CustomField>(referenceParams.customFields);
        // Example: document fields A and B with template fields B and C give B updated, A removed
        // and C appended. The appended entries are the same objects held in
        // referenceParams.customFields, since the HashMap copy is shallow.
        for (ListIterator<CustomField> iterator = docFields.listIterator(); iterator.hasNext();) {
            CustomField docField = iterator.next();
            // Matching is by name. A document field found in the template takes its validation and
            // display attributes, and the template entry is removed from the map so only unmatched
            // template fields remain for the append.
            CustomField templateField = templateFields.get(docField.name);
            if (templateField != null) {
                docField.required = templateField.required;
                docField.length = templateField.length;
                docField.label = templateField.label;
                docField.mask = templateField.mask;
                docField.regex = templateField.regex;
                docField.format = templateField.format;
                docField.errorMessage = templateField.errorMessage;
                // The hint is replaced only when the field type changes, so a hint already on the
                // document survives while the type stays the same.
                if (docField.fieldType != templateField.fieldType) {
                    docField.fieldType = templateField.fieldType;
                    docField.hint = templateField.hint;
                }
                templateFields.remove(templateField.name);
            } else {
                // Удаляем поле, которого нет в шаблоне.
                iterator.remove();
            }
        }
        // Добавляем новые поля из шаблона.
        docFields.addAll(templateFields.values());
        document.setFieldValue(docFields, "AddParams");
    }

    /**
     * Оставляет в документе только те счета, которые доступны для справки.
     */
    private void setupAccounts(BankData bankData) {
        // Accounts are filtered by DocumentUtils2 using the document's current branch and the
        // reference parameters.
        Bundle options = DocumentUtils2.buildReferenceArgs(document.branchBankRecordId, null, referenceParams);
        ArrayList<Account> validAccounts = DocumentUtils2.filterAccounts(bankData, options);

        // A non-archived reference, or one with no valid accounts, ends with Accounts cleared to
        // null.
        if (!referenceParams.isArchived || validAccounts.isEmpty()) {
            document.setFieldValue(null, "Accounts");
        }
        List<String> docAccountNumbers = (List<String>) document.getMetaField("Accounts").value;
        // For an archived reference, the list is reconciled when at most one account is valid or
        // the document already has accounts. With two or more valid accounts and none chosen, the
        // field stays empty for the user to pick.
        if (referenceParams.isArchived && (validAccounts.size() <= 1 ||
                ((docAccountNumbers != null) && !docAccountNumbers.isEmpty()))) {
            ArrayList<String> validNumbers = new ArrayList<String>(validAccounts.size());
            for (Account account : validAccounts) {
                validNumbers.add(account.branchName);
            }
            if (docAccountNumbers != null) {
                // retainAll drops stored entries not among the valid values, changing the list
                // held by the document in place.
                docAccountNumbers.retainAll(validNumbers);
            }
            // Example: one valid value X and a stored list [Y] give [X], and a stored null also
            // gives [X]. With valid X and Z and a stored [X, Y], the result is [X].
            if (validNumbers.size() == 1) {
                if (docAccountNumbers == null) {
                    docAccountNumbers = new ArrayList<String>(1);
                }
                String newAccountNumber = validNumbers.get(0);
                if (!docAccountNumbers.contains(newAccountNumber)) {
                    docAccountNumbers.add(newAccountNumber);
                }
            }
            document.setFieldValue(docAccountNumbers, "Accounts");
        }
    }

    /**
     * Подставляет номер договора ДБО в настраиваемые поля типа DBO_CONTRACT,
     * если для клиента и подразделения найдена ровно одна привязка договора.
     */
    private void fillDboContractFieldsIfNeeded(String docSubtype) {
        List<CustomField> docCustomFields = (List<CustomField>) document.getMetaField("AddParams").value;
        // Skipped for EDIT and when the document has no custom fields.
        if (!"EDIT".equals(docSubtype) && (docCustomFields != null)) {
            CursorMapper dataMapper = MBSClient.instance.encryptedDatabase;
            ContractBindingInfo binding = null;
            // The binding is loaded only when exactly one ContractBindingInfo row matches this
            // customer and branch. Zero or several matches leave the hints untouched.
            if (dataMapper.countRows("ContractBindingInfo", "CustomerBankRecordID = ? AND BranchBankRecordID = ?",
                    new String[] {document.customerBankRecordId, document.branchBankRecordId})
                        == 1) {
                binding = dataMapper.findContractBindingInfo(
                        document.customerBankRecordId, document.branchBankRecordId);
            }
            if (binding != null) {
                for (CustomField customField : docCustomFields) {
                    if (customField.fieldType == FieldType.DBO_CONTRACT) {
                        // Every DBO_CONTRACT field gets the contract number as its hint,
                        // overwriting any existing hint.
                        customField.hint = binding.contractNumber;
                    }
                }
            }
        }
    }

    private void setupBranch(BankData bankData) {
        String sourceBranchRecordId = document.branchBankRecordId;

        // Only branches that pass both license filters are candidates.
        Bundle options = new Bundle(2);
        options.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        options.putBoolean("onlyWithReferencesLicense", true);
        List<Branch> branches = DocumentUtils2.filterBranches(bankData, options);

        Branch selectedBranch = null;

        // Выбираем текущее подразделение.
        for (Branch branch : branches) {
            // The loop does not break, so if several branches share the id the last one wins. A
            // null current id never matches.
            if (branch.bankRecordId.equals(sourceBranchRecordId)) {
                selectedBranch = branch;
            }
        }

        // Иначе берем первое подразделение из списка.
        if ((selectedBranch == null) && (branches.size() > 0)) {
            selectedBranch = branches.get(0);
        }

        String branchRecordId, branchName, bic;
        if (selectedBranch != null) {
            branchRecordId = selectedBranch.bankRecordId;
            branchName = selectedBranch.nameShort;
            bic = selectedBranch.bic;
        } else {
            // With no eligible branch, all three branch fields are set to empty strings rather
            // than null.
            branchRecordId = branchName = bic = "";
        }
        document.setFieldValue(branchRecordId, "BranchBankRecordID");
        document.setFieldValue(branchName, "BranchName");
        document.setFieldValue(bic, "BranchBIC");
    }

    /**
     * The dialog title comes from the References section of the session settings.
     */
    private String getAgreementTermsHeader() {
        return MBSClient.instance.sessionManager.getSettings()
                .getSetting("References", ConfigKey.REFERENCES_AGREEMENT_DIALOG_TITLE.toString());
    }

    private String getAgreementText() {
        return DocumentUtils2.buildDocSignAgreementText(
                "References", ConfigKey.REFERENCES_AGREEMENT_NAME, ResourceIds.serviceAgreementText);
    }

    /**
     * Runs in every mode, so the agreement header and text are refreshed even when editing an
     * existing document.
     */
    private void fillAgreementData() {
        document.setFieldValue(getAgreementTermsHeader(), "AgreementTermsHeader");
        document.setFieldValue(getAgreementText(), "AgreementText");
    }

    /**
     * Must be called before createDocument, because building the document reads these parameters
     * without a null check.
     */
    public void setReferenceParams(ReferenceParams referenceParams) {
        this.referenceParams = referenceParams;
    }

}
