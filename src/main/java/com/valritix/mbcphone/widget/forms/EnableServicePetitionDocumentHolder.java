/*
 * Builds and refreshes the data of a service-enable petition document before it is edited.
 * createDocument picks or creates the document, then applies fixed steps that fill header fields,
 * tariff or service-parameter data, a description, a contract-number hint and agreement texts.
 * Later steps read fields written by earlier ones, so their order matters. Two mutually exclusive
 * sources feed the petition: a Tariff with its TariffGroup, or ServiceParams when no tariff is
 * set; ServiceParams must be set via setServiceParams before createDocument for their steps to
 * run. On edit, the stored custom fields and attachment blocks are merged with the current
 * ServiceParams definitions.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import app.attachment.upload.ResourceStrings;
import app.database.CursorMapper;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FieldType;
import app.resources.ResourceIds;
import app.util.FormUtils;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.structures.ServiceParams;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class EnableServicePetitionDocumentHolder implements IDocumentHolder<EnableServicePetition> {
    /**
     * Holds the document last created or set; every fill step writes into it.
     */
    private EnableServicePetition document;
    private final String branchBankRecordId;
    private Tariff tariff;
    private String contractId;
    private ServiceParams serviceParams;
    private TariffGroup tariffGroup;

    /**
     * Without a tariff, the holder can only fill the document from ServiceParams.
     */
    public EnableServicePetitionDocumentHolder(final String branchBankRecordId) {
        this.branchBankRecordId = branchBankRecordId;
    }

    public EnableServicePetitionDocumentHolder(final String branchBankRecordId,
                                               final Tariff tariff,
                                               TariffGroup tariffGroup,
                                               String contractId) {
        this.branchBankRecordId = branchBankRecordId;
        this.tariff = tariff;
        this.tariffGroup = tariffGroup;
        this.contractId = contractId;
    }

    @Override
    public EnableServicePetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(EnableServicePetition document) {
        this.document = document;
    }

    public EnableServicePetition createDocument(EnableServicePetition source,
                                                final String nodeName,
                                                final long documentDate,
                                                final String operation) {
        // in case when we create brand new document without prefilling it with source
        document = "EDIT".equals(operation) ? source : new EnableServicePetition();
        if ("NEW".equals(operation)) {
            setupNewDocument(nodeName, documentDate);
        }
        // The tariff step acts only for NEW with a tariff, and the service-params step only
        // without a tariff, so at most one of them fills ServiceId and Tariff.
        addTariffDataIfNeeded(operation);
        addServiceParamsIfNeeded(operation);
        // Runs after both data steps because it reads Tariff, ServiceTypeName, ServiceName and
        // ServiceDesc, which they write.
        fillServiceDescription();
        // Reads AddParams, which the service-params step may have just replaced.
        fillDboContractFieldsIfNeeded(operation);
        fillAgreementData();
        return document;
    }

    public void setServiceParams(final ServiceParams serviceParams) {
        this.serviceParams = serviceParams;
    }

    private void setupNewDocument(final String nodeName, final long documentDate) {
        // A new petition starts with status 0; a null node name gives an empty document number.
        document.setFieldValue(0, "Status");
        String docnum = nodeName != null ? nodeName : "";
        document.setFieldValue(docnum, "DocumentNumber");
        final String customerId = AccountUtils.getCurrentCustomerId();
        document.setFieldValue(customerId, "CustomerBankRecordID");
        document.setFieldValue(documentDate, "DocumentDate");
        document.setFieldValue(branchBankRecordId, "BranchBankRecordID");
        document.setFieldValue(contractId, "ContractID");
        // An unknown branch id gives an empty BranchName instead of failing.
        Branch branch = ((BankData) MBSClient.instance.pushController.bankData).findBranch(branchBankRecordId);
        String branchName = branch != null ? branch.nameShort : "";
        document.setFieldValue(branchName, "BranchName");
    }

    private void addTariffDataIfNeeded(final String operation) {
        if ("NEW".equals(operation) && tariff != null) {
            document.setFieldValue(tariff.tariffId, "ServiceId");
            document.setFieldValue(tariff.tariffName, "ServiceName");
            document.setFieldValue(tariffGroup.groupName, "ServiceTypeName");
            document.setFieldValue(tariff.tariffCode, "ServiceDesc");
            // Tariff is set to 1 here and to 0 in the service-params path; later steps use "1" to
            // choose tariff texts over service texts.
            document.setFieldValue(1, "Tariff");
            document.setFieldValue(tariff.currency, "ConText");
            document.setFieldValue(tariff.extraItems, "AddParams");
            // ParamName is taken from the group description only for active groups.
            if (tariffGroup.active) {
                document.setFieldValue(tariffGroup.description, "ParamName");
            }
        }
    }

    private void fillServiceDescription() {
        // The mode is read as text, so a missing value reads as "" and the petition is treated as
        // a service.
        String mode = FormUtils.toStringOrDefault(document.getMetaField("Tariff").value, "");
        boolean isTariff = "1".equals(mode);
        final String tariffText = isTariff ?
                ResourceStrings.getString(MBSClient.instance, ResourceIds.tariff) : ResourceStrings.getString(MBSClient.instance, ResourceIds.service);
        String description = isTariff ? document.getStringValue("ServiceTypeName")
                : document.getStringValue("ServiceName");
        // For a tariff with ServiceTypeName "Basic" and ServiceDesc "Monthly", the parts "Basic"
        // and "Monthly" are joined with " - ". The localized tariff word is then joined in front
        // with a space.
        description = CurrencyUtils.joinNonEmpty(" - ", description, document.getStringValue("ServiceDesc"));
        description = CurrencyUtils.joinNonEmpty(" ", tariffText, description);
        document.setFieldValue(description, "ServiceDescriptionText");
    }

    private void fillDboContractFieldsIfNeeded(final String operation) {
        // The DBO contract hint is filled only for NEW petitions, only when ServiceParams were
        // supplied, and only when the AddParams list exists.
        List<CustomField> customFields = (List) document.getMetaField("AddParams").value;
        if ("NEW".equals(operation) && serviceParams != null && customFields != null) {
            CursorMapper mapper = MBSClient.instance.encryptedDatabase;
            int cnt = mapper.countRows("ContractBindingInfo",
                    "CustomerBankRecordID = ? AND BranchBankRecordID = ?",
                    new String[]{document.customerBankRecordId, document.branchBankRecordId});
            ContractBindingInfo cb = null;
            // The contract lookup runs only when exactly one binding row matches the customer and
            // branch; zero or several rows leave the hints untouched.
            if (cnt == 1) {
                cb = mapper.findContractBindingInfo(document.customerBankRecordId, document.branchBankRecordId);
            }
            if (cb != null) {
                for (CustomField customField : customFields) {
                    // Only custom fields of DBO_CONTRACT type receive the contract number, and
                    // they get it as a hint rather than a value.
                    if (customField.fieldType == FieldType.DBO_CONTRACT) {
                        customField.hint = cb.contractNumber;
                    }
                }
            }
        }
    }

    /**
     * The header and the text both switch on the same Tariff mode, taking either tariff or
     * service-management settings.
     */
    private void fillAgreementData() {
        String mode = FormUtils.toStringOrDefault(document.getMetaField("Tariff").value, "");
        boolean isTariff = "1".equals(mode);
        String agreementHeader = getAgreementTermsHeader(isTariff);
        document.setFieldValue(agreementHeader, "AgreementTermsHeader");
        String agreementData = getAgreementText(isTariff);
        document.setFieldValue(agreementData, "AgreementText");
    }

    private String getAgreementText(boolean isTariff) {
        // The config section and key select tariff or service agreement settings; the same
        // resource id is passed in both cases.
        String configFilename = isTariff ? "Tariffs" : "ServiceManagement";
        ConfigKey propertyName = isTariff ? ConfigKey.TARIFFS_AGREEMENT_NAME : ConfigKey.SERVICES_AGREEMENT_NAME;
        return DocumentUtils2.buildDocSignAgreementText(
                configFilename,
                propertyName,
                ResourceIds.serviceActivationAgreementText);
    }

    private String getAgreementTermsHeader(final boolean isTariff) {
        String section = isTariff ? "Tariffs" : "ServiceManagement";
        ConfigKey propertyName = isTariff ? ConfigKey.TARIFFS_AGREEMENT_DIALOG_TITLE : ConfigKey.SERVICES_AGREEMENT_DIALOG_TITLE;
        // The title is read from the session settings under section "Tariffs" or
        // "ServiceManagement", using the key's string form.
        return MBSClient.instance.sessionManager.getSettings().
                getSetting(section, propertyName.toString());
    }

    private void addServiceParamsIfNeeded(final String operation) {
        // Runs only for service petitions: a set tariff makes this whole step a no-op.
        if (tariff == null && serviceParams != null) {
            if ("NEW".equals(operation)) {
                document.setFieldValue(serviceParams.key, "ServiceId");
                document.setFieldValue(0, "Tariff");

                List<CustomField> customFields = new ArrayList<>();
                // Primary custom fields come before tertiary ones in the new AddParams list, and
                // document blocks below follow the same order.
                customFields.addAll(serviceParams.primaryCustomFields.values());
                customFields.addAll(serviceParams.tertiaryCustomFields.values());
                document.setFieldValue(customFields, "AddParams");

                // Attachment blocks are copied only when flagFour is set.
                if (serviceParams.flagFour) {
                    List<ServiceDocsBlock> blocks = new ArrayList<>();
                    blocks.addAll(serviceParams.primaryDocsBlocks.values());
                    blocks.addAll(serviceParams.tertiaryDocsBlocks.values());
                    document.setFieldValue(blocks, "Attachments");
                }
            } else {
                // update custom fields
                updateCustomFields();
                // update attachments
                if (serviceParams.flagFour) {
                    updateAttachments();
                } else {
                    // Without flagFour the attachments are cleared, and without flagOne the
                    // accounts list is cleared, so the saved document holds no data for a disabled
                    // section.
                    document.setFieldValue(null, "Attachments");
                }
                if (!serviceParams.flagOne) {
                    document.setFieldValue(null, "Accounts");
                }
                String contactPersonName = document.getStringValue("ContactPersonName");
                String contactPersonPhone = document.getStringValue("ContactPersonPhone");
                // AddContact is "1" when either the contact name or the phone is filled, e.g. a
                // name with no phone still gives "1".
                String addContact = TextUtils.isEmpty(contactPersonName) && TextUtils.isEmpty(contactPersonPhone) ? "0" : "1";
                document.setFieldValue(addContact, "AddContact");
            }
            // Texts from ServiceParams overwrite these fields for both new and edited petitions.
            document.setFieldValue(serviceParams.firstText, "ServiceName");
            document.setFieldValue(serviceParams.secondText, "ServiceDesc");
            document.setFieldValue(serviceParams.thirdText, "ConText");

            // add an empty attachment block when there are no attachments yet
            List<ServiceDocsBlock> attachments = (List<ServiceDocsBlock>) document.getMetaField("Attachments").value;
            if (serviceParams.flagFour && (attachments == null || attachments.isEmpty())) {
                ServiceDocsBlock block = new ServiceDocsBlock();
                // The single blank block is wrapped in a new ArrayList, so later merges and
                // removals can change the list.
                attachments = new ArrayList<>(Collections.singletonList(block));
                document.setFieldValue(attachments, "Attachments");
            }
        }
    }

    /**
     * Merges the saved blocks with the current definitions, matched by blockName, with tertiary
     * definitions replacing primary ones of the same name. Matched blocks get their title,
     * description, type, required flag and templates refreshed. Named blocks with no definition
     * are removed, and definitions not yet used are appended. Example: saved [A, X, unnamed] with
     * definitions {A, B} gives [A refreshed, unnamed, B].
     */
    private void updateAttachments() {
        final String fieldName = "Attachments";

        List<ServiceDocsBlock> attachments = (List<ServiceDocsBlock>) document.getMetaField(fieldName).value;
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        Map<String, ServiceDocsBlock> sourceBlocks = new HashMap<>();
        sourceBlocks.putAll(serviceParams.primaryDocsBlocks);
        sourceBlocks.putAll(serviceParams.tertiaryDocsBlocks);
        for (ListIterator<ServiceDocsBlock> it = attachments.listIterator(); it.hasNext();) {
            ServiceDocsBlock original = it.next();
            if (TextUtils.isEmpty(original.blockName)){
                // blocks without a name are kept as they are
                continue;
            }
            ServiceDocsBlock block = sourceBlocks.get(original.blockName);
            if (block != null) {
                original.blockTitle = block.blockTitle;
                original.blockDescription = block.blockDescription;
                original.blockType = block.blockType;
                original.required = block.required;
                original.templates = block.templates;

                // Removing the used definition keeps it from being appended again at the end.
                sourceBlocks.remove(block.blockName);
            } else {
                it.remove();
            }
        }
        // The leftovers come from a HashMap, so the appended blocks have no fixed order.
        attachments.addAll(sourceBlocks.values());
        document.setFieldValue(attachments, fieldName);
    }

    /**
     * The same merge as for attachments, keyed by field name, except that every field without a
     * definition is removed. The hint is replaced only when the field type changes, so a field
     * that keeps its type also keeps its hint.
     */
    private void updateCustomFields() {
        final String fieldName = "AddParams";
        List<CustomField> customFields = (List<CustomField>) document.getMetaField(fieldName).value;
        if (customFields == null) {
            customFields = new ArrayList<>();
        }
        Map<String, CustomField> updates = new HashMap<>();
        updates.putAll(serviceParams.primaryCustomFields);
        updates.putAll(serviceParams.tertiaryCustomFields);
        for (ListIterator<CustomField> it = customFields.listIterator(); it.hasNext();) {
            CustomField original = it.next();
            CustomField customField = updates.get(original.name);
            if (customField != null) {
                original.required = customField.required;
                original.length = customField.length;
                original.label = customField.label;
                original.mask = customField.mask;
                original.regex = customField.regex;
                original.pattern = customField.pattern;
                if (original.fieldType != customField.fieldType) {
                    original.fieldType = customField.fieldType;
                    original.hint = customField.hint;
                }
                updates.remove(customField.name);
            } else {
                it.remove();
            }
        }
        // Fields for new definitions are appended after the kept ones, in HashMap order.
        customFields.addAll(updates.values());
        document.setFieldValue(customFields, fieldName);
    }
}
