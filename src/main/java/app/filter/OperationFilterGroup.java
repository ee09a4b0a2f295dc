/*
 * Builds and runs a collapsible filter panel for operation lists, covering operation type,
 * account, TSP, contact phone, status, a date period and an amount range. getFieldModels creates
 * the field models; picker results arrive through beforeDictionary and onDictionaryClosed and are
 * written into the matching field view. getChipItems copies every field's current value into the
 * shared FilterState2 and returns summary chips; onExpanding copies the state back into the
 * fields, and onChipSelected clears one filter in the state before notifying the listener. The
 * constructor-chosen variant selects one of two branches in each override, and the two branches
 * store the same values in different FilterState2 slots.
 */
package app.filter;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$EndDateField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$StartDateField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.filter.state.FilterState2;
import app.format.DateFormatter;
import app.model.BankData;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.FieldView2;
import app.widget.field.SubgroupLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each overridden method switches on variant: case 0 runs the first branch and any other value
 * runs the second. Both branches produce the same seven filters in the same order. Where they
 * differ is the FilterState2 fields they read and write, the TSP picker option, the status caption
 * resource, and the number handed to MinAmountResetAction.
 */
public final class OperationFilterGroup extends CollapsibleFilterPanel {
  /**
   * Set to 0 by the four-argument constructor and to 1 by the five-argument one. It is final, so
   * one instance never switches branch.
   */
  public final int variant;
  /**
   * Account lookup used to turn an account id into a shortened account number for field labels and
   * chips.
   */
  public final BankData accountStore;
  /**
   * Shared filter state. getChipItems writes into it, onChipSelected clears parts of it, and
   * getFieldModels and onExpanding read from it. The slot each value lands in depends on this
   * panel's variant, and for the period also on the state's own variant.
   */
  public final FilterState2 state;
  /**
   * Both flags are computed once, for the customer who is current at construction, and are never
   * refreshed afterwards. They drive the type-picker options and whether the phone field gets the
   * contact-picker icon name.
   */
  public final boolean showB2C;
  public final boolean showB2B;

  /**
   * Constructor for branch 0. Apart from the variant value, it matches the five-argument overload.
   */
  public OperationFilterGroup(Fragment fragment, ViewGroup firstContainer, ViewGroup secondContainer, FilterState2 filterState) {
    super(fragment, firstContainer, secondContainer);
    this.variant = 0;
    this.state = filterState;

    // Read once from the client singleton, so the panel keeps using this account data for its
    // whole lifetime.
    accountStore = MBSClient.instance.pushController.bankData;

    String customerId = AccountUtils.getCurrentCustomerId();
    // Either check is enough to set its flag; for example, canUseSbpPayment alone being true makes
    // showB2C true. The second pair of checks sets showB2B in the same way.
    boolean canUseSbpQrOrPayment = PermissionChecker.getInstance().canUseSbpQr(customerId) ||
        PermissionChecker.getInstance().canUseSbpPayment(customerId);
    boolean canUseSbpQrOrPaymentB2B = PermissionChecker.getInstance().canUseSbpQrB2b(customerId) ||
        PermissionChecker.getInstance().canUseSbpPaymentB2b(customerId);
    showB2C = canUseSbpQrOrPayment;
    showB2B = canUseSbpQrOrPaymentB2B;
  }

  /**
   * Constructor for branch 1. The trailing int is never read; choosing this overload is the only
   * thing that sets variant to 1.
   */
  public OperationFilterGroup(Fragment fragment, ViewGroup firstContainer, ViewGroup secondContainer, FilterState2 filterState, int unused) {
    super(fragment, firstContainer, secondContainer);
    this.variant = 1;
    this.state = filterState;

    accountStore = MBSClient.instance.pushController.bankData;

    String customerId = AccountUtils.getCurrentCustomerId();
    boolean canUseSbpQrOrPayment = PermissionChecker.getInstance().canUseSbpQr(customerId) ||
        PermissionChecker.getInstance().canUseSbpPayment(customerId);
    boolean canUseSbpQrOrPaymentB2B = PermissionChecker.getInstance().canUseSbpQrB2b(customerId) ||
        PermissionChecker.getInstance().canUseSbpPaymentB2b(customerId);
    showB2C = canUseSbpQrOrPayment;
    showB2B = canUseSbpQrOrPaymentB2B;
  }

