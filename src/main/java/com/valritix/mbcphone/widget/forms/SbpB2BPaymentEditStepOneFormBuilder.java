/*
 * Builds step one of the SBP B2B payment edit form as a grouped field list in a RecyclerView.
 * buildForm reads the document's "editForm_1" groups and syncs the fields with the document, and
 * that sync also prefills the payer-account sub-fields. It then syncs the groups and attaches an
 * adapter whose change listener is a new step-one fields listener. setFormFillListener has to be
 * called before buildForm, because the fill listener is handed over when the fields listener is
 * created.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.HashMap;
import java.util.List;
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

import listeners.FieldsListener;
import app.model.BankData;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;

public class SbpB2BPaymentEditStepOneFormBuilder extends DocumentEditFormBuilder {

    /**
     * Created in buildForm; null until then.
     */
    private SbpB2BPaymentStepOneFieldsListener fieldsListener;
    private SbpB2BPaymentStepOneFieldsListener.FormFillListener formFillListener;
    private final BankData bankData;

    public SbpB2BPaymentEditStepOneFormBuilder(final BankData bankData) {
        this.bankData = bankData;
    }

    /**
     * Fills a RangeField payer account from its default account id. It first looks up a linked
     * account by id and branch BIC, then falls back to the customer's own account. It does nothing
     * for another field type, an empty default, or an account that is not found.
     */
    private void fillAccountDataIfNeeded(final BaseField account, final String defaultCustomerId,
                                         final String defaultBranchId) {
        if (!(account instanceof RangeField)) {
            return;
        }

        final String defaultAccountId = account.defaultValue;
        if (TextUtils.isEmpty(defaultAccountId)) {
            return;
        }

        final Branch branch = bankData.findBranch(defaultBranchId);
        // An unknown branch makes the linked-account lookup use an empty BIC.
        final String bankBic = (null == branch) ? "" : branch.bic;

        BaseStructure accDetails = bankData.findLinkedAccount(defaultAccountId, bankBic);
        if (null == accDetails) {
            accDetails = bankData.findAccountInCustomer(defaultAccountId, defaultCustomerId);
        }

        if (null == accDetails) {
            // Не удалось найти счёт
            return;
        }

        FormUtils.fillAccountFields((RangeField) account, accDetails.documentId, false, false);
    }

    @Override
    public void buildForm(final BaseDocument document, final String formUID) {
        final Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> controlContainer =document.getFieldGroups("editForm_1");
        // A document without "editForm_1" groups leaves the form unbuilt and the fields listener
        // null.
        if (controlContainer == null) {
            return;
        }

        // Синхронизируем данные формы и её представления
        syncFormDataWithStructure(controlContainer.second, document);

        syncGroupData(controlContainer.first.keySet());

        final RecyclerView formContentView = formView.findViewById(ViewIds.recyclerView);

        formContentView.setHasFixedSize(true);
        formContentView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // The fill listener is read here, so a later setFormFillListener does not reach this form.
        fieldsListener = new SbpB2BPaymentStepOneFieldsListener(formContentView,
                bankData, formFillListener);
        final GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields(controlContainer.first, controlContainer.second);
        formContentView.setAdapter(adapter);

        // setupForm runs after the adapter is attached, and the refresh below shows whatever it
        // changed.
        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // Only the field named exactly "Amount" is treated as the amount.
        return "Amount".equals(field.name);
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure data) {
        // After the base sync, the fields map must contain CustomerBankRecordID and
        // BranchBankRecordID, because their default values are read directly. A missing
        // PayerAccount is simply skipped, since null is not a RangeField.
        super.syncFormDataWithStructure(fields, data);

        // Заполняем значения счёта плательщика после синхронизации полей
        fillAccountDataIfNeeded(fields.get("PayerAccount"),
                fields.get("CustomerBankRecordID").defaultValue,
                fields.get("BranchBankRecordID").defaultValue);
    }

    public void setFormFillListener(SbpB2BPaymentStepOneFieldsListener.FormFillListener formFillListener) {
        this.formFillListener = formFillListener;
    }
}
