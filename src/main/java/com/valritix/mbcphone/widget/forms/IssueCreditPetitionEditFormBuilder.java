/*
 * Builds the credit petition edit form. It turns the document's two attribute lists into text
 * fields, fills every form field from the document, overlays reviewer remarks from an optional
 * change request, and attaches a grouped RecyclerView adapter driven by a petition-specific fields
 * listener. The offer, allowed branch ids and change request must be set through the setters
 * before buildForm, because the build and the data sync read them. syncFormDataWithStructure moves
 * data from the document into the fields. syncStructureWithFormData reads the adapter's field map
 * back into the document, covering selection lists, document blocks and attribute values.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import java.util.TreeMap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import app.validation.RemarkValidator;
import app.widget.mapping.FieldModelMapper;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.RangeField;
import com.valritix.mbcphone.widget.fields.model.SelectionField;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import listeners.FieldsListener;
import listeners.FormAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * <b>Конструктор формы</b> редактирования заявления на предоставление кредита. <br>
 * Создает поля атрибутов, заполняет поля данными и настраивает список полей формы.
 */
public class IssueCreditPetitionEditFormBuilder extends DocumentEditFormBuilder {
    /**
     * Used to resolve the petition's account in fillAccountDataIfNeeded and handed to the fields
     * listener.
     */
    private final BankData bankData;
    /**
     * Created in buildForm, so getFieldsListener returns null before a successful build or when
     * the document has no edit layout.
     */
    private IssueCreditPetitionFieldsListener fieldsListener;
    private List<String> allowedBranchesIds;
    private CreditOffer offer;
    private CreditPetitionChangeRequest changeRequest;
    /**
     * Created in buildForm only when a change request is set; while it is null, applyChangeRequest
     * does nothing.
     */
    private RemarkValidator changeValidator;