  /**
   * Returns seven models in a fixed order: type, account, TSP, contact, status, period and the
   * amount-range container. Every dictionary field keeps its code in format and its display text
   * in defaultValue, and the dictionary handlers and getChipItems rely on that split. Each call
   * builds fresh objects from the current state.
   */
  @Override
  public List getFieldModels() {
    switch (this.variant) {
    case 0: {
      BaseField typeOperField = new BaseField();
      typeOperField.name = "TypeOper";
      typeOperField.code = resolveString(ResourceIds.typeOper);
      typeOperField.layoutParams = FormatType.STRING;
      typeOperField.type = WidgetType.DICTIONARY;
      typeOperField.collapsible = true;
      // The value string is the dictionary source name that beforeDictionary and
      // onDictionaryClosed match against to configure and route this picker.
      typeOperField.value = "SbpTypeOper";
      typeOperField.required = true;
      typeOperField.readOnly = false;
      typeOperField.enabled = false;
      typeOperField.lines = 1;
      // The label comes from the numeric type code. For example, 2 resolves to
      // ResourceIds.typeOperB2C, and format holds "2" so the code can be parsed back later.
      typeOperField.defaultValue = getTypeOperLabel(state.getTypeOper());
      typeOperField.format = String.valueOf(state.getTypeOper());

      BaseField accountField = new BaseField();
      accountField.name = "Account";
      accountField.code = resolveString(ResourceIds.account);
      accountField.layoutParams = FormatType.STRING;
      accountField.type = WidgetType.DICTIONARY;
      accountField.value = "Account";
      accountField.collapsible = true;
      accountField.required = true;
      accountField.readOnly = false;
      accountField.enabled = true;
      // An account id that AccountUtils treats as the default shows the all-accounts caption. Any
      // other id shows the shortened account number.
      accountField.defaultValue = getAccountLabel(state.getAccountId());
      accountField.format = String.valueOf(state.getAccountId());

      BaseField tspField = new BaseField();
      tspField.name = "TSP";
      tspField.code = resolveString(ResourceIds.tsp);
      tspField.layoutParams = FormatType.STRING;
      tspField.type = WidgetType.DICTIONARY;
      tspField.value = "TSP";
      tspField.collapsible = false;
      tspField.required = true;
      tspField.readOnly = false;
      tspField.enabled = true;
      tspField.defaultValue = this.state.tspName;
      // The TSP code goes in format and its name in defaultValue. getChipItems adds a TSP chip
      // only when the code is non-empty.
      tspField.format = this.state.getTspId();

      BaseField contractorField = new BaseField();
      contractorField.name = "PhoneNumber";
      contractorField.code = resolveString(ResourceIds.contractor);
      contractorField.layoutParams = FormatType.STRING;
      contractorField.type = WidgetType.DICTIONARY;
      contractorField.value = "SystemContacts";
      contractorField.collapsible = true;
      contractorField.required = true;
      contractorField.readOnly = true;
      contractorField.enabled = true;
      contractorField.alias = resolveString(ResourceIds.contractorHint);
      // The url carries the drawable name ic_phone_select only when showB2C is true and the type
      // code is not 1. Otherwise it is a single space. handleTypeOperSelection and onExpanding set
      // this again later without consulting showB2C.
      contractorField.url = showB2C && 1 != state.getTypeOper() ? "ic_phone_select" : " ";
      contractorField.defaultValue = state.getPhoneNumber();

      BaseField statusField = new BaseField();
      statusField.name = "Status";
      statusField.code = resolveString(ResourceIds.status);
      statusField.layoutParams = FormatType.STRING;
      statusField.type = WidgetType.DICTIONARY;
      statusField.collapsible = true;
      statusField.value = "SbpOperationStatuses";
      statusField.required = true;
      statusField.readOnly = false;
      statusField.enabled = false;
      statusField.lines = 1;
      statusField.defaultValue = getStatusLabel(state.getStatus());
      // The raw status code such as "RCVD" goes in format, and getStatusLabel supplies the visible
      // caption.
      statusField.format = state.getStatus();

      // The state keeps its period values in slots that depend on its mode
      int mode = state.variant;
      PeriodField periodField = new PeriodField();
      // For example, with state.variant 1 the preset comes from periodStartOrType, the start from
      // periodEndOrStart and the end from minAmountOrPeriodEnd.
      periodField.defaultValue = mode == 0 ? state.periodTypeOrStatus : state.periodStartOrType;
      periodField.name = "Period";
      periodField.layoutParams = FormatType.DATE;
      periodField.type = WidgetType.PERIOD;
      // The four presets are added in this order: PERIOD, TODAY, WEEK, MONTH. PERIOD is also the
      // preset that onChipSelected restores when the period chip is removed.
      periodField.addDatePreset(DatePreset.PERIOD);
      periodField.addDatePreset(DatePreset.TODAY);
      periodField.addDatePreset(DatePreset.WEEK);
      periodField.addDatePreset(DatePreset.MONTH);
      periodField.required = true;
      periodField.readOnly = false;
      PeriodField$StartDateField startDateField = new PeriodField$StartDateField("StartDatePeriod");
      startDateField.displayValue = mode == 0 ? state.periodStartOrType : state.periodEndOrStart;
      PeriodField$EndDateField endDateField = new PeriodField$EndDateField("EndDatePeriod");
      endDateField.displayValue = mode == 0 ? state.periodEndOrStart : state.minAmountOrPeriodEnd;
      periodField.startField = startDateField;
      periodField.endField = endDateField;

      BaseField minAmountField = new BaseField();
      minAmountField.name = "MinAmount";
      minAmountField.code = resolveString(ResourceIds.amountFrom);
      minAmountField.layoutParams = FormatType.AMOUNT;
      minAmountField.type = WidgetType.EDIT_TEXT;
      minAmountField.required = true;
      minAmountField.readOnly = true;
      minAmountField.enabled = false;
      minAmountField.defaultValue = state.getMinAmount();

      BaseField maxAmountField = new BaseField();
      maxAmountField.name = "MaxAmount";
      maxAmountField.code = resolveString(ResourceIds.to);
      maxAmountField.layoutParams = FormatType.AMOUNT;
      maxAmountField.type = WidgetType.EDIT_TEXT;
      maxAmountField.required = true;
      maxAmountField.readOnly = true;
      maxAmountField.enabled = false;
      maxAmountField.defaultValue = state.getMaxAmount();

      // The amount bounds are grouped under the key "AmountRange". The field map therefore holds a
      // SubgroupLayout for this key, and other code finds the bounds with findChild("MinAmount")
      // and findChild("MaxAmount").
      FieldContainer amountRangeContainer = new FieldContainer("AmountRange");
      amountRangeContainer.addChild(minAmountField);
      amountRangeContainer.addChild(maxAmountField);
      List expandedFields = new ArrayList<>();
      expandedFields.add(typeOperField);
      expandedFields.add(accountField);
      expandedFields.add(tspField);
      expandedFields.add(contractorField);
      expandedFields.add(statusField);
      expandedFields.add(periodField);
      expandedFields.add(amountRangeContainer);
      return expandedFields;
    }

    // Branch for variant 1. It builds the fields in a different order from branch 0 but adds them
    // to the list in the same order, so the screen layout matches.
    default: {
      BaseField tspField = new BaseField();
      tspField.name = "TSP";
      tspField.code = resolveString(ResourceIds.tsp);
      tspField.layoutParams = FormatType.STRING;
      tspField.type = WidgetType.DICTIONARY;
      tspField.value = "TSP";
      tspField.collapsible = false;
      tspField.required = true;
      tspField.readOnly = false;
      tspField.enabled = true;
      tspField.defaultValue = state.tspName;
      tspField.format = state.getTspId();

      BaseField accountField = new BaseField();
      accountField.name = "Account";
      accountField.code = resolveString(ResourceIds.account);
      accountField.layoutParams = FormatType.STRING;
      accountField.type = WidgetType.DICTIONARY;
      accountField.value = "Account";
      accountField.collapsible = true;
      accountField.required = true;
      accountField.readOnly = false;
      accountField.enabled = true;
      // getAccountTitle has the same body as getAccountLabel, so this caption matches branch 0.
      accountField.defaultValue = getAccountTitle(state.getAccountId());
      accountField.format = String.valueOf(state.getAccountId());

      BaseField typeOperField = new BaseField();
      typeOperField.name = "TypeOper";
      typeOperField.code = resolveString(ResourceIds.typeOper);
      typeOperField.layoutParams = FormatType.STRING;
      typeOperField.type = WidgetType.DICTIONARY;
      typeOperField.collapsible = true;
      typeOperField.value = "SbpTypeOper";
      typeOperField.required = true;
      typeOperField.readOnly = false;
      typeOperField.enabled = false;
      typeOperField.lines = 1;
      typeOperField.defaultValue = getTypeOperTitle(state.getTypeOper());
      typeOperField.format = String.valueOf(state.getTypeOper());

      BaseField statusField = new BaseField();
      statusField.name = "Status";
      // This branch's only caption change: status uses ResourceIds.statuses instead of
      // ResourceIds.status.
      statusField.code = resolveString(ResourceIds.statuses);
      statusField.layoutParams = FormatType.STRING;
      statusField.type = WidgetType.DICTIONARY;
      statusField.collapsible = true;
      statusField.value = "SbpOperationStatuses";
      statusField.required = true;
      statusField.readOnly = false;
      statusField.enabled = false;
      statusField.lines = 1;
      statusField.defaultValue = getStatusTitle(state.getStatus());
      statusField.format = state.getStatus();

      BaseField contractorField = new BaseField();
      contractorField.name = "PhoneNumber";
      contractorField.code = resolveString(ResourceIds.contractor);
      contractorField.layoutParams = FormatType.STRING;
      contractorField.type = WidgetType.DICTIONARY;
      contractorField.value = "SystemContacts";
      contractorField.collapsible = true;
      contractorField.required = true;
      contractorField.readOnly = true;
      contractorField.enabled = true;
      contractorField.alias = resolveString(ResourceIds.contractorHint);
      contractorField.url = showB2C && 1 != state.getTypeOper() ? "ic_phone_select" : " ";
      contractorField.defaultValue = state.getPhoneNumber();

      PeriodField periodField = new PeriodField();
      periodField.defaultValue = state.variant == 0 ? state.periodTypeOrStatus : state.periodStartOrType;
      periodField.name = "Period";
      periodField.layoutParams = FormatType.DATE;
      periodField.type = WidgetType.PERIOD;
      periodField.addDatePreset(DatePreset.PERIOD);
      periodField.addDatePreset(DatePreset.TODAY);
      periodField.addDatePreset(DatePreset.WEEK);
      periodField.addDatePreset(DatePreset.MONTH);
      periodField.required = true;
      periodField.readOnly = false;
      PeriodField$StartDateField startDateField = new PeriodField$StartDateField("StartDatePeriod");
      // Unlike branch 0, this branch always starts with empty start and end dates. Only the preset
      // is seeded from state, and onExpanding fills the dates later from the state.
      startDateField.displayValue = null;
      PeriodField$EndDateField endDateField = new PeriodField$EndDateField("EndDatePeriod");
      endDateField.displayValue = null;
      periodField.startField = startDateField;
      periodField.endField = endDateField;

      BaseField minAmountField = new BaseField();
      minAmountField.name = "MinAmount";
      minAmountField.code = resolveString(ResourceIds.amountFrom);
      minAmountField.layoutParams = FormatType.AMOUNT;
      minAmountField.type = WidgetType.EDIT_TEXT;
      minAmountField.required = true;
      minAmountField.readOnly = true;
      minAmountField.enabled = false;
      minAmountField.defaultValue = state.getMinAmount();

      BaseField maxAmountField = new BaseField();
      maxAmountField.name = "MaxAmount";
      maxAmountField.code = resolveString(ResourceIds.to);
      maxAmountField.layoutParams = FormatType.AMOUNT;
      maxAmountField.type = WidgetType.EDIT_TEXT;
      maxAmountField.required = true;
      maxAmountField.readOnly = true;
      maxAmountField.enabled = false;
      maxAmountField.defaultValue = state.getMaxAmount();

      FieldContainer amountRangeContainer = new FieldContainer("AmountRange");
      amountRangeContainer.addChild(minAmountField);
      amountRangeContainer.addChild(maxAmountField);
      // Adding in this order, not construction order, keeps both variants' lists identical in
      // sequence.
      List expandedFields = new ArrayList<>();
      expandedFields.add(typeOperField);
      expandedFields.add(accountField);
      expandedFields.add(tspField);
      expandedFields.add(contractorField);
      expandedFields.add(statusField);
      expandedFields.add(periodField);
      expandedFields.add(amountRangeContainer);
      return expandedFields;
    }
    }
  }

