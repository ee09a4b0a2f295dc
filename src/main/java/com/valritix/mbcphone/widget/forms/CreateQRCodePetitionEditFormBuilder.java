/*
 * Builds the edit form of a QR code petition as a grouped RecyclerView list and copies data
 * between that form and the document. buildForm first syncs the "editForm" field groups with the
 * document, then wires a CreateQRCodePetitionFieldsListener into the adapter and calls its
 * setupForm. Account fields are completed from bank data when the form is filled. When the form is
 * written back, a QrcType "01" document with no positive amount has its Amount cleared.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import java.util.List;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import java.util.Map;
import java.util.SortedMap;

import app.ui.list.GroupedFieldsAdapter;
import listeners.FieldsListener;
import listeners.FormAdapter;
import app.util.FormUtils;
import app.model.BankData;
import app.resources.ViewIds;

public class CreateQRCodePetitionEditFormBuilder extends DocumentEditFormBuilder {

    private final BankData bankData;

    /**
     * Created in buildForm; it stays null before that, or when the document has no editForm
     * groups.
     */
    private CreateQRCodePetitionFieldsListener fieldsListener;

    public CreateQRCodePetitionEditFormBuilder(BankData bankData) {
        this.bankData = bankData;
    }

    @Override
    public void buildForm(BaseDocument document, String action) {
        // Without field groups for "editForm" the method returns before touching the view, leaving
        // fieldsListener unset.
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> pair = document.getFieldGroups("editForm");
        if (pair == null) {
            return;
        }
        Map<String, BaseField> formData = pair.second;
        syncFormDataWithStructure(formData, document);

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        Context context = formView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        fieldsListener = new CreateQRCodePetitionFieldsListener(recyclerView, bankData);

        GroupedFieldsAdapter fieldsAdapter = new GroupedFieldsAdapter();
        // The listener is attached before the fields are set, and setupForm runs only after the
        // adapter is on the view; notifyDataSetChanged then redraws the list with whatever state
        // setupForm leaves.
        fieldsAdapter.changeListener = fieldsListener;
        fieldsAdapter.setFields(pair.first, formData);
        recyclerView.setAdapter(fieldsAdapter);

        fieldsListener.setupForm();
        fieldsAdapter.notifyDataSetChanged();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        String name = field.name;
        return "Amount".equals(name);
    }

    /**
     * Only a RangeField with a non-empty account number is filled. The account is looked up by
     * number and branch BIC first, then among the customer's accounts. If neither finds it, the
     * field is left as it is.
     */
    private void fillAccountDataIfNeeded(BaseField source, String customerBankRecordId, String branchBankRecordId) {
        if (!(source instanceof RangeField)) {
            return;
        }
        String accountNumber = source.defaultValue;
        if (TextUtils.isEmpty(accountNumber)) {
            return;
        }
        Branch branch = bankData.findBranch(branchBankRecordId);
        String bic = branch != null ? branch.bic : "";
        BaseStructure account = bankData.findLinkedAccount(accountNumber, bic);
        if (account == null) {
            account = bankData.findAccountInCustomer(accountNumber, customerBankRecordId);
        }
        if (account == null) {
            return;
        }
        RangeField rangeField = (RangeField) source;
        FormUtils.fillAccountFields(rangeField, account.documentId, false, false);
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> formData, BaseStructure structure) {
        super.syncFormDataWithStructure(formData, structure);
        BaseField fieldAccount = formData.get("Account");
        // Both record id entries must be present in formData, since their values are read
        // directly; a missing Account entry arrives as null and is ignored by
        // fillAccountDataIfNeeded.
        String customerBankRecordId = formData.get("CustomerBankRecordID").defaultValue;
        String branchRecordId = formData.get("BranchBankRecordID").defaultValue;
        fillAccountDataIfNeeded(fieldAccount, customerBankRecordId, branchRecordId);
    }

    @Override
    public void syncStructureWithFormData(BaseStructure document) {
        super.syncStructureWithFormData(document);
        RecyclerView view = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        // The list adapter must be a FormAdapter; QrcType and Amount are read from its values, not
        // from the document.
        FormAdapter adapter = (FormAdapter) view.getAdapter();
        Map<String, BaseField> values = adapter.getValues();

        BaseField field = values.get("QrcType");
        String qrcType = field.defaultValue;
        field = values.get("Amount");
        // An empty or unparseable amount counts as 0.0.
        double currentAmount = FormUtils.parseDoubleOrDefault(field.defaultValue, 0.0);
        // For QrcType "01" a non-positive amount is stored as an empty string; e.g. "0.00" or ""
        // clears Amount, while "10" keeps it.
        if ("01".equals(qrcType) && Double.compare(currentAmount, 0.0) <= 0) {
            document.setFieldValue("", "Amount");
        }
    }

}
