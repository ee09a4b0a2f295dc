/*
 * Keeps the fields of the first step of an SBP B2B payment form consistent, reading and writing
 * every field through the GroupedFieldsAdapter of one RecyclerView. The constructor works out
 * which of the current customer's branches may make this payment, and setupForm then sets the
 * branch and account fields from that list. A dictionary pick travels from onCallDictionary
 * through FormUtils.showDictionary back to onDictionaryClosed and onDictionaryItemChosen, and ends
 * in dictionaryCallback. dictionaryCallback updates the branch, BIC and payer account fields, then
 * tells the FormFillListener whether Payload is non-empty. Date picks go through a
 * DatePickerFragment and return to onSelectDate or onClearDate. The chosen branch id and the
 * allowed branch list are shared by these paths and decide which accounts are offered.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.bank.PermissionChecker;
import app.util.FormUtils;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormFieldListener;

import java.util.ArrayList;
import java.util.List;

/**
 * слушатель событий формы платежа в систему В2В по СБП.
 *
 */
public class SbpB2BPaymentStepOneFieldsListener
        implements FormFieldListener, FieldsListener, DictionaryListener2 {

    /**
     * Its adapter must be a GroupedFieldsAdapter holding every named field. Its context must be an
     * AppCompatActivity, because the date and dictionary dialogs are shown from it.
     */
    private final RecyclerView recyclerView;
    private final BankData bankData;
    /**
     * May be null; notifyFormFillListener then reports nothing.
     */
    private final FormFillListener formFillListener;

    /**
     * Filled once in the constructor. It limits the branch dictionary and, while no branch is
     * chosen, the account filter.
     */
    private final List<String> allowedBranchesIds;

    /**
     * id филиала который выбран пользователем
     */
    private String branchId;

    public SbpB2BPaymentStepOneFieldsListener(RecyclerView recyclerView,
            BankData bankData, FormFillListener formFillListener) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.formFillListener = formFillListener;

        // хранятся id всех филиалов у которых есть доступ к проведению
        // платежа
        allowedBranchesIds = new ArrayList<>();
        // The customer's accounts collection holds Branch entries, and each one is kept only if
        // the permission check passes for that customer and branch pair; for example, three
        // branches of which two pass give a two-element list.
        Customer currentCustomer = bankData.findCustomer(AccountUtils
                .getCurrentCustomerId());
        for (Branch operateBranch : currentCustomer.accounts) {
            boolean canPay = PermissionChecker.getInstance()
                    .canUseSbpPaymentB2bFor(currentCustomer.bankRecordId,
                            operateBranch.bankRecordId);
            if (canPay) {
                allowedBranchesIds.add(operateBranch.bankRecordId);
            }
        }

    }

    /**
     * Only Payload decides whether the form counts as filled; no other field is checked here.
     */
    private boolean checkAllRequiredDataFilled() {
        return !TextUtils.isEmpty(getField("Payload").defaultValue);
    }

    /**
     * Applies a chosen dictionary row to the form. A null row, an empty field or dictionary name,
     * an unknown dictionary or a negative account value returns before the fill listener is
     * notified.
     */
    private void dictionaryCallback(String dictionaryName,
            String fieldName, ContentValues dataItem) {
        if (dataItem == null) {
            return;
        }
        if (TextUtils.isEmpty(fieldName)
                || TextUtils.isEmpty(dictionaryName)) {
            return;
        }

        // This lookup comes before the switch, so a field name missing from the adapter throws
        // IllegalArgumentException even for an unknown dictionary.
        BaseField field = getField(fieldName);
        switch (dictionaryName) {
            case "Branches":
                String branchRecordId = dataItem.getAsString("Value");
                String branchName = dataItem.getAsString("Description");

                // выбираем банк и филиал или отделение
                getField("BranchBankRecordID").defaultValue = branchRecordId;
                getField("BranchName").defaultValue = branchName;
                // также получаем БИК банка выбранного филиала и
                // сохраняем в соответствующем поле
                Branch branch = bankData.findBranch(branchRecordId);
                getField("PayerBankBIC").defaultValue = branch.bic;

                // The row must carry a Value. Picking the same branch again leaves the payer
                // account untouched.
                if (!branchRecordId.equals(branchId)) {
                    // если поменялся выбранный банк, то меняется
                    // список у счетов; наиболее вероятно, что выбранный счет
                    // отсутствует в новом списке;
                    // заполняем информацию по единственному счету, если такой
                    // единственный счет остался;
                    // в противном случае поле счета очищаем
                    branchId = branchRecordId;

                    // branchId was set just before this, so getAccountListParams filters by the
                    // new branch only.
                    RangeField payerAccountField =
                            (RangeField) getField("PayerAccount");
                    ArrayList<Account> accounts =
                            DocumentUtils2
                                    .filterAccounts(bankData,
                                            getAccountListParams());
                    // For example, one matching account fills the field from that account's
                    // documentId; zero or two or more accounts clear it.
                    if (accounts.size() == 1) {
                        FormUtils.fillAccountFields(payerAccountField,
                                accounts.get(0).documentId, false, false);
                    } else {
                        // счет не определен однозначно, очищаем значения поля
                        payerAccountField.defaultValue = "";
                        DocumentUtils2.getAccountSourceLabel("Account");
                        payerAccountField.startValue = "";
                        payerAccountField.endValue = "";
                        payerAccountField.minValue = "";
                    }
                    // обязательность выбора.
                    payerAccountField.required = accounts.size() > 1;
                    notifyFieldChanged(payerAccountField);
                }
                break;
            case "Account":
                // The Value is parsed as an account document id, with -1 as the fallback when it
                // is missing or not a number.
                int searchResult = app.util.ValueParser.parseIntOrDefault(-1, dataItem.getAsString("Value"));
                // для дополнительной страховки
                if (searchResult < 0) {
                    return;
                }

                // заполняем информацию по счету плательщика
                FormUtils.fillAccountFields((RangeField) field,
                        searchResult, false, false);
                break;
            default:
                return;
        }
        notifyFormFillListener();
    }

    /**
     * Builds the account filter from the default account args, the customer id in
     * CustomerBankRecordID and a branch list. For example, with allowed ids [A, B] and no branch
     * chosen the list is {A, B}; once branch B is chosen it is {B}.
     */
    private Bundle getAccountListParams() {
        Bundle params = DocumentUtils2.buildDefaultAccountArgs();

        String customerId = getField("CustomerBankRecordID").defaultValue;
        String[] branchesIds;
        if (TextUtils.isEmpty(branchId)) {
            branchesIds = allowedBranchesIds.toArray(new String[0]);
        } else {
            branchesIds = new String[]{ branchId };
        }

        params.putString("CustomerBankRecordId", customerId);
        params.putStringArray("BRANCHES_IDS", branchesIds);

        return params;
    }

    /**
     * Throws for an unknown name instead of returning null, so callers skip null checks, and a
     * mistyped field name fails on its first use.
     */
    private BaseField getField(String fieldName) {
        GroupedFieldsAdapter adapter =
                (GroupedFieldsAdapter) recyclerView.getAdapter();
        BaseField field = (BaseField) adapter.getFields().get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException(
                    "Not found form field: " + fieldName);
        }
        return field;
    }

    /**
     * Only counts the matching accounts to set whether the field is required; it fills nothing. It
     * depends on branchId, which setupBranch sets first.
     */
    private void setupAccount() {
        int accountCount = DocumentUtils2
                .filterAccounts(
                        bankData, getAccountListParams()).size();

        BaseField payerAccountField = getField("PayerAccount");
        payerAccountField.required = accountCount > 1;
    }

    /**
     * The branch name is shown only when two or more branches are allowed. branchId starts from
     * the form's preset branch, so picking that same branch later does not reset the account.
     */
    private void setupBranch() {
        getField("BranchName").visible = allowedBranchesIds.size() > 1;
        branchId = getField("BranchBankRecordID").defaultValue;
    }

    @Override
    public void onAfterSync(View view) {}

    /**
     * Passes the field name and, when the field has a value, its millis, using today when the
     * value does not parse. An empty field sends no Date. The fragment reports back to
     * onSelectDate or onClearDate on this listener.
     */
    @Override
    public void onCallDatePicker(View view) {
        BaseField field = ((DateFieldView) view).getFormField();

        Bundle arguments = new Bundle();
        if (!TextUtils.isEmpty(field.defaultValue)) {
            arguments.putLong("Date",
                    FormUtils.parseLongOrDefault(field.defaultValue,
                            DateUtils.getTodayMillis()));
        }
        arguments.putString("FieldName", field.name);

        DatePickerFragment dtd = new DatePickerFragment();
        dtd.setArguments(arguments);
        dtd.listener = this;
        dtd.show(((AppCompatActivity) recyclerView.getContext())
                .getSupportFragmentManager(), "datePicker");
    }

    /**
     * The dictionary name comes from the field's value property. Branches receives a copy of the
     * allowed ids and Account receives the account filter; any other dictionary gets only the two
     * names.
     */
    @Override
    public void onCallDictionary(View view) {
        BaseField field = ((FieldView2) view).getFormField();

        String dictionaryName = field.value;
        String fieldName = field.name;
        Bundle params = new Bundle();
        params.putString("DictionaryName", dictionaryName);
        params.putString("FieldName", fieldName);

        switch (dictionaryName) {
            case "Branches":
                params.putStringArrayList("BankRecordIDs",
                        new ArrayList<>(allowedBranchesIds));
                break;
            case "Account":
                params.putAll(getAccountListParams());
                break;
        }

        FormUtils.showDictionary(
                (AppCompatActivity) recyclerView.getContext(), params, this, field);
    }

    /**
     * Dispatches by a method name stored in the field's hint; onClick uses the label and
     * onLostFocus uses the placeholder in the same way.
     */
    @Override
    public void onChange(View view) {
        FormUtils.invokeMethod(this,
                ((FieldView2) view).getFormField().hint);
    }

    @Override
    public void onClearDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        BaseField field = getField(fieldName);
        // Clearing stores null rather than an empty string.
        field.defaultValue = null;
        notifyFieldChanged(field);
    }

    @Override
    public void onClick(View view) {
        FormUtils.invokeMethod(this,
                ((FieldView2) view).getFormField().label);
    }

    /**
     * A chosen item wins over free Text. The field is refreshed in every case, even when neither
     * key is present.
     */
    @Override
    public void onDictionaryClosed(Bundle args) {
        String fieldName = args.getString("FieldName");
        BaseField field = getField(fieldName);
        if (args.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(args);

        } else if (args.containsKey("Text")) {
            field.defaultValue = args.getString("Text");
        }
        notifyFieldChanged(field);
    }

    @Override
    public void onDictionaryDismissed(Bundle args) {}

    @Override
    public void onLostFocus(View view) {
        FormUtils.invokeMethod(this,
                ((FieldView2) view).getFormField().placeholder);
    }

    @Override
    public void onSelectDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        // Bundle.getLong gives 0 when Date is absent. The value is stored as a decimal string of
        // milliseconds.
        long dateValue = args.getLong("Date");
        BaseField field = getField(fieldName);
        field.defaultValue = String.valueOf(dateValue);
        notifyFieldChanged(field);
    }

    private void notifyFieldChanged(BaseField field) {
        ((GroupedFieldsAdapter) recyclerView.getAdapter())
                .refreshField(field);
    }

    /**
     * метод вызывается при выборе в диалоге справочника какого-либо элемента;
     * метод производит заполнение указанного поля формы выбранным значением
     */
    private void onDictionaryItemChosen(Bundle dictionaryArguments) {
        // получаем название справочника элемент которого был выбран
        String dictionaryName =
                dictionaryArguments.getString("DictionaryName", "");
        // Read without a default; dictionaryCallback returns early when it is empty or null.
        String fieldName =
                dictionaryArguments.getString("FieldName");
        // извлекаем данные из справочника и вызываем метод заполнения
        // поля полученными значениями
        dictionaryCallback(dictionaryName, fieldName,
                (ContentValues) dictionaryArguments
                        .getParcelable("DictionaryItemData"));
    }

    /**
     * Always passes; completeness is reported through FormFillListener instead.
     */
    @Override
    public boolean checkControls() {
        return true;
    }

    /**
     * уведомить слушателя о том, что состояние была изменено
     */
    public void notifyFormFillListener() {
        if (formFillListener != null) {
            formFillListener
                    .onFormFillStateChanged(checkAllRequiredDataFilled());
        }
    }

    /**
     * метод вызывается при изменении значения поля Payload
     */
    public void onPayloadChanged() {
        // Re-evaluates the fill state, because Payload is the only field that decides it.
        notifyFormFillListener();
    }

    /**
     * метод вызывается при инициализации формы
     */
    @Override
    public void setupForm() {
        // setupBranch must run before setupAccount so the account count uses the preset branch.
        // The final notify gives the listener its initial state.
        setupBranch();
        setupAccount();

        notifyFormFillListener();
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {}

    /**
     * интерфейс слушателя изменения состояния формы
     */
    public interface FormFillListener {

        /**
         * вызов метода происходит при изменении состояния формы.
         * метод вызывается в том числе и в самом начале, когда форма
         * только еще вывалена.
         */
        public void onFormFillStateChanged(boolean filled);
    }
}