  /**
   * Adds picker options to the bundle before a dictionary opens, keyed only on the source name;
   * fieldName is not consulted. Sources other than the ones listed get no extra options.
   */
  @Override
  public void beforeDictionary(String fieldName, String dictionarySource, Bundle bundle) {
    switch (this.variant) {
    case 0:
    // Only branch 0 asks the TSP picker for its SHOW_ITEM_SPECIAL entry. Branch 1 opens it with no
    // extra options.
    if ("TSP".equals(dictionarySource)) {
        bundle.putBoolean("SHOW_ITEM_SPECIAL", true);
      } else if ("Account".equals(dictionarySource)) {
        // The account picker is limited to the single currency code "RUR" and always offers the
        // all-accounts item.
        bundle.putStringArray("CurrenciesCodes", new String[]{"RUR"});
        bundle.putBoolean("ShowItemAll", true);
      } else if ("SbpTypeOper".equals(dictionarySource)) {
        // The all-items entry of the type picker appears only when showB2C is true. The two
        // SHOW_ITEM flags pass the permission flags through unchanged.
        bundle.putBoolean("ShowItemAll", showB2C);
        bundle.putBoolean("SHOW_ITEM_B2C", showB2C);
        bundle.putBoolean("SHOW_ITEM_B2B", showB2B);
      }
    return;

    default:
    if ("Account".equals(dictionarySource)) {
        bundle.putStringArray("CurrenciesCodes", new String[]{"RUR"});
        bundle.putBoolean("ShowItemAll", true);
      } else if ("SbpTypeOper".equals(dictionarySource)) {
        bundle.putBoolean("ShowItemAll", showB2C);
        bundle.putBoolean("SHOW_ITEM_B2C", showB2C);
        bundle.putBoolean("SHOW_ITEM_B2B", showB2B);
      }
    return;
    }
  }

