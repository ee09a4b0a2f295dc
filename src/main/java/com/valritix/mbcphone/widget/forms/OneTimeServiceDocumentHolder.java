/*
 * Creates a one-time service document for a form, depending on the open mode, and reconciles it
 * with the selected service type. createDocument picks the document (EDIT reuses the source, NEW
 * or a null source makes an empty one, any other mode copies the source with its lists cloned),
 * sets the common fields, and then runs these steps in order: branch choice, type fields with
 * attachments, custom fields and accounts, the contract number hint, and agreement texts. Every
 * private step reads and changes the shared document field, and most read oneTimeServiceType, so
 * setOneTimeServiceType must be called before createDocument.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import app.model.BankData;
import app.model.ConfigKey;
import app.model.FieldType;
import app.resources.ResourceIds;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.ServiceDocsBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Менеджер метаданных и построения структуры для одноразового сервиса.
 */
public class OneTimeServiceDocumentHolder implements IDocumentHolder<OneTimeService> {

    /**
     * Set by createDocument or setDocument; all private helpers work on this instance.
     */
    private OneTimeService document;
    /**
     * createDocument dereferences this without a null check, so it must be set first.
     */
    private OneTimeServiceType oneTimeServiceType;

    /**
     * For EDIT and COPY the existing data is kept and only brought in line with the type; other
     * modes take the type ID and, when visible, the type's attachment blocks.
     */
    private void addOneTimeServiceType(String action, BankData dataSource) {
        if ("EDIT".equals(action) || "COPY".equals(action)) {
            String contactName = document.getStringValue("ContactPersonName");
            String contactPhone = document.getStringValue("ContactPersonPhone");
            // AddContact is "1" when either contact field has text; for example, an empty name
            // with a filled phone gives "1", and both empty gives "0".
            String addContact = TextUtils.isEmpty(contactName) && TextUtils.isEmpty(contactPhone) ? "0" : "1";
            document.setFieldValue(addContact, "AddContact");
            if (oneTimeServiceType.visible) {
                updateAttachments();
            }
            else {
                // A type without visible attachments drops any attachments carried by an edited or
                // copied document.
                document.setFieldValue(null, "Attachments");
            }

        }
        else {
            document.setFieldValue(oneTimeServiceType.code, "OneTimeServiceTypeID");
            if (oneTimeServiceType.visible) {
                document.setFieldValue(oneTimeServiceType.items, "Attachments");
            }
        }
        document.setFieldValue(oneTimeServiceType.name, "OneTimeServiceTypeName");
        document.setFieldValue(oneTimeServiceType.description, "ServiceDescription");
        // если вложения предусмотрены, но их список пуст, добавить пустой блок
        List<ServiceDocsBlock> attachments = ((List<ServiceDocsBlock>) document.getMetaField("Attachments").value);
        if (oneTimeServiceType.visible && (attachments == null || attachments.isEmpty())) {
            // A mutable list holding one empty block, so the form has a block to show and later
            // code can add to or remove from it.
            document.setFieldValue(new ArrayList<>(Collections.singletonList(new ServiceDocsBlock())), "Attachments");
        }

        // Custom fields and accounts are reconciled last, after the type fields and attachments
        // above.
        setupRequisites();
        setupAccounts(dataSource);
    }

    private void fillAgreementData() {
        document.setFieldValue(getAgreementTermsHeader(), "AgreementTermsHeader");
        document.setFieldValue(getAgreementText(), "AgreementText");
        // The type's group value is stored in the document's ConText field.
        document.setFieldValue(oneTimeServiceType.group, "ConText");
    }

