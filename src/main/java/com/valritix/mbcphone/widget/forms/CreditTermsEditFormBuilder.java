/*
 * Builds the edit form for a credit-terms document and copies data between the form and the
 * document in both directions. buildForm takes the "editForm" field groups from the document and
 * fills the fields from the document. That step also resolves the account and turns the document's
 * financial blocks into locked DocumentInfo items. It then binds the fields to a RecyclerView
 * through a GroupedFieldsAdapter, with a CreditTermsFieldsListener as listener.
 * syncStructureWithFormData reads the same fields back from that adapter and rebuilds the block
 * list in the document, so formView must be set and buildForm run before it.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DocsTemplateField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.RangeField;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import listeners.FieldsListener;
import listeners.FormAdapter;
import app.model.BankData;
import app.resources.ViewIds;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Forms builder for CreditTerms document.
 */
public class CreditTermsEditFormBuilder extends DocumentEditFormBuilder
{
    /**
     * Taken once, when the builder is created, from the push controller; used only for account
     * lookups.
     */
    private final BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
    private CreditTermsFieldsListener fieldsListener;

    /**
     * Returns false for every field, so this form reports no field as an amount field.
     */
    @Override
    public boolean isAmountField(BaseField field)
    {
        return false;
    }

    /**
     * Enables any RangeField, even an empty one, because enabled2 is set before the empty check.
     * With an account number, it looks for a linked account under the branch first and falls back
     * to the customer's accounts. The first match's documentId is passed to
     * FormUtils.fillAccountFields. A non-RangeField, a null field, an empty number or no match
     * leaves the field values unchanged.
     */
    private void fillAccountData(BaseField field, String customerBankRecordID, String branchBankRecordID)
    {
        if (!(field instanceof RangeField))
            return;

        RangeField accountField = ((RangeField) field);
        accountField.enabled2 = true;
        String accountNumber = field.defaultValue;
        if (TextUtils.isEmpty(accountNumber))
            return;

        BaseStructure accountData = bankData.findLinkedAccount(accountNumber, branchBankRecordID);
        if (accountData == null)
        {
            accountData = bankData.findAccountInCustomer(accountNumber, customerBankRecordID);
        }
        if (accountData == null)
            return;

        FormUtils.fillAccountFields(accountField, accountData.documentId, false, false);
    }

    @Override
    public void buildForm(BaseDocument document, String actionId)
    {
        // first maps each group to its fields, and second maps field names to fields; a null
        // result means the document has no edit form, and nothing is built.
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> formFields = document.getFieldGroups("editForm");
        if (formFields == null)
            return;

        // Values are copied into the fields before the adapter receives them, so the first binding
        // already shows document data.
        syncFormDataWithStructure(formFields.second, document);
        syncGroupData(formFields.first.keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        // Fixed size tells the RecyclerView that content changes do not alter its own dimensions.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutMan = new LinearLayoutManager(formView.getContext());
        recyclerView.setLayoutManager(layoutMan);

        // Kept in a field so getFieldsListener can return it; it stays null until buildForm has
        // run.
        fieldsListener = new CreditTermsFieldsListener(recyclerView);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.fieldsListener = fieldsListener;
        adapter.setFields(formFields.first, formFields.second);
        recyclerView.setAdapter(adapter);

        // setupForm runs after the adapter is attached, and notifyDataSetChanged follows so every
        // row rebinds after setup.
        fieldsListener.setupForm();
        adapter.notifyDataSetChanged();
    }

    @Override
    public FieldsListener getFieldsListener()
    {
        return fieldsListener;
    }


    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure structure)
    {
        // The base sync runs first, because the account step below reads CustomerBankRecordID and
        // BranchBankRecordID from the fields it has filled.
        super.syncFormDataWithStructure(fields, structure);

        fillAccountData(fields.get("Account"), fields.get("CustomerBankRecordID").defaultValue,
            fields.get("BranchBankRecordID").defaultValue);

        // документы-основания
        TreeItemsField docsField = (TreeItemsField) fields.get("FinancialDocumentsBlocksList");
        // Each DocsBlock becomes one DocumentInfo: kind to name, title to code, number to
        // description, date to type. Templates become DocsTemplateField(fileName, fileType,
        // fileId) in lines. A null or empty block list yields an empty items list.
        List<CreditTerms.DocsBlock> blocks =
            (List<CreditTerms.DocsBlock>) structure.getMetaField("FinancialDocumentsBlocksList").value;
        List<DocumentInfo> infos = new ArrayList<DocumentInfo>(blocks != null ? blocks.size() : 0);
        if (blocks != null && !blocks.isEmpty()) for (CreditTerms.DocsBlock b: blocks)
        {
            DocumentInfo info = new DocumentInfo();
            info.name = b.kind;
            info.code = b.title;
            info.description = b.number;
            info.type = b.date;
            // A block without templates leaves lines at DocumentInfo's default.
            if (b.templates != null)
            {
                List<DocsTemplateField> templates = new ArrayList<DocsTemplateField>(b.templates.size());
                for (CreditTerms.DocsBlock.Template tmpl: (List<CreditTerms.DocsBlock.Template>) b.templates)
                {
                    DocsTemplateField dtf = new DocsTemplateField(tmpl.fileName, tmpl.fileType, tmpl.fileId);
                    templates.add(dtf);
                }
                info.lines = templates;
            }
            // Every item built from the document is marked locked.
            info.locked = true;
            infos.add(info);
        }
        // Replaces the field's items wholesale rather than merging.
        docsField.items = infos;
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure)
    {
        super.syncStructureWithFormData(structure);

        // Fields come from the adapter attached in buildForm, not from the document, so this
        // requires that buildForm has already run.
        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        TreeItemsField docsField = (TreeItemsField) fields.get("FinancialDocumentsBlocksList");
        List<DocumentInfo> infos = docsField.items;
        // Inverse of the mapping in syncFormDataWithStructure: name, code, description and type
        // become the DocsBlock constructor arguments, and each line becomes Template(name, code,
        // description). Null or empty items give an empty list.
        List<CreditTerms.DocsBlock> blocks = new ArrayList<CreditTerms.DocsBlock>(infos != null ? infos.size() : 0);
        if (infos != null && !infos.isEmpty()) for (DocumentInfo i: infos)
        {
            CreditTerms.DocsBlock b = new CreditTerms.DocsBlock(i.name, i.code, i.description, i.type);
            if (i.lines != null)
            {
                List<CreditTerms.DocsBlock.Template> templates = new ArrayList<CreditTerms.DocsBlock.Template>(i.lines.size());
                for (DocsTemplateField f: i.lines)
                {
                    templates.add(new CreditTerms.DocsBlock.Template(f.name, f.code, f.description));
                }
                // Clearing first means the block ends with exactly the form's templates. For
                // example, two lines give two templates, whatever the constructor put there.
                b.templates.clear();
                b.templates.addAll(templates);
            }
            blocks.add(b);
        }

        // The whole rebuilt list replaces the document's value.
        structure.setFieldValue(blocks, "FinancialDocumentsBlocksList");
    }
}