  /**
   * Receives the picked item and sends it to a handler chosen by the dictionary name. The two
   * variant branches are identical. A selection with no dictionary name, no item data or an
   * unknown source leaves every field untouched.
   */
  @Override
  public void onDictionaryClosed(Bundle selectedItem) {
    switch (this.variant) {
    case 0: {
    // The bundle must carry both "DictionaryName" and a ContentValues under "DictionaryItemData".
    // The name of the target field travels separately under "FieldName".
    String dictionarySource = selectedItem.getString("DictionaryName");

    if (dictionarySource == null) {
      return;
    }

    ContentValues values = selectedItem.getParcelable("DictionaryItemData");
    if (values == null) {
      return;
    }

    switch (dictionarySource) {
      case "TSP":
        handleTspSelection(selectedItem, values);
        break;

      case "Account":
        handleAccountSelection(selectedItem, values);
        break;

      case "SbpTypeOper":
        handleTypeOperSelection(selectedItem, values);
        break;

      case "SbpOperationStatuses":
        handleStatusSelection(selectedItem, values);
        break;

      case "SystemContacts":
        handleContactSelection(selectedItem, values);
        break;

      default:
        break;
    }
    return;
    }

    default: {
    String dictionarySource = selectedItem.getString("DictionaryName");

    if (dictionarySource == null) {
      return;
    }

    ContentValues values = selectedItem.getParcelable("DictionaryItemData");
    if (values == null) {
      return;
    }

    switch (dictionarySource) {
      case "TSP":
        handleTspSelection(selectedItem, values);
        break;

      case "Account":
        handleAccountSelection(selectedItem, values);
        break;

      case "SbpTypeOper":
        handleTypeOperSelection(selectedItem, values);
        break;

      case "SbpOperationStatuses":
        handleStatusSelection(selectedItem, values);
        break;

      case "SystemContacts":
        handleContactSelection(selectedItem, values);
        break;

      default:
        break;
    }
    return;
    }
    }
  }

  // Dictionary selection handlers

  private void handleTspSelection(Bundle selectedItem, ContentValues values) {
    // A non-empty CustomName wins. If it is null or empty, the plain Name is used. The code comes
    // from BankRecordID no matter which name was taken.
    String tspName = values.getAsString("CustomName");
    if (TextUtils.isEmpty(tspName)) {
      tspName = values.getAsString("Name");
    }
    String tspCode = values.getAsString("BankRecordID");

    // The target view is found by the field name the picker echoed back. If no such view exists,
    // the selection is dropped without error.
    FieldView2 holder = (FieldView2) this.fieldViews.get(selectedItem.getString("FieldName"));
    if (holder == null) {
      return;
    }

    BaseField field = holder.getFormField();
    // Writing the code to format and the name to defaultValue keeps the same split the field
    // models use. refreshView then redraws with the new text.
    field.format = tspCode;
    field.defaultValue = tspName;
    holder.refreshView();
  }

  /**
   * Updates the type field and also the phone field's icon, because the contact picker's
   * availability depends on the chosen type.
   */
  private void handleTypeOperSelection(Bundle selectedItem, ContentValues values) {
    String operationType = values.getAsString("Description");
    String typeCode = values.getAsString("Value");

    FieldView2 holder = (FieldView2) this.fieldViews.get(selectedItem.getString("FieldName"));
    if (holder != null) {
      BaseField field = holder.getFormField();
      field.format = typeCode;
      field.defaultValue = operationType;
      holder.refreshView();
    }

    // The phone field is looked up by its fixed key rather than the echoed name, since it is a
    // different field from the one the picker filled.
    FieldView2 phoneHolder = (FieldView2) this.fieldViews.get("PhoneNumber");
    if (phoneHolder != null) {
      BaseField phoneField = phoneHolder.getFormField();
      // The comparison is against the string "1". For example, code "1" blanks the icon to a
      // single space, while "2" or "3" restores ic_phone_select. showB2C is not checked here.
      boolean isB2C = String.valueOf(1).equals(typeCode);
      phoneField.url = isB2C ? " " : "ic_phone_select";
      phoneHolder.refreshView();
    }
  }