    private void fillDboContractFieldsIfNeeded(String action) {
        List<CustomField> addParams = ((List<CustomField>) document.getMetaField("AddParams").value);
        // Skipped for EDIT and when the document has no custom fields list.
        if (!"EDIT".equals(action) && addParams != null) {
            ContractBindingInfo contractBindingInfo = null;
            // номер договора ДБО взять из справочника привязок, если запись однозначна
            if (MBSClient.instance.encryptedDatabase.countRows("ContractBindingInfo",
                    "CustomerBankRecordID = ? AND BranchBankRecordID = ?",
                    new String[] {document.customerBankRecordId, document.branchBankRecordId}
            ) == 1) {
                contractBindingInfo = MBSClient.instance.encryptedDatabase.findContractBindingInfo(
                        document.customerBankRecordId, document.branchBankRecordId
                );
            }
            // The hint is filled only when exactly one binding row matches this customer and
            // branch; zero or two rows leave contractBindingInfo null and the hints unchanged.
            if (contractBindingInfo != null) {
                // заполнить поля типа "договор ДБО"
                for (CustomField field : addParams) {
                    if (field.fieldType == FieldType.DBO_CONTRACT) {
                        // Only the hint of DBO_CONTRACT fields is set; their entered values are
                        // not touched.
                        field.hint = contractBindingInfo.contractNumber;
                    }
                }
            }
        }
    }

    private String getAgreementTermsHeader() {
        return MBSClient.instance.sessionManager
                .getSettings()
                .getSetting("OneTimeService", ConfigKey.ONE_TIME_SERVICE_AGREEMENT_DIALOG_TITLE.toString());
    }

    /**
     * Example: with the type enabled, one available account A and no earlier selection, the result
     * is ["A"]; with A and B available and earlier ["B", "C"] it becomes ["B"]; with A and B
     * available and nothing chosen, nothing is stored. Entries are compared by each account's
     * branchName.
     */
    private void setupAccounts(BankData dataSource) {
        List<Account> availableAccounts =
                DocumentUtils2.filterAccounts(dataSource, DocumentUtils2.buildOneTimeServiceArgs(document.branchBankRecordId, null, oneTimeServiceType));
        // если счета не предусмотрены или недоступны, сбросить выбранные
        if (!oneTimeServiceType.enabled || availableAccounts.isEmpty()) {
            document.setFieldValue(null, "Accounts");
        }

        // проверка на ранее выбранные значения
        List<String> accounts = ((List<String>) document.getMetaField("Accounts").value);
        // список доступных счетов уточнили выше
        if (oneTimeServiceType.enabled && (availableAccounts.size() <= 1 || accounts != null && !accounts.isEmpty())) {
            List<String> allAccounts = new ArrayList<>(availableAccounts.size());
            for (Account account : availableAccounts) {
                allAccounts.add(account.branchName);
            }
            if (accounts != null) {
                // retainAll changes the list read from the document in place, dropping entries no
                // longer available.
                accounts.retainAll(allAccounts);
            }
            else if (allAccounts.size() == 1) {
                accounts = new ArrayList<>(1);
            }
            // A single available account is always selected, whether or not the user picked it.
            if (allAccounts.size() == 1 && !accounts.contains(allAccounts.get(0))) {
                accounts.add(allAccounts.get(0));
            }
            document.setFieldValue(accounts, "Accounts");
        }
    }

    /**
     * A branch already on the document takes precedence over the zodId argument; for example, an
     * empty branchBankRecordId with zodId "7" looks for "7" among the branches with both licence
     * flags.
     */
    private void setupBranch(BankData dataSource, String zodId) {
        zodId = TextUtils.isEmpty(document.branchBankRecordId) ? zodId : document.branchBankRecordId;
        Branch rightBranch = null;
        // получить допустимый список zod
        // если ранее выбранное значение отсутствует в списке доступных, то
        //  выбирается первое доступное
        Bundle args = new Bundle(2);
        args.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        args.putBoolean("onlyWithOneTimeServiceLicense", true);
        List<Branch> availableBranches = DocumentUtils2.filterBranches(dataSource, args);
        for (Branch branch : availableBranches) {
            // There is no break, so with duplicate record IDs the last match wins.
            if (branch.bankRecordId.equals(zodId)) {
                rightBranch = branch;
            }
        }
        if (rightBranch == null && !availableBranches.isEmpty()) {
            rightBranch = availableBranches.get(0);
        }
        // With no available branch, all three branch fields are set to empty strings.
        zodId = rightBranch != null ? rightBranch.bankRecordId : "";
        String zodName = rightBranch != null ? rightBranch.nameShort : "";
        String zodBic  = rightBranch != null ? rightBranch.bic : "";
        document.setFieldValue(zodId, "BranchBankRecordID");
        document.setFieldValue(zodName, "BranchName");
        document.setFieldValue(zodBic, "BranchBIC");
    }