    public IssueCreditPetitionEditFormBuilder(BankData bankData) {
        this.bankData = bankData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void buildForm(BaseDocument filledDocument, String pdfReportTitle) {
        // The pair holds the group tree (first: group to its fields) and a lookup of fields by
        // name (second); a document without an "editForm" layout builds nothing.
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> formData = filledDocument.getFieldGroups("editForm");
        if (formData == null)
            return;

        // заполняем группу атрибутов основными атрибутами
        FormUtils.bindGroupFields(formData, "attributesData",
                createFields((List<IssueCreditPetition.Attribute>) filledDocument.getMetaField("Attributes").value, false));

        // добавляем в ту же группу дополнительные атрибуты
        FormUtils.bindGroupFields(formData, "attributesData",
                createFields((List<IssueCreditPetition.Attribute>) filledDocument.getMetaField("ExtraAttributes").value, true));

        // валидатор замечаний по запросу на изменение
        if (changeRequest != null)
            changeValidator = new RemarkValidator(formView.getContext());

        // заполняем форму данными
        syncFormDataWithStructure(formData.second, filledDocument);

        syncGroupData(formData.first.keySet());

        // скрываем/открываем группы в зависимости от наличия в них содержимого
        setupGroupVisibility(formData.first, "attributesData");
        // The document block groups are expanded only when their mapped item lists are non-empty;
        // a field absent from the layout is skipped by the null check inside.
        setupGroupVisibility((TreeItemsField) formData.second.get("FinancialDocumentsBlocksList"));
        setupGroupVisibility((TreeItemsField) formData.second.get("CommonDocumentsBlocksList"));

        // настраиваем RecyclerView
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);

        Context context = formView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The listener receives the branch ids, offer and change request as they stand at build
        // time, and serves as both the field listener and the change listener of the adapter.
        fieldsListener = new IssueCreditPetitionFieldsListener(recyclerView, bankData,
                allowedBranchesIds, offer, changeRequest);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.fieldsListener = fieldsListener;
        adapter.changeListener = fieldsListener;
        // The adapter keeps the name-to-field map, and syncStructureWithFormData later reads the
        // edited values back through its getFieldsMap.
        adapter.setFields(formData.first, formData.second);
        recyclerView.setAdapter(adapter);

        // настраиваем форму и обновляем список полей
        fieldsListener.setupForm();
        // Refreshed after setupForm so the list shows the form as the listener has set it up.
        adapter.refresh();
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // No field on this form is treated as an amount.
        return false;
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    /**
     * Создает поля ({@link BaseField}) по атрибутам заявления.
     *
     * @param attributes Атрибуты заявления ({@link IssueCreditPetition.Attribute})
     * @param additional {@code true} - создаются дополнительные (редактируемые) поля,
     *                   {@code false} - основные данные.
     * @return созданные поля.
     */
    private List<BaseField> createFields(List<IssueCreditPetition.Attribute> attributes, boolean additional) {
        // A null attribute list yields an empty list, so binding it adds no fields to the group.
        ArrayList<BaseField> l = new ArrayList<>(attributes == null ? 0 : attributes.size());
        if (attributes == null)
            return l;

        for (IssueCreditPetition.Attribute a : attributes) {
            BaseField v = new BaseField();
            // The attribute id becomes the field name, which syncAttributesWithFormData later uses
            // as the lookup key; the attribute name goes into code.
            v.name = a.id;
            v.code = a.name;
            v.layoutParams = FormatType.STRING;
            // Example: an extra attribute becomes an EDIT_TEXT field that is required, has
            // readOnly set and is capped at 2000 characters, while a main attribute becomes a TEXT
            // field with none of these; both start disabled.
            v.type = additional ? WidgetType.EDIT_TEXT : WidgetType.TEXT;
            v.required = additional;
            v.readOnly = additional;
            v.enabled = false;
            if (additional) {
                v.maxLength = 2000;
            }
            v.defaultValue = a.value;
            // The localized required-field text is attached as alias only for enabled attributes;
            // for the others the alias is null.
            v.alias = a.enabled ? ResourceStrings.getString(formView.getContext(), ResourceIds.requiredField) : null;
            // The attribute code travels in linkText.
            v.linkText = a.code;

            l.add(v);
        }

        return l;
    }

    /**
     * Only a RangeField with a non-empty account number is filled. The account is first searched
     * among the accounts linked to the branch record, then among the customer's accounts. If both
     * searches fail the field is left as it is; otherwise it is filled from the found account's
     * documentId with both flags false.
     */
    private void fillAccountDataIfNeeded(BaseField accountField, String customerBankRecordID, String branchIdBankRecordID) {
        if (!(accountField instanceof RangeField))
            return;

        String accountNumber = accountField.defaultValue;
        if (TextUtils.isEmpty(accountNumber))
            return;

        BaseStructure account = bankData.findLinkedAccount(accountNumber, branchIdBankRecordID);
        if (account == null) {
            account = bankData.findAccountInCustomer(accountNumber, customerBankRecordID);
        }
        if (account == null)
            return;
        FormUtils.fillAccountFields((RangeField) accountField, account.documentId, false, false);
    }

    /**
     * Скрывает/открывает group, в зависимости есть ли в ней список items.
     *
     * @param field Field, поле, связанное с GroupField
     */
    private void setupGroupVisibility(TreeItemsField field) {
        // The field is null when the document layout has no entry with that name.
        if (field == null)
            return;

        boolean visible = field.items != null && !field.items.isEmpty();
        // A null or empty item list collapses the group; any item expands it.
        field.group.expanded = visible;
    }


    /**
     * Скрывает/открывает group, в зависимости есть ли поля в нем.
     *
     * @param groups    Список уровня fieldset'ов, где group - fieldset, field - контролы, поля.
     * @param groupName Название fieldset, который надо скрыть/открыть.
     */
    private void setupGroupVisibility(Map<GroupField, List<Field2>> groups, String groupName) {
        // Only the first group with a matching name is updated, and nothing changes if no group
        // matches.
        for (Map.Entry<GroupField, List<Field2>> group : groups.entrySet()) {
            if (group.getKey().getName().equals(groupName)) {
                boolean visible = group.getValue() != null && !group.getValue().isEmpty();
                group.getKey().expanded = visible;
                break;
            }
        }
    }

    /**
     * Заполняет поля формы значениями структуры.
     *
     * @param formData Поля формы, куда будут записаны данные
     * @param source   Структура, значения которой будут записаны в поля формы
     */
    @SuppressWarnings("unchecked")
    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> formData, BaseStructure source) {
        // The base class fills generic values first; the account, selection list and document
        // block lists are then set here from the structure's meta fields.
        super.syncFormDataWithStructure(formData, source);

        // The account is resolved from the values currently held in the Account, customer record
        // and branch record fields.
        fillAccountDataIfNeeded(formData.get("Account"),
                formData.get("CustomerBankRecordID").defaultValue,
                formData.get("BranchBankRecordID").defaultValue);

        (((SelectionField) formData.get("OtherCreditOrgBlocksList")).list) =
                (List<CreditDocs>) source.getMetaField("OtherCreditOrgBlocksList").value;

        ((TreeItemsField) formData.get("FinancialDocumentsBlocksList")).items =
                FieldModelMapper.toCreditDocsModels(
                        (List<CreditDocs>) source.getMetaField("FinancialDocumentsBlocksList").value,
                        offer.requiredDocs);
        ((TreeItemsField) formData.get("CommonDocumentsBlocksList")).items =
                FieldModelMapper.toCreditDocsModels(
                        (List<CreditDocs>) source.getMetaField("CommonDocumentsBlocksList").value,
                        offer.optionalDocs);

        // Remarks are applied last, after the block items and the organization list are in place,
        // because both are read when marking remarks.
        applyChangeRequest(formData);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void syncStructureWithFormData(BaseStructure target) {
        // After the base copy, the list fields and attributes are written from the map the adapter
        // holds.
        super.syncStructureWithFormData(target);

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map<String, BaseField> data = adapter.getFieldsMap();

        SelectionField otherCreditOrgField = (SelectionField) data.get("OtherCreditOrgBlocksList");
        // The selection list is written back unchanged under the field's own name.
        target.setFieldValue(otherCreditOrgField.list, otherCreditOrgField.name);

        syncCreditDocsBlocksWithFormData(data, "FinancialDocumentsBlocksList", target);
        syncCreditDocsBlocksWithFormData(data, "CommonDocumentsBlocksList", target);

        // Attribute values are written in place into the attribute objects already held by the
        // target, first the main list, then the extra list.
        List<IssueCreditPetition.Attribute> attributesList = (List<IssueCreditPetition.Attribute>)
                target.getMetaField("Attributes").value;
        syncAttributesWithFormData(data, attributesList);

        List<IssueCreditPetition.Attribute> extraAttributesList = (List<IssueCreditPetition.Attribute>)
                target.getMetaField("ExtraAttributes").value;
        syncAttributesWithFormData(data, extraAttributesList);
    }

    private void syncCreditDocsBlocksWithFormData(Map<String, BaseField> data,
                                                  String fieldName,
                                                  BaseStructure target) {
        TreeItemsField field = (TreeItemsField) data.get(fieldName);
        // Items are mapped back into CreditDocs blocks and stored under the same name they were
        // read from.
        List<CreditDocs> blocksList = FieldModelMapper.toCreditDocsBlocks(field.items);
        target.setFieldValue(blocksList, fieldName);
    }

    private void syncAttributesWithFormData(Map<String, BaseField> formData,
                                            List<IssueCreditPetition.Attribute> attributes) {
        // A null or empty attribute list leaves the target untouched.
        if (attributes == null || attributes.isEmpty())
            return;

        for (IssueCreditPetition.Attribute attribute : attributes) {
            // Fields are found by attribute id, the name createFields gave them; an attribute
            // without a field keeps its previous value.
            BaseField field = formData.get(attribute.id);
            if (field == null)
                continue;

            // A null field value is stored as an empty string, so no attribute receives null here.
            String value = field.defaultValue != null ? field.defaultValue : "";
            attribute.value = value;
        }
    }

    @SuppressWarnings("unchecked")
    private void applyChangeRequest(Map<String, BaseField> formData) {
        if (changeRequest == null)
            return;
        if (changeValidator == null)
            return;

        // Hidden fields are skipped. Each visible field is dispatched by name: the financial list
        // gets block remarks from docBlocks, the common list from extraDocBlocks, the organization
        // list is marked inline, and any other field gets its remark from the general remarks map.
        for (BaseField field : formData.values()) {
            if (field.type == WidgetType.HIDDEN)
                continue;

            switch (field.name) {
                case "FinancialDocumentsBlocksList":
                    changeValidator.applyBlockRemarks(((TreeItemsField) field), changeRequest.docBlocks);
                    break;
                case "CommonDocumentsBlocksList":
                    changeValidator.applyBlockRemarks(((TreeItemsField) field), changeRequest.extraDocBlocks);
                    break;
                case "OtherCreditOrgBlocksList": {
                    SelectionField otherCreditOrgsField = (SelectionField) field;
                    HashMap<String, CreditPetitionChangeRequest.Docs> docs = changeRequest.docs;
                    if (otherCreditOrgsField.list != null && !otherCreditOrgsField.list.isEmpty()) {
                        // Multi-select is switched on whenever the list has organizations, even if
                        // none of them ends up with remarks.
                        otherCreditOrgsField.multiSelect = true;
                        // отмечаем организации, по которым есть замечания
                        for (int i = 0; i < otherCreditOrgsField.list.size(); i++) {
                            CreditDocs org = (CreditDocs) otherCreditOrgsField.list.get(i);
                            // Remarks for an organization are looked up by its BankBic value as a
                            // string; organizations without an entry are skipped and stay
                            // unselected.
                            CreditPetitionChangeRequest.Docs orgDocs = (CreditPetitionChangeRequest.Docs) docs.get(
                                    FormUtils.toStringOrDefault(org.getMetaField("BankBic").value, null));
                            if (orgDocs == null)
                                continue;

                            // For each organization that has a remarks entry, a map from block
                            // title to remarked field names is stored under the organization's
                            // list position.
                            HashMap<String, Set<String>> remarkedFields = new HashMap<>();
                            otherCreditOrgsField.viewsById.put(i, remarkedFields);
                            List<CreditDocs.Block> blocks = (List<CreditDocs.Block>) org.getMetaField("BlocksList").value;
                            boolean hasRemarks = false;
                            if (blocks != null) {
                                for (CreditDocs.Block block : blocks) {
                                    CreditPetitionChangeRequest.Docs.Block blockRemarks =
                                            (CreditPetitionChangeRequest.Docs.Block) orgDocs.blocks.get(block.title);
                                    // Every block gets a set, possibly empty, so blocks without
                                    // remarks still appear in the map.
                                    Set<String> fieldNames = new HashSet<>();
                                    remarkedFields.put(block.title, fieldNames);
                                    if (blockRemarks != null) {
                                        // Only remarks with content count. Example: remarks
                                        // {"Sum": remark with content, "Date": null} put "Sum" in
                                        // the set and set hasRemarks.
                                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) blockRemarks.remarks).entrySet()) {
                                            if (entry.getValue() != null
                                                    && ((CreditPetitionChangeRequest.Remark) entry.getValue()).hasContent()) {
                                                fieldNames.add((String) entry.getKey());
                                                hasRemarks = true;
                                            }
                                        }
                                    }
                                    // A block-level remark is checked only while nothing has been
                                    // found yet; once hasRemarks is true, later blocks still
                                    // collect their field names.
                                    if (!hasRemarks && blockRemarks != null) {
                                        CreditPetitionChangeRequest.Remark blockRemark = blockRemarks.remark;
                                        if (blockRemark != null && blockRemark.hasContent())
                                            hasRemarks = true;
                                    }
                                }
                            }
                            // The three organization-level remarks are the last check.
                            if (!hasRemarks) {
                                hasRemarks = (orgDocs.firstRemark != null && orgDocs.firstRemark.hasContent())
                                        || (orgDocs.secondRemark != null && orgDocs.secondRemark.hasContent())
                                        || (orgDocs.thirdRemark != null && orgDocs.thirdRemark.hasContent());
                            }
                            // Example: an organization at position 2 whose BankBic matches an
                            // entry with any remark with content gets key 2 selected.
                            if (hasRemarks)
                                otherCreditOrgsField.selectedKeys.add(i);
                        }
                    }
                    break;
                }
                default:
                    changeValidator.applyRemark(field, changeRequest.remarks);
            }
        }
    }

    /**
     * These setters must be called before buildForm; the listener keeps the references passed at
     * build time, so a later call does not reach an already built listener.
     */
    public void setAllowedBranchesIds(List<String> allowedBranchesIds) {
        this.allowedBranchesIds = allowedBranchesIds;
    }

    /**
     * The offer's requiredDocs feed the financial documents list and its optionalDocs the common
     * documents list during the data sync.
     */
    public void setOffer(CreditOffer offer) {
        this.offer = offer;
    }

    public void setChangeRequest(CreditPetitionChangeRequest changeRequest) {
        this.changeRequest = changeRequest;
    }
}