  private void handleAccountSelection(Bundle selectedItem, ContentValues values) {
    // A missing or non-numeric Value falls back to 0, and 0 is then written back as "0". For
    // example, "42" becomes 42 and is stored as "42".
    int accountId = FormUtils.objectToIntOrDefault(values.getAsString("Value"), 0);
    String accountLabel = String.valueOf(accountId);

    FieldView2 holder = (FieldView2) this.fieldViews.get(selectedItem.getString("FieldName"));
    if (holder != null) {
      BaseField field = holder.getFormField();
      field.format = accountLabel;
      // This uses getAccountLabel in both variants. Its body is the same as getAccountTitle, so
      // the caption is the same either way.
      field.defaultValue = getAccountLabel(accountId);
      holder.refreshView();
    }
  }

  private void handleStatusSelection(Bundle selectedItem, ContentValues values) {
    String statusLabel = values.getAsString("Description");
    String statusCode = values.getAsString("Value");

    FieldView2 holder = (FieldView2) this.fieldViews.get(selectedItem.getString("FieldName"));
    if (holder != null) {
      BaseField field = holder.getFormField();
      field.format = statusCode;
      field.defaultValue = statusLabel;
      holder.refreshView();
    }
  }

  private void handleContactSelection(Bundle selectedItem, ContentValues values) {
    // Only the normalized phone is stored, in defaultValue. format is not changed, and
    // getChipItems reads the phone from defaultValue alone.
    String phone = values.getAsString("PHONE_NUMBER");

    FieldView2 holder = (FieldView2) this.fieldViews.get(selectedItem.getString("FieldName"));
    if (holder != null) {
      BaseField field = holder.getFormField();
      field.defaultValue = DocumentUtils2.normalizePhone(phone);
      holder.refreshView();
    }
  }

  /**
   * Clears the filter behind one removed chip directly in the state, then tells the listener. The
   * field views are not touched here; onExpanding pulls the cleared values back into them later.
   */
  @Override
  public void onChipSelected(String fieldName) {
    switch (this.variant) {
    case 0:
    switch (fieldName) {
      case "Period":
        // The preset goes back to PERIOD, and both dates become empty strings rather than null.
        // These are the mode-0 slots that branch 0 of getChipItems writes.
        state.periodTypeOrStatus = DatePreset.PERIOD.toString();
        state.periodStartOrType = "";
        state.periodEndOrStart = "";
        break;
      case "Account":
        // Zero is used as the cleared account id here. getChipItems likewise uses 0 as the parse
        // fallback.
        state.accountId = 0;
        break;
      case "AmountRange":
        state.minAmountOrPeriodEnd = "";
        state.maxAmountOrMinAmount = "";
        break;
      case "Status":
        state.statusOrMaxAmount = "";
        break;
      case "TypeOper":
        state.typeOper = 0;
        break;
      case "TSP":
        state.tspCode = null;
        state.tspName = null;
        break;
      case "PhoneNumber":
        state.phone = null;
        break;
      default:
        break;
    }
    // The listener is optional. With no listener, the state still changes, but nobody is notified.
    if (this.listener != null) {
      this.listener.onUpdated();
    }
    return;

    // Each case clears the slot that branch 1 of getChipItems writes. The period resets to PERIOD
    // in periodStartOrType with null dates, the amounts are held in maxAmountOrMinAmount and
    // statusOrMaxAmount, the status in periodTypeOrStatus, and the type in operationType.
    default:
    switch (fieldName) {
      case "Period":
        state.periodStartOrType = DatePreset.PERIOD.toString();
        state.periodEndOrStart = null;
        state.minAmountOrPeriodEnd = null;
        break;
      case "Account":
        state.accountId = 0;
        break;
      case "AmountRange":
        state.maxAmountOrMinAmount = null;
        state.statusOrMaxAmount = null;
        break;
      case "Status":
        state.periodTypeOrStatus = "";
        break;
      case "TypeOper":
        state.operationType = 0;
        break;
      case "TSP":
        state.tspCode = null;
        state.tspName = null;
        break;
      case "PhoneNumber":
        state.phone = null;
        break;
      default:
        break;
    }
    if (this.listener != null) {
      this.listener.onUpdated();
    }
    return;
    }
  }