    private void setupRequisites() {
        // Merge by field name: existing fields keep their entered values but take the type's
        // settings, fields the type lacks are removed, and type fields not yet present are
        // appended; for example, fields [a, x] and type keys {a, b} give [a, b].
        List<CustomField> customFields = ((List<CustomField>) document.getMetaField("AddParams").value);
        if (customFields == null) {
            customFields = new ArrayList<>();
        }

        // A copy of the type's map, so the removals below do not change the type itself.
        Map<String, CustomField> typeFieldsByName = oneTimeServiceType.itemsByKey == null ?
                Collections.<String,CustomField>emptyMap() : new HashMap<>(oneTimeServiceType.itemsByKey);

        ListIterator<CustomField> iterator = customFields.listIterator();
        while (iterator.hasNext()) {
            CustomField typeField, field = iterator.next();
            // если таблица метаданных содержит запрошенное поле,
            //  просто синхронизировать структуру и таблицу метаданных, чтобы
            //  сохранить уже введенные данные.
            if ((typeField = typeFieldsByName.get(field.name)) != null) {
                field.required = typeField.required;
                field.length = typeField.length;
                field.label = typeField.label;
                field.mask = typeField.mask;
                field.regex = typeField.regex;
                field.pattern = typeField.pattern;
                field.errorMessage = typeField.errorMessage;
                if (field.fieldType != typeField.fieldType) {
                    // A changed field type also replaces the hint, since the old hint belongs to
                    // the old type.
                    field.fieldType = typeField.fieldType;
                    field.hint = typeField.hint;
                }
                // обработанное поле удалить, чтобы потом все, что остается из метаданных
                //  внести в структуру
                typeFieldsByName.remove(typeField.name);
            }
            // если в структуре остались устаревшие поля, то удалить их
            else {
                iterator.remove();
            }
        }
        // The appended type fields follow HashMap order, not the order in the type.
        customFields.addAll(typeFieldsByName.values());
        document.setFieldValue(customFields, "AddParams");
    }

    private void updateAttachments() {
        // Same merge as the custom fields, keyed by blockName; for duplicate block names in the
        // type, the later block wins.
        List<ServiceDocsBlock> attachments = ((List<ServiceDocsBlock>) document.getMetaField("Attachments").value);
        if (attachments == null) {
            attachments = new ArrayList<>();
        }

        List<ServiceDocsBlock> typeBlocks =  oneTimeServiceType.items == null ?
                new ArrayList<ServiceDocsBlock>() : oneTimeServiceType.items;

        Map<String, ServiceDocsBlock> typeBlocksByBlockName = new HashMap<>();
        for (ServiceDocsBlock typeBlock : typeBlocks) {
            typeBlocksByBlockName.put(typeBlock.blockName, typeBlock);
        }

        ListIterator<ServiceDocsBlock> iterator = attachments.listIterator();
        while (iterator.hasNext()) {
            ServiceDocsBlock block = iterator.next();
            // Blocks without a name are kept as they are and never matched.
            if (TextUtils.isEmpty(block.blockName)) {
                continue;
            }

            ServiceDocsBlock typeBlock;
            if ((typeBlock = typeBlocksByBlockName.get(block.blockName)) != null) {
                block.blockTitle = typeBlock.blockTitle;
                block.blockDescription = typeBlock.blockDescription;
                block.blockType = typeBlock.blockType;
                block.required = typeBlock.required;
                block.templates = typeBlock.templates;
                typeBlocksByBlockName.remove(typeBlock.blockName);
            }
            else {
                iterator.remove();
            }
        }
        attachments.addAll(typeBlocksByBlockName.values());
        document.setFieldValue(attachments, "Attachments");
    }

    /**
     * Example: openMode "COPY" with a source creates a new document holding the listed source
     * fields, with each custom field and attachment block cloned so edits do not reach the source;
     * "NEW" or a null source starts empty.
     */
    public OneTimeService createDocument(OneTimeService sourceDoc, String username, long defaultRateDate, BankData dataSource, String openMode, String branchId) {
        OneTimeService doc;
        if ("EDIT".equals(openMode)) {
            doc = sourceDoc;
        }
        else if ("NEW".equals(openMode) || sourceDoc == null) {
            doc = new OneTimeService();
        }
        else {
            doc = new OneTimeService(sourceDoc);
            doc.loadMetadata("OneTimeService");
            doc.setFieldValue(sourceDoc.getStringValue("BranchName"), "BranchName");
            doc.setFieldValue(sourceDoc.getStringValue("BranchBIC"), "BranchBIC");
            doc.setFieldValue(sourceDoc.getStringValue("OneTimeServiceTypeName"), "OneTimeServiceTypeName");
            doc.setFieldValue(sourceDoc.getStringValue("OneTimeServiceTypeID"), "OneTimeServiceTypeID");
            doc.setFieldValue(sourceDoc.getIntValue("InArchive"), "InArchive");
            doc.setFieldValue(sourceDoc.getStringValue("ServiceDescription"), "ServiceDescription");
            doc.setFieldValue(sourceDoc.getStringValue("ContractID"), "ContractID");
            doc.setFieldValue(sourceDoc.getLongValue("OperationDate"), "OperationDate");
            doc.setFieldValue(sourceDoc.getStringValue("ContactPersonName"), "ContactPersonName");
            doc.setFieldValue(sourceDoc.getStringValue("ContactPersonPhone"), "ContactPersonPhone");
            List<String> accounts = ((List<String>) sourceDoc.getMetaField("Accounts").value);
            // An empty accounts list is stored as null, the same as no list; AddParams and
            // Attachments below follow the same rule.
            doc.setFieldValue(accounts != null && !accounts.isEmpty() ? new ArrayList<>(accounts) : null, "Accounts");
            List<CustomField> addParams = ((List<CustomField>) sourceDoc.getMetaField("AddParams").value);
            if (addParams != null && !addParams.isEmpty()) {
                List<CustomField> newAddParams = new ArrayList<>(addParams.size());
                for (CustomField field : addParams) {
                    newAddParams.add(field.clone());
                }
                doc.setFieldValue(newAddParams, "AddParams");
            }
            else {
                doc.setFieldValue(null, "AddParams");
            }
            List<ServiceDocsBlock> attachments = ((List<ServiceDocsBlock>) sourceDoc.getMetaField("Attachments").value);
            if (attachments != null && !attachments.isEmpty()) {
                List<ServiceDocsBlock> newAttachments = new ArrayList<>(attachments.size());
                for (ServiceDocsBlock block : attachments) {
                    newAttachments.add(block.clone());
                }
                doc.setFieldValue(newAttachments, "Attachments");
            }
            else {
                doc.setFieldValue(null, "Attachments");
            }
            doc.setFieldValue(sourceDoc.getStringValue("ConText"), "ConText");
        }
        this.document = doc;
        // Outside EDIT the document is reset as a new draft: status 0, document number from
        // username or an empty string, and the current customer.
        if (!"EDIT".equals(openMode)) {
            document.setFieldValue(0, "Status");
            document.setFieldValue(username != null ? username : "", "DocumentNumber");
            document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
        }

        // DocumentDate is replaced in every mode, including EDIT.
        document.setFieldValue(defaultRateDate, "DocumentDate");
        // The branch is resolved before the type fields, accounts and contract hint that follow.
        setupBranch(dataSource, branchId);
        addOneTimeServiceType(openMode, dataSource);
        fillDboContractFieldsIfNeeded(openMode);
        fillAgreementData();

        return document;
    }

    @Override
    public OneTimeService getDocument() {
        return document;
    }

    @Override
    public void setDocument(OneTimeService document) {
        this.document = document;
    }

    private String getAgreementText() {
        return DocumentUtils2
                .buildDocSignAgreementText(
                        "OneTimeService",
                        ConfigKey.ONE_TIME_SERVICE_AGREEMENT_NAME,
                        ResourceIds.serviceAgreementText
                );
    }

    /**
     * Must be called before createDocument.
     */
    public void setOneTimeServiceType(OneTimeServiceType oneTimeServiceType) {
        this.oneTimeServiceType = oneTimeServiceType;
    }
}