  /**
   * Walks every field view, saves each value into the state as a side effect, and returns chips
   * only for filters that are set. So calling it is also how the panel's edits reach FilterState2.
   */
  @Override
  public List getChipItems() {
    switch (this.variant) {
    case 0: {
    FilterChipItem periodChip = null;
    List<FilterChipItem> chips = new ArrayList<>();

    // Entries are visited in the map's own iteration order, so chip order follows the map, except
    // for the period chip, which is inserted separately.
    for (Object item : this.fieldViews.entrySet()) {
      Map.Entry entry = (Map.Entry) item;
      String key = (String) entry.getKey();
      switch (key) {
        case "TSP": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          String tspCode = field.format;
          String tspName = field.defaultValue;
          // The state is overwritten even when the code is empty, so clearing a field in the UI
          // also clears it in the state.
          state.tspName = tspName;
          state.tspCode = tspCode;
          if (!TextUtils.isEmpty(tspCode)) {
            chips.add(new FilterChipItem(key, tspName, true));
          }
          break;
        }
        case "Account": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          // The id is parsed from format with 0 as the fallback. A chip appears only for an
          // account that isDefaultAccount rejects, and it shows the shortened number.
          int accountId = FormUtils.objectToIntOrDefault(field.format, 0);
          state.accountId = accountId;
          if (!AccountUtils.isDefaultAccount(accountId)) {
            String label = AccountUtils.shortenNumber(accountStore.findAccountById(accountId).accountNumber, false);
            chips.add(new FilterChipItem(key, label, true));
          }
          break;
        }
        case "AmountRange": {
          SubgroupLayout subgroup = (SubgroupLayout) entry.getValue();
          FieldContainer container = subgroup.getSubgroupField();
          String minAmount = container.findChild("MinAmount").defaultValue;
          String maxAmount = container.findChild("MaxAmount").defaultValue;
          state.minAmountOrPeriodEnd = container.findChild("MinAmount").defaultValue;
          state.maxAmountOrMinAmount = container.findChild("MaxAmount").defaultValue;
          // A chip appears if either bound is set, and an empty side shows as "...". For example,
          // a min of "100" and an empty max give the formatted 100, then " - ...". Two empty
          // bounds give no chip.
          if (!TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount)) {
            String fromLabel = TextUtils.isEmpty(minAmount) ? "..." : AmountFormat.formatParsedAmount(minAmount);
            String toLabel = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormat.formatParsedAmount(maxAmount);
            String range = String.format("%s - %s", fromLabel, toLabel);
            chips.add(new FilterChipItem(key, range, true));
          }
          break;
        }
        case "TypeOper": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          int typeOper = FormUtils.objectToIntOrDefault(field.format, 0);
          state.typeOper = typeOper;
          // Type 0 means no type filter, so it gets no chip, but it is still stored in
          // state.typeOper.
          if (0 != typeOper) {
            String label = field.defaultValue;
            chips.add(new FilterChipItem(key, label, true));
          }
          break;
        }
        case "Status": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          String label = field.defaultValue;
          String code = field.format;
          state.statusOrMaxAmount = code;
          // The chip shows the caption, but whether it appears depends only on the code being
          // non-empty.
          if (!TextUtils.isEmpty(code)) {
            chips.add(new FilterChipItem(key, label, true));
          }
          break;
        }
        case "Period": {
          PeriodField field = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
          String start = field.startField.displayValue;
          String end = field.endField.displayValue;
          // This variant writes the period into the mode-0 slots. onExpanding reads them back in
          // these positions only when state.variant is 0.
          state.periodTypeOrStatus = field.defaultValue;
          state.periodStartOrType = start;
          state.periodEndOrStart = end;
          // The period chip is held back instead of being added now, so it can be placed first
          // after the loop.
          if (!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
            String fromLabel = TextUtils.isEmpty(start) ? "..." : DateFormatter.formatDate(start);
            String toLabel = TextUtils.isEmpty(end) ? "..." : DateFormatter.formatDate(end);
            String range = String.format("%s - %s", fromLabel, toLabel);
            periodChip = new FilterChipItem(key, range, true);
          }
          break;
        }
        case "PhoneNumber": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          String phone = field.defaultValue;
          state.phone = phone;
          if (!TextUtils.isEmpty(phone)) {
            chips.add(new FilterChipItem(key, phone, true));
          }
          break;
        }
        default:
          break;
      }
    }

    // Inserting at index 0 puts the period chip at the front regardless of where the map placed
    // the Period entry.
    if (periodChip != null) {
      chips.add(0, periodChip);
    }
    return chips;
    }

    // Same chip rules as branch 0, but values go into the shifted slots that branch 1 of
    // onChipSelected clears.
    default: {
    FilterChipItem periodChip = null;
    List<FilterChipItem> chips = new ArrayList<>();

    for (Object item : this.fieldViews.entrySet()) {
      Map.Entry entry = (Map.Entry) item;
      String key = (String) entry.getKey();
      switch (key) {
        case "Account": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          int accountId = FormUtils.objectToIntOrDefault(field.format, 0);
          state.accountId = accountId;
          if (!AccountUtils.isDefaultAccount(accountId)) {
            String label = AccountUtils.shortenNumber(accountStore.findAccountById(accountId).accountNumber, false);
            chips.add(new FilterChipItem(key, label, true));
          }
          break;
        }
        case "AmountRange": {
          SubgroupLayout subgroup = (SubgroupLayout) entry.getValue();
          FieldContainer container = subgroup.getSubgroupField();
          String minAmount = container.findChild("MinAmount").defaultValue;
          String maxAmount = container.findChild("MaxAmount").defaultValue;
          // Min is stored in maxAmountOrMinAmount and max in statusOrMaxAmount. Branch 0 uses
          // minAmountOrPeriodEnd and maxAmountOrMinAmount instead.
          state.maxAmountOrMinAmount = container.findChild("MinAmount").defaultValue;
          state.statusOrMaxAmount = container.findChild("MaxAmount").defaultValue;
          if (!TextUtils.isEmpty(minAmount) || !TextUtils.isEmpty(maxAmount)) {
            String fromLabel = TextUtils.isEmpty(minAmount) ? "..." : AmountFormat.formatParsedAmount(minAmount);
            String toLabel = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormat.formatParsedAmount(maxAmount);
            String range = String.format("%s - %s", fromLabel, toLabel);
            chips.add(new FilterChipItem(key, range, true));
          }
          break;
        }
        case "Period": {
          PeriodField field = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
          String start = field.startField.displayValue;
          String end = field.endField.displayValue;
          // This variant writes the period into the shifted slots: preset to periodStartOrType,
          // start to periodEndOrStart, end to minAmountOrPeriodEnd. onExpanding reads them back in
          // these positions only when state.variant is not 0.
          state.periodStartOrType = field.defaultValue;
          state.periodEndOrStart = start;
          state.minAmountOrPeriodEnd = end;
          if (!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
            String fromLabel = TextUtils.isEmpty(start) ? "..." : DateFormatter.formatDate(start);
            String toLabel = TextUtils.isEmpty(end) ? "..." : DateFormatter.formatDate(end);
            String range = String.format("%s - %s", fromLabel, toLabel);
            periodChip = new FilterChipItem(key, range, true);
          }
          break;
        }
        case "Status": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          String label = field.defaultValue;
          String code = field.format;
          // In this branch the status code lives in periodTypeOrStatus, the slot that branch 0
          // uses for the period preset.
          state.periodTypeOrStatus = code;
          if (!TextUtils.isEmpty(code)) {
            chips.add(new FilterChipItem(key, label, true));
          }
          break;
        }
        case "TypeOper": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          int typeOper = FormUtils.objectToIntOrDefault(field.format, 0);
          // The type goes to operationType here, while branch 0 writes typeOper. Each
          // onChipSelected branch clears its own one.
          state.operationType = typeOper;
          if (0 != typeOper) {
            String label = field.defaultValue;
            chips.add(new FilterChipItem(key, label, true));
          }
          break;
        }
        case "TSP": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          String code = field.format;
          String name = field.defaultValue;
          state.tspName = name;
          state.tspCode = code;
          if (!TextUtils.isEmpty(code)) {
            chips.add(new FilterChipItem(key, name, true));
          }
          break;
        }
        case "PhoneNumber": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          String phone = field.defaultValue;
          state.phone = phone;
          if (!TextUtils.isEmpty(phone)) {
            chips.add(new FilterChipItem(key, phone, true));
          }
          break;
        }
        default:
          break;
      }
    }

    if (periodChip != null) {
      chips.add(0, periodChip);
    }
    return chips;
    }
    }
  }

  /**
   * Pushes the state back into each field before the panel opens, which reverses what getChipItems
   * saved. Account, status, type, TSP and phone take their values from the state's getters, and
   * the period reads slots chosen by state.variant.
   */
  @Override
  public void onExpanding() {
    switch (this.variant) {
    case 0:
    for (Object item : this.fieldViews.entrySet()) {
      Map.Entry entry = (Map.Entry) item;
      switch ((String) entry.getKey()) {
        case "Account": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = getAccountLabel(state.getAccountId());
          field.format = String.valueOf(state.getAccountId());
          break;
        }
        case "AmountRange": {
          SubgroupLayout subgroup = (SubgroupLayout) entry.getValue();
          FieldContainer container = subgroup.getSubgroupField();
          container.findChild("MinAmount").defaultValue = state.getMinAmount();
          container.findChild("MaxAmount").defaultValue = state.getMaxAmount();
          // Here continue skips the shared refreshView after the switch, because the subgroup has
          // already redrawn itself with refreshVisibility.
          subgroup.refreshVisibility();
          continue;
        }
        case "Period": {
          PeriodField field = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
          int mode = state.variant;
          // The slots are picked by state.variant, not by this panel's variant, using the same
          // mapping that getFieldModels uses.
          field.defaultValue = mode == 0 ? state.periodTypeOrStatus : state.periodStartOrType;
          field.startField.displayValue = mode == 0 ? state.periodStartOrType : state.periodEndOrStart;
          field.endField.displayValue = mode == 0 ? state.periodEndOrStart : state.minAmountOrPeriodEnd;
          ((FieldView2) entry.getValue()).refreshView();
          continue;
        }
        case "Status": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = getStatusLabel(state.getStatus());
          field.format = state.getStatus();
          break;
        }
        case "TypeOper": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = getTypeOperLabel(state.getTypeOper());
          field.format = String.valueOf(state.getTypeOper());
          break;
        }
        case "TSP": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = state.tspName;
          field.format = state.getTspId();
          break;
        }
        case "PhoneNumber": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = state.getPhoneNumber();
          field.format = String.valueOf(state.getPhoneNumber());
          // Type 1 gives a blank icon and anything else gives ic_phone_select. Unlike
          // getFieldModels, showB2C plays no part here.
          field.url = 1 == state.getTypeOper() ? " " : "ic_phone_select";
          break;
        }
        default:
          // Keys without a case are skipped entirely, refreshView included.
          continue;
      }
      ((FieldView2) entry.getValue()).refreshView();
    }
    return;

    default:
    // Same restore as branch 0, using the Title helpers, whose bodies match the Label helpers.
    for (Object item : this.fieldViews.entrySet()) {
      Map.Entry entry = (Map.Entry) item;
      switch ((String) entry.getKey()) {
        case "Account": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = getAccountTitle(state.getAccountId());
          field.format = String.valueOf(state.getAccountId());
          break;
        }
        case "AmountRange": {
          SubgroupLayout subgroup = (SubgroupLayout) entry.getValue();
          FieldContainer container = subgroup.getSubgroupField();
          container.findChild("MinAmount").defaultValue = state.getMinAmount();
          container.findChild("MaxAmount").defaultValue = state.getMaxAmount();
          subgroup.refreshVisibility();
          continue;
        }
        case "Period": {
          PeriodField field = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
          int mode = state.variant;
          field.defaultValue = mode == 0 ? state.periodTypeOrStatus : state.periodStartOrType;
          field.startField.displayValue = mode == 0 ? state.periodStartOrType : state.periodEndOrStart;
          field.endField.displayValue = mode == 0 ? state.periodEndOrStart : state.minAmountOrPeriodEnd;
          ((FieldView2) entry.getValue()).refreshView();
          continue;
        }
        case "Status": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = getStatusTitle(state.getStatus());
          field.format = state.getStatus();
          break;
        }
        case "TypeOper": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = getTypeOperTitle(state.getTypeOper());
          field.format = String.valueOf(state.getTypeOper());
          break;
        }
        case "TSP": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = state.tspName;
          field.format = state.getTspId();
          break;
        }
        case "PhoneNumber": {
          BaseField field = ((FieldView2) entry.getValue()).getFormField();
          field.defaultValue = state.getPhoneNumber();
          field.format = String.valueOf(state.getPhoneNumber());
          field.url = 1 == state.getTypeOper() ? " " : "ic_phone_select";
          break;
        }
        default:
          continue;
      }
      ((FieldView2) entry.getValue()).refreshView();
    }
    return;
    }
  }

  /**
   * Blocks expanding only when both amount bounds are filled in and the maximum is below the
   * minimum. Every other case returns true.
   */
  @Override
  public boolean canExpand() {
    switch (this.variant) {
    case 0: {
    // If the amount subgroup has no view yet, there is nothing to check, and expanding is allowed.
    final SubgroupLayout subgroup = (SubgroupLayout) this.fieldViews.get("AmountRange");
    if (subgroup != null) {
      FieldContainer container = subgroup.getSubgroupField();
      String minText = container.findChild("MinAmount").defaultValue;
      String maxText = container.findChild("MaxAmount").defaultValue;

      if (!TextUtils.isEmpty(minText) && !TextUtils.isEmpty(maxText)) {
        // The text is parsed to double with 0.0 as the fallback, so an unparsable bound is
        // compared as zero.
        double min = FormUtils.objectToDouble(minText, 0.0d);
        double max = FormUtils.objectToDouble(maxText, 0.0d);
        // For example, min "500" and max "100": Double.compare(100.0, 500.0) is negative, so the
        // dialog shows and expansion stops. Equal bounds pass. With no attached activity, the
        // check is skipped and true is returned.
        if (Double.compare(max, min) < 0 && this.fragment.getActivity() != null) {
          String message = resolveString(ResourceIds.minAmountMustLessThenMaxAmount);
          // The dialog gets a MinAmountResetAction built for this container and subgroup. Branch 1
          // passes 9 where this branch passes 7.
          DialogHelper.showInfoDialogWithListener((androidx.appcompat.app.AppCompatActivity) this.fragment.getActivity(), message,
              new MinAmountResetAction(container, subgroup, 7));
          return false;
        }
      }
    }
    return true;
    }

    default: {
    final SubgroupLayout subgroup = (SubgroupLayout) this.fieldViews.get("AmountRange");
    if (subgroup != null) {
      FieldContainer container = subgroup.getSubgroupField();
      String minText = container.findChild("MinAmount").defaultValue;
      String maxText = container.findChild("MaxAmount").defaultValue;

      if (!TextUtils.isEmpty(minText) && !TextUtils.isEmpty(maxText)) {
        double min = FormUtils.objectToDouble(minText, 0.0d);
        double max = FormUtils.objectToDouble(maxText, 0.0d);
        // Same validation as branch 0; only the last MinAmountResetAction argument differs.
        if (Double.compare(max, min) < 0 && this.fragment.getActivity() != null) {
          String message = resolveString(ResourceIds.minAmountMustLessThenMaxAmount);
          DialogHelper.showInfoDialogWithListener((androidx.appcompat.app.AppCompatActivity) this.fragment.getActivity(), message,
              new MinAmountResetAction(container, subgroup, 9));
          return false;
        }
      }
    }
    return true;
    }
    }
  }

  /**
   * Calls findAccountById only for a non-default id. For example, a default id returns the
   * onAllAccounts string, and any other id returns its shortened account number.
   */
  public String getAccountLabel(int accountId) {
    return AccountUtils.isDefaultAccount(accountId)
        ? resolveString(ResourceIds.onAllAccounts)
        : AccountUtils.shortenNumber(accountStore.findAccountById(accountId).accountNumber, false);
  }

  /**
   * The body is the same as getAccountLabel; branch 1 calls this name.
   */
  public String getAccountTitle(int accountId) {
    return AccountUtils.isDefaultAccount(accountId)
        ? resolveString(ResourceIds.onAllAccounts)
        : AccountUtils.shortenNumber(accountStore.findAccountById(accountId).accountNumber, false);
  }

  /**
   * A null or empty code means no status filter and gives the all caption. "RCVD" maps to the
   * executed caption and "RJCT" to the denied caption.
   */
  public String getStatusLabel(String status) {
    if (TextUtils.isEmpty(status)) {
      return resolveString(ResourceIds.allLabel);
    }

    switch (status) {
      case "RCVD":
        return resolveString(ResourceIds.sbpOperationStatusExecuted);
      case "RJCT":
        return resolveString(ResourceIds.sbpOperationStatusDeniedName);
      // Any other code gives an empty caption, even though the code itself is still kept in
      // format.
      default:
        return "";
    }
  }

  /**
   * The body is the same as getStatusLabel; branch 1 calls this name.
   */
  public String getStatusTitle(String status) {
    if (TextUtils.isEmpty(status)) {
      return resolveString(ResourceIds.allLabel);
    }

    switch (status) {
      case "RCVD":
        return resolveString(ResourceIds.sbpOperationStatusExecuted);
      case "RJCT":
        return resolveString(ResourceIds.sbpOperationStatusDeniedName);
      default:
        return "";
    }
  }

  /**
   * Maps 1, 2 and 3 to the typeB2B, typeOperB2C and typeOperCashback captions. Every other value,
   * 0 included, gives the all caption.
   */
  public String getTypeOperLabel(int operType) {
    return operType == 1 ? resolveString(ResourceIds.typeB2B)
        : (operType == 2 ? resolveString(ResourceIds.typeOperB2C)
            : (operType == 3 ? resolveString(ResourceIds.typeOperCashback)
                : resolveString(ResourceIds.allLabel)));
  }

  /**
   * The body is the same as getTypeOperLabel; branch 1 calls this name.
   */
  public String getTypeOperTitle(int operType) {
    return operType == 1 ? resolveString(ResourceIds.typeB2B)
        : (operType == 2 ? resolveString(ResourceIds.typeOperB2C)
            : (operType == 3 ? resolveString(ResourceIds.typeOperCashback)
                : resolveString(ResourceIds.allLabel)));
  }
}
