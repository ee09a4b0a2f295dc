/*
 * Keeps one filter model object in step with a set of form field views in a collapsible filter
 * panel, for several list screens chosen by kind. getFieldModels builds field descriptions from
 * the model. onExpanding copies model values back into the existing views before the panel opens.
 * getChipItems writes the values in the views into the model and returns chips for the filled
 * ones, and onChipSelected clears the model values behind one chip before calling the listener.
 * Dictionary pickers go through beforeDictionary and onDictionaryClosed, and canExpand blocks the
 * panel while a minimum amount exceeds its maximum.
 */
package app.filter;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.auth.AuthStepHandler;

import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$EndDateField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$PeriodPartField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$StartDateField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.util.DialogHelper;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.widget.field.FieldView2;
import app.widget.field.SubgroupLayout;
import app.filter.state.AnalyticsFilter;
import app.criteria.DocumentFilter;
import app.requests.DocumentRequest;
import app.filter.state.FilingsFilter;
import app.criteria.InvoiceFilter;
import app.format.DateFormatter;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.model.FormatType;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Takes fragment, fieldViews and listener from CollapsibleFilterPanel. fieldViews maps field names
 * such as "Period" or "AmountRange" to view objects. The code casts each entry by its key:
 * FieldView2 for single fields and SubgroupLayout for the amount range. A view of the wrong class
 * under a key would therefore throw ClassCastException.
 */
public final class FilterFields extends CollapsibleFilterPanel {
  /**
   * Mutable filter state that this class reads and writes in place. Its class must match kind:
   * AnalyticsFilter for 0, ContractorFilter for 1, DocumentRequest for 2, DocumentFilter for 3,
   * InvoiceFilter for 4, AuthStepHandler for 5, and FilingsFilter for any other value. Every model
   * access casts to the class for the current kind.
   */
  public final Object model;
  /**
   * Chooses the branch in every switch below. Values outside 0 to 5 fall into the filings default
   * branches of most methods. beforeDictionary and onDictionaryClosed, however, handle filings
   * only under case 6, so a filings panel with another kind value gets no dictionary arguments or
   * results.
   */
  public final int kind;

  /**
   * Passes the host fragment and both containers to the base panel, then stores model and kind as
   * given. Nothing here checks that the model's class agrees with kind; a mismatch shows up later
   * as a ClassCastException in whichever method runs first.
   */
  public FilterFields(Fragment hostFragment, ViewGroup itemsPanel, ViewGroup filterContainer, Object model, int kind) {
    super(hostFragment, itemsPanel, filterContainer);
    this.kind = kind;
    this.model = model;
  }

  /*<editor-fold desc="onChipRemoved">*/
  // Resets the model values behind the removed chip and notifies the listener.
  @Override
  public final void onChipSelected(String chipKey) {
    // The reset value differs by kind: analytics clears to empty strings, while the other models
    // clear to null. Every Period reset also sets the preset back to DatePreset.PERIOD and drops
    // both dates. An unknown chip key matches no case, so nothing is reset, but the listener is
    // still notified at the end.
    Object m = model;
    switch (kind) {
      case 0: // analytics
        switch (chipKey) {
          case "Period": {
            AnalyticsFilter af = (AnalyticsFilter) m;
            af.period = DatePreset.PERIOD.toString();
            af.startDate = "";
            af.endDate = "";
            break;
          }
          // One chip covers the whole amount range, so both bounds are cleared together. Clearing
          // only one would leave getChipItems showing a half-open chip such as "... - max".
          case "AmountRange": {
            AnalyticsFilter af = (AnalyticsFilter) m;
            af.minAmount = "";
            af.maxAmount = "";
            break;
          }
          case "ContractorName":
            ((AnalyticsFilter) m).receivers = "";
            break;
        }
        break;
      case 1: // contractor name, INN and KPP
        // Contractor name, INN and KPP each have their own chip. Each chip nulls only its own
        // model field.
        switch (chipKey) {
          case "INN":
            ((ContractorFilter) m).inn = null;
            break;
          case "KPP":
            ((ContractorFilter) m).kpp = null;
            break;
          case "NAME":
            ((ContractorFilter) m).name = null;
            break;
        }
        break;
      case 2: // documents
        switch (chipKey) {
          case "Period": {
            // The documents model uses period for the preset and periodFrom and periodTo for the
            // dates. These are the same three fields that getChipItems writes and onExpanding
            // reads back.
            DocumentRequest documentRequest = (DocumentRequest) m;
            documentRequest.period = DatePreset.PERIOD.toString();
            documentRequest.periodFrom = null;
            documentRequest.periodTo = null;
            break;
          }
          case "AmountRange": {
            DocumentRequest documentRequest = (DocumentRequest) m;
            documentRequest.amountMin = null;
            documentRequest.amountMax = null;
            break;
          }
        }
        break;
      case 3: // free documents
        switch (chipKey) {
          case "Period": {
            // The choice of which period trio to clear follows the same precedence as getChipItems
            // and fillFreeDocPeriod. A "FreeDocFromBank" source wins over a "DRAFTS" status, which
            // wins over the plain period. Clearing a different trio would leave the chip's dates
            // in the model, and the chip would reappear.
            String period = DatePreset.PERIOD.toString();
            DocumentFilter fdf = (DocumentFilter) m;
            if ("FreeDocFromBank".equals(fdf.source)) {
              fdf.freeDocPeriod = period;
              fdf.freeDocFrom = null;
              fdf.freeDocTo = null;
            } else if ("DRAFTS".equals(fdf.status)) {
              fdf.draftsPeriod = period;
              fdf.draftsFrom = null;
              fdf.draftsTo = null;
            } else {
              fdf.period = period;
              fdf.periodFrom = null;
              fdf.periodTo = null;
            }
            break;
          }
          // Sets the switch value back to "0". getChipItems shows this chip only when the value is
          // "1".
          case "UnreadFreeDocumentsFromBank":
            ((DocumentFilter) m).unreadFromBank = "0";
            break;
        }
        break;
      case 4: // invoices
        switch (chipKey) {
          case "Period": {
            // Invoices keep separate outgoing and incoming filter values. Only the set chosen by
            // the current invoiceType is cleared, so the filter for the other invoice type stays
            // as it was. The INN, Payer and AmountRange cases below follow the same rule.
            InvoiceFilter filter = (InvoiceFilter) m;
            if ("OutgoingInvoice".equals(filter.invoiceType)) {
              filter.outgoingPeriod = DatePreset.PERIOD.toString();
              filter.outgoingStartDate = null;
              filter.outgoingEndDate = null;
            } else {
              filter.incomingPeriod = DatePreset.PERIOD.toString();
              filter.incomingStartDate = null;
              filter.incomingEndDate = null;
            }
            break;
          }
          case "INN": {
            InvoiceFilter filter = (InvoiceFilter) m;
            if ("OutgoingInvoice".equals(filter.invoiceType)) {
              filter.outgoingInn = null;
            } else {
              filter.incomingInn = null;
            }
            break;
          }
          case "Payer": {
            InvoiceFilter filter = (InvoiceFilter) m;
            if ("OutgoingInvoice".equals(filter.invoiceType)) {
              filter.outgoingName = null;
            } else {
              filter.incomingName = null;
            }
            break;
          }
          case "AmountRange": {
            InvoiceFilter filter = (InvoiceFilter) m;
            if ("OutgoingInvoice".equals(filter.invoiceType)) {
              filter.outgoingMinAmount = null;
              filter.outgoingMaxAmount = null;
            } else {
              filter.incomingMinAmount = null;
              filter.incomingMaxAmount = null;
            }
            break;
          }
        }
        break;
      case 5: // push history
        switch (chipKey) {
          case "Period": {
            // For push history the period is kept in target (preset), extra (start date) and owner
            // (end date), the same fields getChipItems fills.
            AuthStepHandler d = (AuthStepHandler) m;
            d.target = DatePreset.PERIOD.toString();
            d.extra = null;
            d.owner = null;
            break;
          }
          case "PushHistoryType":
            ((AuthStepHandler) m).holder = "all";
            break;
        }
        break;
      default: // filings
        switch (chipKey) {
          case "Number": {
            // A filing of type "accountseizure" has its own number, period, amount and FirstDict
            // values, separate from other filings. Each reset here tests the same type as
            // getChipItems and the fill helpers, so the cleared value is the one that chip was
            // built from.
            FilingsFilter filter = (FilingsFilter) m;
            if ("accountseizure".equals(filter.type)) {
              filter.restrictionNumber = null;
            } else {
              filter.filingNumber = null;
            }
            break;
          }
          case "Period": {
            FilingsFilter filter = (FilingsFilter) m;
            if ("accountseizure".equals(filter.type)) {
              filter.seizurePeriod = DatePreset.PERIOD.toString();
              filter.startDatePeriod = null;
              filter.endDatePeriod = null;
            } else {
              filter.period = DatePreset.PERIOD.toString();
              filter.startDate = null;
              filter.endDate = null;
            }
            break;
          }
          // "0" is the off value for this switch; the chip exists only for "1".
          case "WholeSeizures":
            ((FilingsFilter) m).allAccountFunds = "0";
            break;
          // With filingType null, fillFilingTypes shows the all label and an empty code, so no
          // FilingsTypes chip is built.
          case "FilingsTypes":
            ((FilingsFilter) m).filingType = null;
            break;
          case "AmountRange": {
            FilingsFilter filter = (FilingsFilter) m;
            if ("accountseizure".equals(filter.type)) {
              filter.seizureAmountMin = null;
              filter.seizureAmountMax = null;
            } else {
              filter.minAmount = null;
              filter.maxAmount = null;
            }
            break;
          }
          // A null accept makes fillPossibleAccept show the not-specified label.
          case "PossibleAccept":
            ((FilingsFilter) m).accept = null;
            break;
          case "FirstDict": {
            FilingsFilter filter = (FilingsFilter) m;
            if ("accountseizure".equals(filter.type)) {
              filter.actionSymptom = null;
            } else {
              filter.documentType = null;
            }
            break;
          }
        }
        break;
    }
    // This method changes only the model, not the field views. The listener is then told that the
    // filter changed. The reference is read into a local once so that the null check and the call
    // use the same object.
    FilterListener listener = this.listener;
    if (listener != null) {
      listener.onUpdated();
    }
  }

  /*</editor-fold>*/

  /*<editor-fold desc="getChipItems">*/
  @Override
  public final List<FilterChipItem> getChipItems() {
    // Reads the current value of each field view, stores it into the model, and returns one chip
    // for each non-empty value. This is how edits made in the panel reach the model, so the model
    // is stale until this runs. Period chips are inserted at index 0 so they lead the list in
    // whatever order fieldViews iterates. Other chips follow that iteration order. Keys without a
    // case are skipped.
    Object m = model;
    Map<String, Object> fieldViewMap = fieldViews;
    List<FilterChipItem> chipItems;
    switch (kind) {
      default: // filings
        chipItems = new ArrayList<>();
        for (Map.Entry<String, Object> entry : fieldViewMap.entrySet()) {
          switch (entry.getKey()) {
            case "FilingsTypes":
              FilingsFilter filter = (FilingsFilter) m;
              // The type dictionary exists only for WarningCard filings that are not
              // warningHidden, the same test getFieldModels uses. The value is read only under
              // that test; otherwise the model's filingType is left as it is.
              if ("WarningCard".equals(filter.type) && !filter.warningHidden) {
                BaseField f = ((FieldView2) entry.getValue()).getFormField();
                // defaultValue holds the label shown to the user, and format holds the code. The
                // model gets the code and the chip gets the label. When the code is empty no chip
                // is built, even though fillFilingTypes then still shows the all label.
                String value = f.defaultValue;
                String parsableValue = f.format;
                filter.filingType = parsableValue;
                if (!TextUtils.isEmpty(parsableValue)) {
                  chipItems.add(new FilterChipItem(entry.getKey(), value, true));
                }
              }
              break;
            case "FirstDict":
              // For this dictionary field too, the label and the code sit in different slots.
              // Which model field receives the code depends on the filing type, mirroring
              // fillDocumentType.
              BaseField type = ((FieldView2) entry.getValue()).getFormField();
              String typeValue = type.defaultValue;
              String typeParsableValue = type.format;
              filter = (FilingsFilter) m;
              if ("accountseizure".equals(filter.type)) {
                filter.actionSymptom = typeParsableValue;
              } else {
                filter.documentType = typeParsableValue;
              }
              // Both the label and the code must be non-empty. When the model value was null or
              // empty, fillDocumentType shows the all label but leaves the code empty, so that
              // state produces no chip.
              if (!TextUtils.isEmpty(typeValue) && !TextUtils.isEmpty(typeParsableValue)) {
                chipItems.add(new FilterChipItem(entry.getKey(), typeValue, true));
              }
              break;
            case "PossibleAccept":
              filter = (FilingsFilter) m;
              // PossibleAccept is read only for WarningCard filings, so for other types accept
              // keeps its previous value.
              if ("WarningCard".equals(filter.type)) {
                BaseField acceptField = ((FieldView2) entry.getValue()).getFormField();
                String data = acceptField.format;
                filter.accept = data;
                if (!TextUtils.isEmpty(data)) {
                  String acceptString;
                  // Codes "1" and "0" become the lowercase yes or no word placed in the chip
                  // template. Any other non-empty code, for example "2", shows the plain
                  // not-specified label instead.
                  if ("1".equals(data)) {
                    acceptString = ResourceStrings.getFormattedString(fragment.getContext(),
                        ResourceIds.filingAcceptVariantChipTmpl,
                        new Object[]{ResourceStrings.getString(fragment.getContext(), ResourceIds.dictItemYes).toLowerCase()});
                  } else if ("0".equals(data)) {
                    acceptString = ResourceStrings.getFormattedString(fragment.getContext(),
                        ResourceIds.filingAcceptVariantChipTmpl,
                        new Object[]{ResourceStrings.getString(fragment.getContext(), ResourceIds.dictItemNo).toLowerCase()});
                  } else {
                    acceptString = ResourceStrings.getString(fragment.getContext(), ResourceIds.dictItemNotSpecified);
                  }
                  chipItems.add(new FilterChipItem(entry.getKey(), acceptString, true));
                }
              }
              break;
            case "Number":
              // The number text is both the stored filter value and the chip text. It goes to
              // restrictionNumber for account seizures and to filingNumber for other filings.
              BaseField expDoc = ((FieldView2) entry.getValue()).getFormField();
              String expDocData = expDoc.defaultValue;
              filter = (FilingsFilter) m;
              if ("accountseizure".equals(filter.type)) {
                filter.restrictionNumber = expDocData;
              } else {
                filter.filingNumber = expDocData;
              }
              if (!TextUtils.isEmpty(expDocData)) {
                chipItems.add(new FilterChipItem(entry.getKey(), expDocData, true));
              }
              break;
            case "Period":
              // Start and end are read from the displayValue of the two part fields and stored in
              // the model raw. DateFormatter.formatDate is applied only to the chip text, so the
              // model keeps the form the field produced.
              PeriodField period = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
              String fromData = period.startField.displayValue;
              String toData = period.endField.displayValue;
              filter = (FilingsFilter) m;
              if ("accountseizure".equals(filter.type)) {
                filter.seizurePeriod = period.defaultValue;
                filter.startDatePeriod = fromData;
                filter.endDatePeriod = toData;
              } else {
                filter.period = period.defaultValue;
                filter.startDate = fromData;
                filter.endDate = toData;
              }
              // A chip appears when either end is set, and a missing end is shown as "...". With
              // only an end date, the chip reads "... - " followed by the formatted end date. With
              // neither date, no chip is built, but the preset and the empty dates are still
              // written to the model.
              if (!TextUtils.isEmpty(fromData) || !TextUtils.isEmpty(toData)) {
                String from = TextUtils.isEmpty(fromData) ? "..." : DateFormatter.formatDate(fromData);
                String to = TextUtils.isEmpty(toData) ? "..." : DateFormatter.formatDate(toData);
                String resultString = String.format("%s - %s", from, to);
                chipItems.add(0, new FilterChipItem(entry.getKey(), resultString, true));  // добавляю в начало списка
              }
              break;
            case "AmountRange":
              // The amount range is a SubgroupLayout, not a FieldView2. Its children are found by
              // the names "MinAmount" and "MaxAmount" that getFieldModels gives them. The result
              // of findChild is used directly, so both children must exist.
              SubgroupLayout amountField = (SubgroupLayout) entry.getValue();
              FieldContainer amountValues = amountField.getSubgroupField();
              String fromAmount = amountValues.findChild("MinAmount").defaultValue;
              String toAmount = amountValues.findChild("MaxAmount").defaultValue;
              filter = (FilingsFilter) m;
              if ("accountseizure".equals(filter.type)) {
                filter.seizureAmountMin = fromAmount;
                filter.seizureAmountMax = toAmount;
              } else {
                filter.minAmount = fromAmount;
                filter.maxAmount = toAmount;
              }
              // Example: MinAmount empty and MaxAmount "500" give "... - " plus
              // AmountFormat.formatParsedAmount("500"). With both empty there is no chip, though
              // the model has still received the empty values.
              if (!TextUtils.isEmpty(fromAmount) || !TextUtils.isEmpty(toAmount)) {
                String minAmount = TextUtils.isEmpty(fromAmount) ? "..." : AmountFormat.formatParsedAmount(fromAmount);
                String maxAmount = TextUtils.isEmpty(toAmount) ? "..." : AmountFormat.formatParsedAmount(toAmount);
                String chipValue = String.format("%s - %s", minAmount, maxAmount);
                chipItems.add(new FilterChipItem(entry.getKey(), chipValue, true));
              }
              break;
            case "WholeSeizures":
              // The WholeSeizures switch is read only for account seizures, the only type for
              // which getFieldModels and onExpanding make it visible. Its chip appears only when
              // the value is "1".
              filter = (FilingsFilter) m;
              if ("accountseizure".equals(filter.type)) {
                BaseField b = ((FieldView2) entry.getValue()).getFormField();
                String allAccountFunds = b.defaultValue;
                filter.allAccountFunds = allAccountFunds;
                if ("1".equals(allAccountFunds)) {
                  String text = ResourceStrings.getString(fragment.getContext(), ResourceIds.allAccountFunds);
                  chipItems.add(new FilterChipItem(entry.getKey(), text, true));
                }
              }
              break;
          }
        }
        break;
      case 0: // analytics
        chipItems = new ArrayList<>();
        for (Map.Entry<String, Object> entry : fieldViewMap.entrySet()) {
          switch (entry.getKey()) {
            case "Period":
              // Same period handling as for filings. Analytics has a single trio of period fields,
              // so no type test is needed.
              PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
              String fromDate = periodField.startField.displayValue;
              String toDate = periodField.endField.displayValue;
              AnalyticsFilter af = (AnalyticsFilter) m;
              af.period = periodField.defaultValue;
              af.startDate = fromDate;
              af.endDate = toDate;
              if (!TextUtils.isEmpty(fromDate) || !TextUtils.isEmpty(toDate)) {
                String from = TextUtils.isEmpty(fromDate) ? "..." : DateFormatter.formatDate(fromDate);
                String to = TextUtils.isEmpty(toDate) ? "..." : DateFormatter.formatDate(toDate);
                String resultString = String.format("%s - %s", from, to);
                chipItems.add(0, new FilterChipItem(entry.getKey(), resultString, true));  // добавляю в начало списка
              }
              break;
            case "ContractorName":
              af = (AnalyticsFilter) m;
              // The contractor text comes from the dictionary result that onDictionaryClosed put
              // into the field. It is stored as receivers and shown as the chip unchanged.
              String v = ((FieldView2) entry.getValue()).getFormField().defaultValue;
              af.receivers = v;
              if (!TextUtils.isEmpty(v)) {
                chipItems.add(new FilterChipItem(entry.getKey(), v, true));
              }
              break;
            case "AmountRange":
              SubgroupLayout amountField = (SubgroupLayout) entry.getValue();
              FieldContainer amountValues = amountField.getSubgroupField();
              String fromAmount = amountValues.findChild("MinAmount").defaultValue;
              String toAmount = amountValues.findChild("MaxAmount").defaultValue;
              af = (AnalyticsFilter) m;
              // The children are looked up again rather than reusing fromAmount and toAmount. This
              // returns the same values, so the model and the chip agree.
              af.minAmount = amountValues.findChild("MinAmount").defaultValue;
              af.maxAmount = amountValues.findChild("MaxAmount").defaultValue;
              if (!TextUtils.isEmpty(fromAmount) || !TextUtils.isEmpty(toAmount)) {
                String minAmount = TextUtils.isEmpty(fromAmount) ? "..." : AmountFormat.formatParsedAmount(fromAmount);
                String maxAmount = TextUtils.isEmpty(toAmount) ? "..." : AmountFormat.formatParsedAmount(toAmount);
                String chipValue = String.format("%s - %s", minAmount, maxAmount);
                chipItems.add(new FilterChipItem(entry.getKey(), chipValue, true));
              }
              break;
          }
        }
        break;
      case 2: // documents
        chipItems = new ArrayList<>();
        for (Map.Entry<String, Object> entry : fieldViewMap.entrySet()) {
          switch (entry.getKey()) {
            case "Period":
              // Documents store the preset and both dates without any type split. Those dates are
              // the only period values this panel keeps for documents.
              PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
              String fromDate = periodField.startField.displayValue;
              String toDate = periodField.endField.displayValue;
              DocumentRequest documentRequest = (DocumentRequest) m;
              documentRequest.period = periodField.defaultValue;
              documentRequest.periodFrom = fromDate;
              documentRequest.periodTo = toDate;
              if (!TextUtils.isEmpty(fromDate) || !TextUtils.isEmpty(toDate)) {
                String from = TextUtils.isEmpty(fromDate) ? "..." : DateFormatter.formatDate(fromDate);
                String to = TextUtils.isEmpty(toDate) ? "..." : DateFormatter.formatDate(toDate);
                String resultString = String.format("%s - %s", from, to);
                chipItems.add(0, new FilterChipItem(entry.getKey(), resultString, true));  // добавляю в начало списка
              }
              break;
            case "AmountRange":
              SubgroupLayout amountField = (SubgroupLayout) entry.getValue();
              FieldContainer amountValues = amountField.getSubgroupField();
              String fromAmount = amountValues.findChild("MinAmount").defaultValue;
              String toAmount = amountValues.findChild("MaxAmount").defaultValue;
              documentRequest = (DocumentRequest) m;
              documentRequest.amountMin = amountValues.findChild("MinAmount").defaultValue;
              documentRequest.amountMax = amountValues.findChild("MaxAmount").defaultValue;
              if (!TextUtils.isEmpty(fromAmount) || !TextUtils.isEmpty(toAmount)) {
                String minAmount = TextUtils.isEmpty(fromAmount) ? "..." : AmountFormat.formatParsedAmount(fromAmount);
                String maxAmount = TextUtils.isEmpty(toAmount) ? "..." : AmountFormat.formatParsedAmount(toAmount);
                String chipValue = String.format("%s - %s", minAmount, maxAmount);
                chipItems.add(new FilterChipItem(entry.getKey(), chipValue, true));
              }
              break;
          }
        }
        break;
      case 3: // free documents
        chipItems = new ArrayList<>();
        for (Map.Entry<String, Object> entry : fieldViewMap.entrySet()) {
          switch (entry.getKey()) {
            case "Period":
              PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
              String fromDate = periodField.startField.displayValue;
              String toDate = periodField.endField.displayValue;
              String period = periodField.defaultValue;
              DocumentFilter fdf = (DocumentFilter) m;
              // The same precedence as in fillFreeDocPeriod decides which trio receives the
              // values: bank source first, then the "DRAFTS" status, then the plain period. This
              // keeps the reset in onChipSelected and the refill on expanding working on the same
              // fields.
              if ("FreeDocFromBank".equals(fdf.source)) {
                fdf.freeDocPeriod = period;
                fdf.freeDocFrom = fromDate;
                fdf.freeDocTo = toDate;
              } else if ("DRAFTS".equals(fdf.status)) {
                fdf.draftsPeriod = period;
                fdf.draftsFrom = fromDate;
                fdf.draftsTo = toDate;
              } else {
                fdf.period = period;
                fdf.periodFrom = fromDate;
                fdf.periodTo = toDate;
              }
              if (!TextUtils.isEmpty(fromDate) || !TextUtils.isEmpty(toDate)) {
                String from = TextUtils.isEmpty(fromDate) ? "..." : DateFormatter.formatDate(fromDate);
                String to = TextUtils.isEmpty(toDate) ? "..." : DateFormatter.formatDate(toDate);
                String resultString = String.format("%s - %s", from, to);
                chipItems.add(0, new FilterChipItem(entry.getKey(), resultString, true));  // добавляю в начало списка
              }
              break;
            case "UnreadFreeDocumentsFromBank":
              // The switch value is stored for every source. The chip appears only for "1"
              // together with a "FreeDocFromBank" source. equals is called on source itself, so
              // source must be non-null here.
              BaseField unreadField = ((FieldView2) entry.getValue()).getFormField();
              DocumentFilter filter = (DocumentFilter) m;
              filter.unreadFromBank = unreadField.defaultValue;
              if ("1".equals(filter.unreadFromBank) && filter.source.equals("FreeDocFromBank")) {
                String text = ResourceStrings.getString(fragment.getContext(), ResourceIds.freeDocumentFromBankFilterUnread);
                chipItems.add(new FilterChipItem(entry.getKey(), text, true));
              }
              break;
          }
        }
        break;
      case 4: // invoices
        chipItems = new ArrayList<>();
        for (Map.Entry<String, Object> entry : fieldViewMap.entrySet()) {
          switch (entry.getKey()) {
            case "Payer":
              // The payer text goes to outgoingName or incomingName depending on invoiceType. The
              // two invoice types therefore keep independent name filters.
              BaseField baseField = ((FieldView2) entry.getValue()).getFormField();
              String name = baseField.defaultValue;
              InvoiceFilter filter = (InvoiceFilter) m;
              if ("OutgoingInvoice".equals(filter.invoiceType)) {
                filter.outgoingName = name;
              } else {
                filter.incomingName = name;
              }
              if (!TextUtils.isEmpty(name)) {
                chipItems.add(new FilterChipItem(entry.getKey(), name, true));
              }
              break;
            case "INN":
              // The INN is split by invoice type in the same way. Its chip shows the raw digits.
              baseField = ((FieldView2) entry.getValue()).getFormField();
              String inn = baseField.defaultValue;
              filter = (InvoiceFilter) m;
              if ("OutgoingInvoice".equals(filter.invoiceType)) {
                filter.outgoingInn = inn;
              } else {
                filter.incomingInn = inn;
              }
              if (!TextUtils.isEmpty(inn)) {
                chipItems.add(new FilterChipItem(entry.getKey(), inn, true));
              }
              break;
            case "Period":
              // The invoice period values are written to the outgoing or the incoming trio.
              // fillOutgoingPeriod reads the same choice back when the panel is refreshed.
              PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
              String fromDate = periodField.startField.displayValue;
              String toDate = periodField.endField.displayValue;
              filter = (InvoiceFilter) m;
              if ("OutgoingInvoice".equals(filter.invoiceType)) {
                filter.outgoingPeriod = periodField.defaultValue;
                filter.outgoingStartDate = fromDate;
                filter.outgoingEndDate = toDate;
              } else {
                filter.incomingPeriod = periodField.defaultValue;
                filter.incomingStartDate = fromDate;
                filter.incomingEndDate = toDate;
              }

              if (!TextUtils.isEmpty(fromDate) || !TextUtils.isEmpty(toDate)) {
                String from = TextUtils.isEmpty(fromDate) ? "..." : DateFormatter.formatDate(fromDate);
                String to = TextUtils.isEmpty(toDate) ? "..." : DateFormatter.formatDate(toDate);
                String resultString = String.format("%s - %s", from, to);
                chipItems.add(0, new FilterChipItem(entry.getKey(), resultString, true));  // добавляю в начало списка
              }
              break;
            case "AmountRange":
              SubgroupLayout amountField = (SubgroupLayout) entry.getValue();
              FieldContainer amountValues = amountField.getSubgroupField();
              // The invoice amount bounds go to the pair for the current invoice type. The chip
              // follows the same "..." rule as the other amount ranges.
              String fromAmount = amountValues.findChild("MinAmount").defaultValue;
              String toAmount = amountValues.findChild("MaxAmount").defaultValue;
              filter = (InvoiceFilter) m;
              if ("OutgoingInvoice".equals(filter.invoiceType)) {
                filter.outgoingMinAmount = fromAmount;
                filter.outgoingMaxAmount = toAmount;
              } else {
                filter.incomingMinAmount = fromAmount;
                filter.incomingMaxAmount = toAmount;
              }

              if (!TextUtils.isEmpty(fromAmount) || !TextUtils.isEmpty(toAmount)) {
                String minAmount = TextUtils.isEmpty(fromAmount) ? "..." : AmountFormat.formatParsedAmount(fromAmount);
                String maxAmount = TextUtils.isEmpty(toAmount) ? "..." : AmountFormat.formatParsedAmount(toAmount);
                String chipValue = String.format("%s - %s", minAmount, maxAmount);
                chipItems.add(new FilterChipItem(entry.getKey(), chipValue, true));
              }
              break;
          }
        }
        break;
      case 5: // push history
        chipItems = new ArrayList<>();
        for (Map.Entry<String, Object> entry : fieldViewMap.entrySet()) {
          switch (entry.getKey()) {
            case "Period":
              // The preset goes to target, the start date to extra and the end date to owner.
              // These are the fields onChipSelected clears and onExpanding reads.
              PeriodField pf = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
              String fromDate = pf.startField.displayValue;
              String toDate = pf.endField.displayValue;
              AuthStepHandler d = (AuthStepHandler) m;
              d.target = pf.defaultValue;
              d.extra = fromDate;
              d.owner = toDate;
              if (!TextUtils.isEmpty(fromDate) || !TextUtils.isEmpty(toDate)) {
                String from = TextUtils.isEmpty(fromDate) ? "..." : DateFormatter.formatDate(fromDate);
                String to = TextUtils.isEmpty(toDate) ? "..." : DateFormatter.formatDate(toDate);
                String resultString = String.format("%s - %s", from, to);
                chipItems.add(0, new FilterChipItem(entry.getKey(), resultString, true));  // добавляю в начало списка
              }
              break;
            case "PushHistoryType":
              BaseField baseField = ((FieldView2) entry.getValue()).getFormField();
              // The code is read from format, not defaultValue, because defaultValue holds the
              // translated label. "all" and empty give no chip. Any other code, such as "income",
              // gets its chip text from getHistoryTypeLabel.
              String pushHistoryType = baseField.format;
              d = (AuthStepHandler) m;
              d.holder = pushHistoryType;
              if (!TextUtils.isEmpty(pushHistoryType) && !"all".equals(pushHistoryType)) {
                chipItems.add(new FilterChipItem(entry.getKey(), getHistoryTypeLabel(pushHistoryType), true));
              }
              break;
          }
        }
        break;
      case 1: // contractor name, INN and KPP
        // Contractor fields are plain text. Each non-empty value becomes its own chip and is
        // stored raw in the matching ContractorFilter field.
        chipItems = new ArrayList<>();
        for (Map.Entry<String, Object> entry : fieldViewMap.entrySet()) {
          switch (entry.getKey()) {
            case "NAME": {
              BaseField field = ((FieldView2) entry.getValue()).getFormField();
              String value = field.defaultValue;
              ContractorFilter params = (ContractorFilter) m;
              params.name = value;
              if (!TextUtils.isEmpty(value)) {
                chipItems.add(new FilterChipItem(entry.getKey(), value, true));
              }
              break;
            }
            case "INN": {
              BaseField field = ((FieldView2) entry.getValue()).getFormField();
              String value = field.defaultValue;
              ContractorFilter params = (ContractorFilter) m;
              params.inn = value;
              if (!TextUtils.isEmpty(value)) {
                chipItems.add(new FilterChipItem(entry.getKey(), value, true));
              }
              break;
            }
            case "KPP": {
              BaseField field = ((FieldView2) entry.getValue()).getFormField();
              String value = field.defaultValue;
              ContractorFilter params = (ContractorFilter) m;
              params.kpp = value;
              if (!TextUtils.isEmpty(value)) {
                chipItems.add(new FilterChipItem(entry.getKey(), value, true));
              }
              break;
            }
          }
        }
        break;
    }
    // Every branch, the default included, assigns a new list, so the result is never null. It may
    // be empty.
    return chipItems;
  }

  /*</editor-fold>*/

  @Override
  public final List getFieldModels() {
    // Builds fresh field descriptions for the current kind, in display order, as a list of
    // BaseField and FieldContainer objects. Values come from the model directly or through the
    // fill helpers, which pick among alternative model fields by filing type, invoice type or
    // document source. Labels come from string resources through the fragment's context, so the
    // fragment must be attached when this runs.
    Object m = model;

    switch (kind) {
      default: // filings
        List<Object> fields = new ArrayList<>();
        PeriodField periodField;

        FieldContainer amountRangeField;
        BaseField numberField;
        BaseField documentTypeField;
        BaseField wholeSeizuresField;
        BaseField possibleAcceptField;
        // Stays null unless the filing is a WarningCard that is not warningHidden. In that case it
        // is added first, and getChipItems and onExpanding apply the same test.
        BaseField typeDictionary = null;

        if ("WarningCard".equals(((FilingsFilter) m).type) &&
            !((FilingsFilter) m).warningHidden) {
          typeDictionary = new BaseField();
          typeDictionary.name = "FilingsTypes";
          typeDictionary.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.filingType);
          typeDictionary.layoutParams = FormatType.STRING;
          typeDictionary.type = WidgetType.DICTIONARY;
          typeDictionary.value = "FilingsTypes";
          typeDictionary.required = true;
          typeDictionary.enabled = false;
          typeDictionary.lines = 1;
          typeDictionary.iconName = null;
          typeDictionary.collapsible = true;
          fillFilingTypes(typeDictionary);
        }

        // fillNumber sets both the label and the value, depending on whether the filing is an
        // account seizure.
        numberField = new BaseField();
        numberField.name = "Number";
        numberField.layoutParams = FormatType.STRING;
        numberField.type = WidgetType.EDIT_TEXT;
        numberField.required = true;
        numberField.readOnly = true;
        numberField.enabled = false;
        fillNumber(numberField);

        documentTypeField = new BaseField();
        documentTypeField.name = "FirstDict";
        documentTypeField.layoutParams = FormatType.STRING;
        documentTypeField.type = WidgetType.DICTIONARY;
        documentTypeField.required = true;
        documentTypeField.enabled = false;
        documentTypeField.lines = 1;
        documentTypeField.iconName = null;
        documentTypeField.collapsible = true;

        // fillDocumentType sets the label, the displayed value, the code and the name of the
        // dictionary to open. This lets the single "FirstDict" field serve both seizure action
        // signs and filing document types.
        fillDocumentType(documentTypeField);

        wholeSeizuresField = new BaseField();
        wholeSeizuresField.name = "WholeSeizures";
        wholeSeizuresField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.allAccountFunds);
        wholeSeizuresField.type = WidgetType.SWITCH;
        wholeSeizuresField.required = true;
        // The switch is visible only for account seizures, and only then is it given
        // allAccountFunds. For other types its defaultValue stays unset.
        FilingsFilter seizureFilter = (FilingsFilter) m;
        if ("accountseizure".equals(seizureFilter.type)) {
          wholeSeizuresField.visible = true;
          wholeSeizuresField.defaultValue = seizureFilter.allAccountFunds;
        } else {
          wholeSeizuresField.visible = false;
        }

        possibleAcceptField = new BaseField();
        possibleAcceptField.name = "PossibleAccept";
        possibleAcceptField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.possibilityAccept);
        possibleAcceptField.layoutParams = FormatType.STRING;
        possibleAcceptField.type = WidgetType.DICTIONARY;
        possibleAcceptField.value = "YesNo";
        possibleAcceptField.required = true;
        possibleAcceptField.enabled = false;
        possibleAcceptField.lines = 1;
        possibleAcceptField.collapsible = true;
        // fillPossibleAccept hides this field for account seizures and otherwise gives it the yes,
        // no or not-specified label.
        fillPossibleAccept(possibleAcceptField);

        periodField = new PeriodField();
        periodField.name = "Period";
        periodField.layoutParams = FormatType.DATE;
        periodField.type = WidgetType.PERIOD;
        // Filings, analytics, documents, free documents and invoices use the presets PERIOD,
        // TODAY, WEEK and MONTH. Push history uses THREE_DAYS in place of MONTH.
        periodField.addDatePreset(DatePreset.PERIOD);
        periodField.addDatePreset(DatePreset.TODAY);
        periodField.addDatePreset(DatePreset.WEEK);
        periodField.addDatePreset(DatePreset.MONTH);
        periodField.required = true;
        periodField.readOnly = false;

        // The part fields are named "StartDatePeriod" and "EndDatePeriod". Chip building and
        // refilling reach them only through startField and endField.
        PeriodField$StartDateField periodStartField = new PeriodField$StartDateField("StartDatePeriod");
        PeriodField$EndDateField periodEndField = new PeriodField$EndDateField("EndDatePeriod");
        periodField.startField = periodStartField;
        periodField.endField = periodEndField;
        fillPeriodField(periodField);

        BaseField minAmountField = new BaseField();
        minAmountField.name = "MinAmount";
        minAmountField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.amountFrom);
        minAmountField.layoutParams = FormatType.AMOUNT;
        minAmountField.type = WidgetType.EDIT_TEXT;
        minAmountField.required = true;
        minAmountField.readOnly = true;
        minAmountField.enabled = false;

        BaseField maxAmountField = new BaseField();
        maxAmountField.name = "MaxAmount";
        maxAmountField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.to);
        maxAmountField.layoutParams = FormatType.AMOUNT;
        maxAmountField.type = WidgetType.EDIT_TEXT;
        maxAmountField.required = true;
        maxAmountField.readOnly = true;
        maxAmountField.enabled = false;
        // The container name "AmountRange" and the child names "MinAmount" and "MaxAmount" must
        // match the keys and findChild calls in getChipItems, onExpanding and canExpand.
        amountRangeField = new FieldContainer("AmountRange");
        amountRangeField.addChild(minAmountField);
        amountRangeField.addChild(maxAmountField);
        fillSeizureAmount(amountRangeField);

        // The order in which fields are added is the order in which they are displayed.
        if (typeDictionary != null)
          fields.add(typeDictionary);
        fields.add(numberField);
        fields.add(documentTypeField);
        fields.add(wholeSeizuresField);
        fields.add(possibleAcceptField);
        fields.add(periodField);
        fields.add(amountRangeField);

        return fields;
      case 0: // analytics
        fields = new ArrayList<>();

        BaseField contractorField = new BaseField();
        contractorField.name = "ContractorName";
        contractorField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.contractorName);
        contractorField.layoutParams = FormatType.STRING;
        contractorField.type = WidgetType.DICTIONARY;
        contractorField.value = "Contractors";
        contractorField.required = true;
        contractorField.readOnly = true;
        // Analytics values are copied straight from the model with String casts, so these model
        // fields must hold strings or null when this runs.
        contractorField.defaultValue = (String) ((AnalyticsFilter) m).receivers;

        periodField = new PeriodField();
        periodField.defaultValue = (String) ((AnalyticsFilter) m).period;
        periodField.name = "Period";
        periodField.layoutParams = FormatType.DATE;
        periodField.type = WidgetType.PERIOD;
        periodField.addDatePreset(DatePreset.PERIOD);
        periodField.addDatePreset(DatePreset.TODAY);
        periodField.addDatePreset(DatePreset.WEEK);
        periodField.addDatePreset(DatePreset.MONTH);
        periodField.required = true;
        periodField.readOnly = false;
        periodStartField = new PeriodField$StartDateField("StartDatePeriod");
        periodStartField.displayValue = (String) ((AnalyticsFilter) m).startDate;
        periodEndField = new PeriodField$EndDateField("EndDatePeriod");
        periodEndField.displayValue = (String) ((AnalyticsFilter) m).endDate;
        periodField.startField = periodStartField;
        periodField.endField = periodEndField;

        minAmountField = new BaseField();
        minAmountField.name = "MinAmount";
        minAmountField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.amountFrom);
        minAmountField.layoutParams = FormatType.AMOUNT;
        minAmountField.type = WidgetType.EDIT_TEXT;
        minAmountField.required = true;
        minAmountField.readOnly = true;
        minAmountField.enabled = false;
        minAmountField.defaultValue = (String) ((AnalyticsFilter) m).minAmount;

        maxAmountField = new BaseField();
        maxAmountField.name = "MaxAmount";
        maxAmountField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.to);
        maxAmountField.layoutParams = FormatType.AMOUNT;
        maxAmountField.type = WidgetType.EDIT_TEXT;
        maxAmountField.required = true;
        maxAmountField.readOnly = true;
        maxAmountField.enabled = false;
        maxAmountField.defaultValue = (String) ((AnalyticsFilter) m).maxAmount;

        amountRangeField = new FieldContainer("AmountRange");
        amountRangeField.addChild(minAmountField);
        amountRangeField.addChild(maxAmountField);

        fields.add(contractorField);
        fields.add(periodField);
        fields.add(amountRangeField);

        return fields;
      case 2: // documents
        fields = new ArrayList<>();

        periodField = new PeriodField();
        // For documents, the preset comes from the model but both dates start as null here.
        // onExpanding later copies periodFrom and periodTo into the part fields.
        periodField.defaultValue = ((DocumentRequest) m).period;
        periodField.name = "Period";
        periodField.layoutParams = FormatType.DATE;
        periodField.type = WidgetType.PERIOD;
        periodField.addDatePreset(DatePreset.PERIOD);
        periodField.addDatePreset(DatePreset.TODAY);
        periodField.addDatePreset(DatePreset.WEEK);
        periodField.addDatePreset(DatePreset.MONTH);
        periodField.required = true;
        periodField.readOnly = false;
        periodStartField = new PeriodField$StartDateField("StartDatePeriod");
        periodStartField.displayValue = null;
        periodEndField = new PeriodField$EndDateField("EndDatePeriod");
        periodEndField.displayValue = null;

        periodField.startField = periodStartField;
        periodField.endField = periodEndField;

        minAmountField = new BaseField();
        minAmountField.name = "MinAmount";
        minAmountField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.amountFrom);
        minAmountField.layoutParams = FormatType.AMOUNT;
        minAmountField.type = WidgetType.EDIT_TEXT;
        minAmountField.required = true;
        minAmountField.readOnly = true;
        minAmountField.enabled = false;
        minAmountField.defaultValue = ((DocumentRequest) m).amountMin;

        maxAmountField = new BaseField();
        maxAmountField.name = "MaxAmount";
        maxAmountField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.to);
        maxAmountField.layoutParams = FormatType.AMOUNT;
        maxAmountField.type = WidgetType.EDIT_TEXT;
        maxAmountField.required = true;
        maxAmountField.readOnly = true;
        maxAmountField.enabled = false;
        maxAmountField.defaultValue = ((DocumentRequest) m).amountMax;

        amountRangeField = new FieldContainer("AmountRange");
        amountRangeField.addChild(minAmountField);
        amountRangeField.addChild(maxAmountField);

        fields.add(periodField);
        fields.add(amountRangeField);

        return fields;
      case 3: // free documents
        fields = new ArrayList<>();

        PeriodField freeDocumentPeriod = new PeriodField();
        freeDocumentPeriod.name = "Period";
        freeDocumentPeriod.layoutParams = FormatType.DATE;
        freeDocumentPeriod.type = WidgetType.PERIOD;
        freeDocumentPeriod.addDatePreset(DatePreset.PERIOD);
        freeDocumentPeriod.addDatePreset(DatePreset.TODAY);
        freeDocumentPeriod.addDatePreset(DatePreset.WEEK);
        freeDocumentPeriod.addDatePreset(DatePreset.MONTH);
        freeDocumentPeriod.required = true;
        freeDocumentPeriod.readOnly = false;

        PeriodField$StartDateField freeDocumentPeriodStartDate = new PeriodField$StartDateField("StartDatePeriod");
        PeriodField$EndDateField freeDocumentPeriodEndDate = new PeriodField$EndDateField("EndDatePeriod");
        freeDocumentPeriod.startField = freeDocumentPeriodStartDate;
        freeDocumentPeriod.endField = freeDocumentPeriodEndDate;
        // fillFreeDocPeriod chooses the bank, drafts or plain period trio by source and status.
        fillFreeDocPeriod(freeDocumentPeriod);

        BaseField unreadFromBankField = new BaseField();
        unreadFromBankField.name = "UnreadFreeDocumentsFromBank";
        unreadFromBankField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.freeDocumentFromBankFilterUnread);
        unreadFromBankField.type = WidgetType.SWITCH;
        unreadFromBankField.required = true;
        // The unread switch always gets the model value, but it is hidden unless the source is
        // "FreeDocFromBank". equals is called on source, so it must be non-null.
        DocumentFilter fdf = (DocumentFilter) m;
        unreadFromBankField.defaultValue = fdf.unreadFromBank;
        if (!fdf.source.equals("FreeDocFromBank")) {
          unreadFromBankField.visible = false;
        }

        fields.add(freeDocumentPeriod);
        fields.add(unreadFromBankField);

        return fields;
      case 4: // invoices
        // fillPayer below sets this field's label to payer or customer, and its value to the name
        // stored for the current invoice type.
        BaseField payerField = new BaseField();
        payerField.name = "Payer";
        payerField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.receiver);
        payerField.layoutParams = FormatType.STRING;
        payerField.type = WidgetType.DICTIONARY;
        payerField.value = "Contractors";
        payerField.collapsible = false;
        payerField.required = true;
        payerField.readOnly = true;
        payerField.enabled = false;
        payerField.lines = 1;
        fillPayer(payerField);

        BaseField payerInnField = new BaseField();
        payerInnField.name = "INN";
        payerInnField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.inn);
        payerInnField.layoutParams = FormatType.DIGITS;
        payerInnField.type = WidgetType.EDIT_TEXT;
        payerInnField.required = true;
        payerInnField.readOnly = true;
        payerInnField.enabled = false;
        payerInnField.maxLength = 12;
        // INN values are kept per invoice type, so the field shows the one for the current type.
        // maxLength limits entry to 12 characters; the KPP field below uses 9.
        payerInnField.defaultValue = "OutgoingInvoice".equals(((InvoiceFilter) m).invoiceType) ?
            ((InvoiceFilter) m).outgoingInn :
            ((InvoiceFilter) m).incomingInn;

        periodField = new PeriodField();
        // This null is overwritten at once by fillOutgoingPeriod, which copies the preset and
        // dates for the current invoice type.
        periodField.defaultValue = null;
        periodField.name = "Period";
        periodField.layoutParams = FormatType.DATE;
        periodField.type = WidgetType.PERIOD;
        periodField.addDatePreset(DatePreset.PERIOD);
        periodField.addDatePreset(DatePreset.TODAY);
        periodField.addDatePreset(DatePreset.WEEK);
        periodField.addDatePreset(DatePreset.MONTH);
        periodField.required = true;
        periodField.readOnly = false;
        periodStartField = new PeriodField$StartDateField("StartDatePeriod");
        periodStartField.displayValue = null;
        periodEndField = new PeriodField$EndDateField("EndDatePeriod");
        periodEndField.displayValue = null;
        periodField.startField = periodStartField;
        periodField.endField = periodEndField;
        fillOutgoingPeriod(periodField);

        minAmountField = new BaseField();
        minAmountField.name = "MinAmount";
        minAmountField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.amountFrom);
        minAmountField.layoutParams = FormatType.AMOUNT;
        minAmountField.type = WidgetType.EDIT_TEXT;
        minAmountField.required = true;
        minAmountField.readOnly = true;
        minAmountField.enabled = false;

        maxAmountField = new BaseField();
        maxAmountField.name = "MaxAmount";
        maxAmountField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.to);
        maxAmountField.layoutParams = FormatType.AMOUNT;
        maxAmountField.type = WidgetType.EDIT_TEXT;
        maxAmountField.required = true;
        maxAmountField.readOnly = true;
        maxAmountField.enabled = false;

        amountRangeField = new FieldContainer("AmountRange");
        amountRangeField.addChild(minAmountField);
        amountRangeField.addChild(maxAmountField);
        fillOutgoingAmount(amountRangeField);

        // The list is created only after all four fields are built, and their order here sets the
        // display order.
        fields = new ArrayList<>();
        fields.add(payerField);
        fields.add(payerInnField);
        fields.add(periodField);
        fields.add(amountRangeField);

        return fields;
      case 5: // push history
        BaseField baseField = new BaseField();
        baseField.name = "PushHistoryType";
        baseField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.pushHistoryType);
        baseField.layoutParams = FormatType.STRING;
        baseField.type = WidgetType.DICTIONARY;
        baseField.value = "PushHistoryType";
        baseField.collapsible = true;
        baseField.required = true;
        baseField.readOnly = false;
        baseField.enabled = true;
        // The translated label goes to defaultValue for display, and the raw code to format, which
        // getChipItems reads. onExpanding and onDictionaryClosed keep the same split.
        baseField.defaultValue = getHistoryTypeLabel((String) ((AuthStepHandler) m).holder);
        baseField.format = (String) ((AuthStepHandler) m).holder;

        periodField = new PeriodField();
        periodField.defaultValue = (String) ((AuthStepHandler) m).target;
        periodField.name = "Period";
        periodField.layoutParams = FormatType.DATE;
        periodField.type = WidgetType.PERIOD;
        periodField.addDatePreset(DatePreset.PERIOD);
        periodField.addDatePreset(DatePreset.TODAY);
        periodField.addDatePreset(DatePreset.THREE_DAYS);
        periodField.addDatePreset(DatePreset.WEEK);
        periodField.required = true;
        periodField.readOnly = false;

        periodStartField = new PeriodField$StartDateField("StartDatePeriod");
        periodStartField.displayValue = null;
        periodEndField = new PeriodField$EndDateField("EndDatePeriod");
        periodEndField.displayValue = null;
        periodField.startField = periodStartField;
        periodField.endField = periodEndField;

        fields = new ArrayList<>();
        fields.add(baseField);
        fields.add(periodField);

        return fields;
      case 1: // contractor name, INN and KPP
        // Each contractor field is seeded from the model, which may hold null after a chip was
        // removed.
        BaseField name = new BaseField();
        name.name = "NAME";
        name.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.name);
        name.layoutParams = FormatType.STRING;
        name.type = WidgetType.DICTIONARY;
        name.value = "Contractors";
        name.required = true;
        name.readOnly = true;
        name.enabled = false;
        name.defaultValue = ((ContractorFilter) m).name;

        BaseField inn = new BaseField();
        inn.name = "INN";
        inn.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.inn);
        inn.layoutParams = FormatType.DIGITS;
        inn.type = WidgetType.EDIT_TEXT;
        inn.required = true;
        inn.readOnly = true;
        inn.enabled = false;
        inn.maxLength = 12;
        inn.defaultValue = ((ContractorFilter) m).inn;

        BaseField kpp = new BaseField();
        kpp.name = "KPP";
        kpp.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.kpp);
        kpp.layoutParams = FormatType.DIGITS;
        kpp.type = WidgetType.EDIT_TEXT;
        kpp.required = true;
        kpp.readOnly = true;
        kpp.enabled = false;
        kpp.maxLength = 9;
        kpp.defaultValue = ((ContractorFilter) m).kpp;

        fields = new ArrayList<>();
        fields.add(name);
        fields.add(inn);
        fields.add(kpp);

        return fields;
    }
  }

  /*<editor-fold desc="beforeDictionary">*/
  @Override
  public final void beforeDictionary(String pickerFormField, String dictionaryType, Bundle args) {
    // Adds arguments to the Bundle given to a dictionary picker before it opens. Only kind 6 adds
    // anything. For "FilingsTypes", the list of allowed type codes depends on allTypes, and an
    // "all" item is requested. For "YesNo", a not-specified item is requested, matching the third
    // label in fillPossibleAccept.
    switch (kind) {
      case 6: // filings
        if ("FilingsTypes".equals(dictionaryType)) {
          args.putStringArray("FilingsTypes",
              ((FilingsFilter) model).allTypes ? new String[]{"CARD1", "CARD2"}
                  : new String[]{"CARD11", "CARD12", "CARD2"});
          args.putBoolean("ShowItemAll", true);
        } else if ("YesNo".equals(dictionaryType)) {
          args.putBoolean("SHOW_ITEM_NOT_SPECIFIED", true);
        }
        break;
    }
  }

  /*</editor-fold>*/

  /*<editor-fold desc="onDictionaryClosed">*/
  @Override
  public final void onDictionaryClosed(Bundle dictionaryData) {
    // Applies a picker result to the matching field view. The Bundle carries the dictionary name
    // under "DictionaryName" and the chosen row, as ContentValues, under "DictionaryItemData";
    // that row may be null. Apart from push history, only the views change here, and the model
    // takes the values on the next getChipItems call.
    String dictionaryName = dictionaryData.getString("DictionaryName");
    ContentValues pickedItem = dictionaryData.getParcelable("DictionaryItemData");

    Map<String, Object> fieldViewMap = fieldViews;
    switch (kind) {
      case 4: // invoices
        String pickerFormField;
        if (dictionaryName != null) {
          switch (dictionaryName) {
            case "Contractors":
              // A contractor comes from the row's "NameShort" when a row is present. Otherwise it
              // comes from the free text under "Text", so a typed name can be used without picking
              // a row.
              String displayValue = pickedItem != null ? pickedItem.getAsString("NameShort") :
                  dictionaryData.getString("Text");
              pickerFormField = "Payer";
              FieldView2 dictionaryView = (FieldView2) fieldViewMap.get(pickerFormField);
              if (dictionaryView != null) {
                dictionaryView.getFormField().defaultValue = displayValue;
                dictionaryView.refreshView();
              }
              break;
          }
        }
        break;
      case 6: // filings
        // Filings accept a result only when both the name and the row are present. "Description"
        // becomes the shown label and "Value" the code kept in format.
        if (dictionaryName != null && pickedItem != null) {
          String displayValue = pickedItem.getAsString("Description");
          String parsableValue = pickedItem.getAsString("Value");
          switch (dictionaryName) {
            case "FilingsTypes":
              pickerFormField = "FilingsTypes";
              FieldView2 dictionaryView = (FieldView2) fieldViewMap.get(pickerFormField);
              if (dictionaryView != null) {
                BaseField field = dictionaryView.getFormField();
                field.defaultValue = displayValue;
                field.format = parsableValue;
                // alias gets the description of the chosen code, as fillFilingTypes does when the
                // field is built.
                field.alias = DocumentUtils2.filingDescription(fragment.getContext(), parsableValue);
                dictionaryView.refreshView();
              }
              break;
            case "YesNo":
              pickerFormField = "PossibleAccept";
              dictionaryView = (FieldView2) fieldViewMap.get(pickerFormField);
              if (dictionaryView != null) {
                BaseField field = dictionaryView.getFormField();
                field.defaultValue = displayValue;
                field.format = parsableValue;
                dictionaryView.refreshView();
              }
              break;
            // Both dictionary names go to the "FirstDict" field, because fillDocumentType points
            // that one field at one dictionary or the other depending on the filing type.
            case "RestrictionActionSign":
            case "FilingDocumentType":
              pickerFormField = "FirstDict";
              dictionaryView = (FieldView2) fieldViewMap.get(pickerFormField);
              if (dictionaryView != null) {
                BaseField field = dictionaryView.getFormField();
                field.defaultValue = displayValue;
                field.format = parsableValue;
                dictionaryView.refreshView();
              }
              break;
          }
        }
        break;
      case 5: // push history
        // holder is written to the model at once, as well as the field getting its label and code.
        // Push history therefore reflects the choice without waiting for getChipItems.
        if ("PushHistoryType".equals(dictionaryName)) {
          String pushHistoryType = pickedItem.getAsString("Value");
          AuthStepHandler d = (AuthStepHandler) model;
          d.holder = pushHistoryType;
          FieldView2 dictionaryView = (FieldView2) fieldViewMap.get("PushHistoryType");
          if (dictionaryView != null) {
            BaseField field = dictionaryView.getFormField();
            field.defaultValue = getHistoryTypeLabel(pushHistoryType);
            field.format = pushHistoryType;
            dictionaryView.refreshView();
          }
        }
        break;
      case 1: // contractor name, INN and KPP
        if ("Contractors".equals(dictionaryName)) {
          // Same fallback as for invoices: the free text is used unless a row supplies
          // "NameShort".
          String sn = dictionaryData.getString("Text");
          if (pickedItem != null) {
            sn = pickedItem.getAsString("NameShort");
          }
          FieldView2 dictionaryView = (FieldView2) fieldViewMap.get("NAME");
          if (dictionaryView != null) {
            dictionaryView.getFormField().defaultValue = sn;
            dictionaryView.refreshView();
          }
        }
        break;
      case 0: // analytics
        if ("Contractors".equals(dictionaryName)) {
          String sn = dictionaryData.getString("Text");
          if (pickedItem != null) {
            sn = pickedItem.getAsString("NameShort");
          }
          FieldView2 dictionaryView = (FieldView2) fieldViewMap.get("ContractorName");
          if (dictionaryView != null) {
            dictionaryView.getFormField().defaultValue = sn;
            dictionaryView.refreshView();
          }
        }
        break;
    }
  }
  /*</editor-fold>*/

  /*<editor-fold desc="onExpanding">*/
  @Override
  public final void onExpanding() {
    // Pushes model values into the existing views before the panel opens, so resets made by
    // onChipSelected show up. Each handled FieldView2 is then refreshed. Amount ranges call
    // refreshVisibility and continue instead, because casting a SubgroupLayout to FieldView2 for
    // the shared refreshView would throw. Unmatched keys also continue, so they are not refreshed.
    Map<String, Object> fieldViewMap = fieldViews;
    Object m = model;
    BaseField formField;
    switch (kind) {
      case 0: // analytics
        for (Map.Entry<String, Object> e : fieldViewMap.entrySet()) {
          switch (e.getKey()) {
            case "Period":
              formField = ((FieldView2) e.getValue()).getFormField();
              PeriodField pf = (PeriodField) formField;
              AnalyticsFilter analyticsFilter = (AnalyticsFilter) m;
              pf.defaultValue = (String) analyticsFilter.period;
              pf.startField.displayValue = (String) analyticsFilter.startDate;
              pf.endField.displayValue = (String) analyticsFilter.endDate;
              break;
            case "AmountRange":
              SubgroupLayout amountSubgroup = (SubgroupLayout) e.getValue();
              FieldContainer fieldContainer = amountSubgroup.getSubgroupField();
              fieldContainer.findChild("MinAmount").defaultValue = (String) ((AnalyticsFilter) m).minAmount;
              fieldContainer.findChild("MaxAmount").defaultValue = (String) ((AnalyticsFilter) m).maxAmount;
              amountSubgroup.refreshVisibility();
              // continue skips the refreshView call after the switch, which would cast this
              // SubgroupLayout to FieldView2.
              continue;
            case "ContractorName":
              formField = ((FieldView2) e.getValue()).getFormField();
              formField.defaultValue = (String) ((AnalyticsFilter) m).receivers;
              break;
            default:
              continue;
          }
          ((FieldView2) e.getValue()).refreshView();
        }
        break;
      default: // filings
        // визуальное состояние по значениям модели
        for (Map.Entry<String, Object> e : fieldViewMap.entrySet()) {
          switch (e.getKey()) {
            case "Period":
              formField = ((FieldView2) e.getValue()).getFormField();
              PeriodField pf = (PeriodField) formField;

              // The account seizure test picks the period trio, the same as in fillPeriodField and
              // getChipItems.
              if ("accountseizure".equals(((FilingsFilter) m).type)) {
                pf.defaultValue = ((FilingsFilter) m).seizurePeriod;
                pf.startField.displayValue = ((FilingsFilter) m).startDatePeriod;
                pf.endField.displayValue = ((FilingsFilter) m).endDatePeriod;
              } else {
                pf.defaultValue = ((FilingsFilter) m).period;
                pf.startField.displayValue = ((FilingsFilter) m).startDate;
                pf.endField.displayValue = ((FilingsFilter) m).endDate;
              }
              break;
            case "AmountRange":
              SubgroupLayout amountSubgroup = (SubgroupLayout) e.getValue();
              FieldContainer fieldContainer = amountSubgroup.getSubgroupField();
              if ("accountseizure".equals(((FilingsFilter) m).type)) {
                fieldContainer.findChild("MinAmount").defaultValue = ((FilingsFilter) m).seizureAmountMin;
                fieldContainer.findChild("MaxAmount").defaultValue = ((FilingsFilter) m).seizureAmountMax;
              } else {
                fieldContainer.findChild("MinAmount").defaultValue = ((FilingsFilter) m).minAmount;
                fieldContainer.findChild("MaxAmount").defaultValue = ((FilingsFilter) m).maxAmount;
              }
              amountSubgroup.refreshVisibility();
              continue;
            case "WholeSeizures":
              formField = ((FieldView2) e.getValue()).getFormField();
              // Visibility is set in both branches, so switching the filing type back and forth
              // shows and hides the switch correctly.
              if ("accountseizure".equals(((FilingsFilter) m).type)) {
                formField.visible = true;
                formField.defaultValue = ((FilingsFilter) m).allAccountFunds;
              } else {
                formField.visible = false;
              }
              break;
            case "PossibleAccept":
              formField = ((FieldView2) e.getValue()).getFormField();
              // These fill helpers are the same ones getFieldModels uses, so labels, codes and
              // visibility follow the current filing type on each expansion.
              fillPossibleAccept(formField);
              break;
            case "FirstDict":
              formField = ((FieldView2) e.getValue()).getFormField();
              fillDocumentType(formField);
              break;
            case "Number":
              formField = ((FieldView2) e.getValue()).getFormField();
              fillNumber(formField);
              break;
            case "FilingsTypes":
              FilingsFilter f = (FilingsFilter) m;
              // When the type dictionary is not in use, continue skips both the refill and the
              // refresh.
              if ("WarningCard".equals(f.type) && !f.warningHidden) {
                formField = ((FieldView2) e.getValue()).getFormField();
                fillFilingTypes(formField);
              } else {
                continue;
              }
              break;
            default:
              continue;
          }
          ((FieldView2) e.getValue()).refreshView();
        }
        break;
      case 3: // free documents
        for (Map.Entry<String, Object> e : fieldViewMap.entrySet()) {
          switch (e.getKey()) {
            case "Period":
              formField = ((FieldView2) e.getValue()).getFormField();
              // fillFreeDocPeriod applies the source and status precedence, so a panel reused
              // after the document source changes shows the right trio.
              fillFreeDocPeriod((PeriodField) formField);
              break;
            case "UnreadFreeDocumentsFromBank":
              formField = ((FieldView2) e.getValue()).getFormField();
              formField.defaultValue = ((DocumentFilter) m).unreadFromBank;
              break;
            default:
              continue;
          }
          ((FieldView2) e.getValue()).refreshView();
        }
        break;
      case 4: // invoices
        for (Map.Entry<String, Object> e : fieldViewMap.entrySet()) {
          switch (e.getKey()) {
            case "AmountRange":
              SubgroupLayout amountSubgroup = (SubgroupLayout) e.getValue();
              FieldContainer fieldContainer = amountSubgroup.getSubgroupField();
              // fillOutgoingAmount picks the pair for the current invoice type, then
              // refreshVisibility updates the subgroup, which is not refreshed through FieldView2.
              fillOutgoingAmount(fieldContainer);
              amountSubgroup.refreshVisibility();
              continue;
            case "Period":
              formField = ((FieldView2) e.getValue()).getFormField();
              PeriodField pf = (PeriodField) formField;

              fillOutgoingPeriod(pf);
              break;
            case "INN":
              formField = ((FieldView2) e.getValue()).getFormField();
              // The INN is chosen by invoice type, as in getFieldModels.
              formField.defaultValue = "OutgoingInvoice".equals(((InvoiceFilter) m).invoiceType) ?
                  ((InvoiceFilter) m).outgoingInn :
                  ((InvoiceFilter) m).incomingInn;
              break;
            case "Payer":
              formField = ((FieldView2) e.getValue()).getFormField();
              fillPayer(formField);
              break;
            default:
              continue;
          }
          ((FieldView2) e.getValue()).refreshView();
        }
        break;
      case 5: // push history
        for (Map.Entry<String, Object> e : fieldViewMap.entrySet()) {
          switch (e.getKey()) {
            case "Period":
              formField = ((FieldView2) e.getValue()).getFormField();
              PeriodField pf = (PeriodField) formField;
              AuthStepHandler extended = (AuthStepHandler) m;
              pf.defaultValue = (String) extended.target;
              pf.startField.displayValue = (String) extended.extra;
              pf.endField.displayValue = (String) extended.owner;
              break;
            case "PushHistoryType":
              formField = ((FieldView2) e.getValue()).getFormField();
              extended = (AuthStepHandler) m;
              // The translated label and the raw code are set together, so getChipItems still
              // finds the code in format.
              formField.defaultValue = getHistoryTypeLabel((String) extended.holder);
              formField.format = (String) extended.holder;
              break;
            default:
              continue;
          }
          ((FieldView2) e.getValue()).refreshView();
        }
        break;
      case 1: // contractor name, INN and KPP
        for (Map.Entry<String, Object> e : fieldViewMap.entrySet()) {
          switch (e.getKey()) {
            case "INN":
              formField = ((FieldView2) e.getValue()).getFormField();
              ContractorFilter params = (ContractorFilter) m;
              // Contractor views are set straight from the model, where a removed chip has left
              // null.
              formField.defaultValue = params.inn;
              break;
            case "KPP":
              formField = ((FieldView2) e.getValue()).getFormField();
              params = (ContractorFilter) m;
              formField.defaultValue = params.kpp;
              break;
            case "NAME":
              formField = ((FieldView2) e.getValue()).getFormField();
              params = (ContractorFilter) m;
              formField.defaultValue = params.name;
              break;
            default:
              continue;
          }
          ((FieldView2) e.getValue()).refreshView();
        }
        break;
      case 2: // documents
        for (Map.Entry<String, Object> e : fieldViewMap.entrySet()) {
          switch (e.getKey()) {
            case "Period":
              formField = ((FieldView2) e.getValue()).getFormField();
              PeriodField pf = (PeriodField) formField;
              DocumentRequest documentRequest = (DocumentRequest) m;
              // This is where the document dates, left null in getFieldModels, are first shown.
              pf.defaultValue = documentRequest.period;
              pf.startField.displayValue = documentRequest.periodFrom;
              pf.endField.displayValue = documentRequest.periodTo;
              break;
            case "AmountRange":
              SubgroupLayout amountSubgroup = (SubgroupLayout) e.getValue();
              FieldContainer fieldContainer = amountSubgroup.getSubgroupField();
              fieldContainer.findChild("MinAmount").defaultValue = ((DocumentRequest) m).amountMin;
              fieldContainer.findChild("MaxAmount").defaultValue = ((DocumentRequest) m).amountMax;
              amountSubgroup.refreshVisibility();
              continue;
            default:
              continue;
          }
          ((FieldView2) e.getValue()).refreshView();
        }
        break;
    }

  }
  /*</editor-fold>*/

  /*<editor-fold desc="canExpand">*/
  @Override
  public final boolean canExpand() {
    // Returns false and shows an info dialog when both amount bounds are filled and the maximum
    // parses below the minimum. For example, MinAmount "100" and MaxAmount "50" give compare(50.0,
    // 100.0) < 0. Equal bounds pass. MinAmountResetAction gets the container, the subgroup and a
    // number that differs by kind. Kinds 1, 3 and 5 have no amount range and always return true.
    Map<String, Object> fieldViewMap = fieldViews;
    switch (kind) {
      case 2: // documents
        SubgroupLayout amountSubgroup = (SubgroupLayout) fieldViewMap.get("AmountRange");
        if (amountSubgroup != null) {
          FieldContainer fieldContainer = amountSubgroup.getSubgroupField();
          String fromAmountData = fieldContainer.findChild("MinAmount").defaultValue;
          String toAmountData = fieldContainer.findChild("MaxAmount").defaultValue;

          if (!TextUtils.isEmpty(fromAmountData) && !TextUtils.isEmpty(toAmountData)) {
            // objectToDouble is given 0.0 as its fallback value, and Double.compare is used for
            // the comparison.
            double minAmount = FormUtils.objectToDouble(fromAmountData, 0.0);
            double maxAmount = FormUtils.objectToDouble(toAmountData, 0.0);
            // The dialog needs an activity. Without one this check is skipped and the method
            // returns true.
            if (Double.compare(maxAmount, minAmount) < 0 && fragment.getActivity() != null) {
              String s = ResourceStrings.getString(fragment.getContext(), ResourceIds.minAmountMustLessThenMaxAmount);
              DialogHelper.showInfoDialogWithListener(
                  (AppCompatActivity) fragment.getActivity(),
                  s,
                  new MinAmountResetAction(fieldContainer, amountSubgroup, 1)
              );
              return false;
            }
          }
        }
        break;
      case 4: // invoices
        amountSubgroup = (SubgroupLayout) fieldViewMap.get("AmountRange");
        if (amountSubgroup != null) {
          FieldContainer fieldContainer = amountSubgroup.getSubgroupField();
          String fromAmountData = fieldContainer.findChild("MinAmount").defaultValue;
          String toAmountData = fieldContainer.findChild("MaxAmount").defaultValue;

          if (!TextUtils.isEmpty(fromAmountData) && !TextUtils.isEmpty(toAmountData)) {
            double minAmount = FormUtils.objectToDouble(fromAmountData, 0.0);
            double maxAmount = FormUtils.objectToDouble(toAmountData, 0.0);
            if (Double.compare(maxAmount, minAmount) < 0) {
              String s = ResourceStrings.getString(fragment.getContext(), ResourceIds.minAmountMustLessThenMaxAmount);
              DialogHelper.showInfoDialogWithListener(
                  (AppCompatActivity) fragment.getActivity(),
                  s,
                  new MinAmountResetAction(fieldContainer, amountSubgroup, 4)
              );
              return false;
            }
          }
        }
        break;
      case 0: // analytics
        amountSubgroup = (SubgroupLayout) fieldViewMap.get("AmountRange");
        if (amountSubgroup != null) {
          FieldContainer fieldContainer = amountSubgroup.getSubgroupField();
          String fromAmountData = fieldContainer.findChild("MinAmount").defaultValue;
          String toAmountData = fieldContainer.findChild("MaxAmount").defaultValue;

          if (!TextUtils.isEmpty(fromAmountData) && !TextUtils.isEmpty(toAmountData)) {
            double minAmount = FormUtils.objectToDouble(fromAmountData, 0.0);
            double maxAmount = FormUtils.objectToDouble(toAmountData, 0.0);
            if (Double.compare(maxAmount, minAmount) < 0 && fragment.getActivity() != null) {
              String s = ResourceStrings.getString(fragment.getContext(), ResourceIds.minAmountMustLessThenMaxAmount);
              DialogHelper.showInfoDialogWithListener(
                  (AppCompatActivity) fragment.getActivity(),
                  s,
                  new MinAmountResetAction(fieldContainer, amountSubgroup, 0)
              );
              return false;
            }
          }
        }
        break;
      default: // filings
        amountSubgroup = (SubgroupLayout) fieldViewMap.get("AmountRange");
        if (amountSubgroup != null) {
          FieldContainer fieldContainer = amountSubgroup.getSubgroupField();
          String fromAmountData = fieldContainer.findChild("MinAmount").defaultValue;
          String toAmountData = fieldContainer.findChild("MaxAmount").defaultValue;

          if (!TextUtils.isEmpty(fromAmountData) && !TextUtils.isEmpty(toAmountData)) {
            double minAmount = FormUtils.objectToDouble(fromAmountData, 0.0);
            double maxAmount = FormUtils.objectToDouble(toAmountData, 0.0);
            if (Double.compare(maxAmount, minAmount) < 0 && fragment.getActivity() != null) {
              String s = ResourceStrings.getString(fragment.getContext(), ResourceIds.minAmountMustLessThenMaxAmount);
              DialogHelper.showInfoDialogWithListener(
                  (AppCompatActivity) fragment.getActivity(),
                  s,
                  new MinAmountResetAction(fieldContainer, amountSubgroup, 11)
              );
              return false;
            }
          }
        }
        break;
      case 1:
      case 3:
      case 5:
        break;
    }

    return true;
  }
  /*</editor-fold>*/

  public final String getHistoryTypeLabel(String pushHistoryType) {
    // Maps a push history type code to a localized label. "all", "income", "outgo", "doc" and
    // "info" each have their own resource. Null or empty returns the empty-string resource through
    // Context.getString. Any other code keeps resId at that same resource and resolves it through
    // ResourceStrings.
    if (TextUtils.isEmpty(pushHistoryType))
      return fragment.getContext().getString(ResourceIds.emptyString);
    int resId = ResourceIds.emptyString;
    switch (pushHistoryType) {
      case "all":
        resId = ResourceIds.allLabel;
        break;
      case "income":
        resId = ResourceIds.inflows;
        break;
      case "outgo":
        resId = ResourceIds.outflows;
        break;
      case "doc":
        resId = ResourceIds.documentary;
        break;
      case "info":
        resId = ResourceIds.informational;
        break;
    }
    return ResourceStrings.getString(fragment.getContext(), resId);
  }

  /**
   * Sets both amount children from the outgoing pair when invoiceType is "OutgoingInvoice", and
   * from the incoming pair for any other invoice type, null included. findChild results are used
   * directly, so both children must exist.
   */
  public final void fillOutgoingAmount(FieldContainer amountRange) {
    String min;
    String max;
    if ("OutgoingInvoice".equals(((InvoiceFilter) model).invoiceType)) {
      min = ((InvoiceFilter) model).outgoingMinAmount;
      max = ((InvoiceFilter) model).outgoingMaxAmount;
    } else {
      min = ((InvoiceFilter) model).incomingMinAmount;
      max = ((InvoiceFilter) model).incomingMaxAmount;
    }
    amountRange.findChild("MinAmount").defaultValue = min;
    amountRange.findChild("MaxAmount").defaultValue = max;
  }

  /**
   * Fills the amount children from the seizure pair for "accountseizure" filings and from the
   * general pair otherwise, the same split getChipItems writes into.
   */
  public final void fillSeizureAmount(FieldContainer amountRange) {
    String min;
    String max;
    if ("accountseizure".equals(((FilingsFilter) model).type)) {
      min = ((FilingsFilter) model).seizureAmountMin;
      max = ((FilingsFilter) model).seizureAmountMax;
    } else {
      min = ((FilingsFilter) model).minAmount;
      max = ((FilingsFilter) model).maxAmount;
    }
    amountRange.findChild("MinAmount").defaultValue = min;
    amountRange.findChild("MaxAmount").defaultValue = max;
  }

  /**
   * format gets the raw filingType code. defaultValue gets that code's name, or the all label when
   * the code is empty. alias gets its description, or "" when empty. This is the same label, code
   * and alias layout that onDictionaryClosed writes for a picked type.
   */
  public final void fillFilingTypes(BaseField filingType) {
    String fromText;
    String fromDescription;
    if (TextUtils.isEmpty(((FilingsFilter) model).filingType)) {
      fromText = ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel);
    } else {
      fromText = DocumentUtils2.filingTypeName(fragment.getContext(), ((FilingsFilter) model).filingType);
    }

    if (TextUtils.isEmpty(((FilingsFilter) model).filingType)) {
      fromDescription = "";
    } else {
      fromDescription = DocumentUtils2.filingDescription(fragment.getContext(), ((FilingsFilter) model).filingType);
    }
    filingType.format = ((FilingsFilter) model).filingType;
    filingType.defaultValue = fromText;
    filingType.alias = fromDescription;
  }

  /**
   * The label switches between order number and document number with the filing type, and the
   * value comes from the matching model field. Neither value is looked up elsewhere when the type
   * changes, so onExpanding calls this again.
   */
  public final void fillNumber(BaseField number) {
    String name;
    String value;
    if ("accountseizure".equals(((FilingsFilter) model).type)) {
      name = ResourceStrings.getString(fragment.getContext(), ResourceIds.orderNumber);
      value = ((FilingsFilter) model).restrictionNumber;

    } else {
      name = ResourceStrings.getString(fragment.getContext(), ResourceIds.documentNumber);
      value = ((FilingsFilter) model).filingNumber;

    }

    number.code = name;
    number.defaultValue = value;
  }

  /**
   * Sets the label, the displayed value, the code and the dictionary name of the FirstDict field.
   * Account seizures map actionSymptom "1" and "0" to valid and removed; four document type codes
   * get their own labels. Anything else gets the all label, while format still holds the raw model
   * value.
   */
  public final void fillDocumentType(BaseField f) {
    String fieldName;
    String typeValue;
    String dictionaryName;
    String typeParsableValue;
    if ("accountseizure".equals(((FilingsFilter) model).type)) {
      fieldName = ResourceStrings.getString(fragment.getContext(), ResourceIds.restrictionActionSign);
      String restrictionSign = ((FilingsFilter) model).actionSymptom;
      int id;
      if ("1".equals(restrictionSign))
        id = ResourceIds.restrictionsValid;
      else if ("0".equals(restrictionSign))
        id = ResourceIds.restrictionsRemoved;
      else
        id = ResourceIds.allLabel;
      typeValue = ResourceStrings.getString(fragment.getContext(), id);
      typeParsableValue = ((FilingsFilter) model).actionSymptom;
      dictionaryName = "RestrictionActionSign";
    } else {
      fieldName = ResourceStrings.getString(fragment.getContext(), ResourceIds.documentType);
      String documentType = ((FilingsFilter) model).documentType;
      // A null document type is replaced with "" because a switch on a null String throws
      // NullPointerException. The field's format below still receives the original null.
      if (documentType == null) {
        documentType = "";
      }
      int id;
      switch (documentType) {
        case "PAYMENT_REQUEST":
          id = ResourceIds.paymentRequest;
          break;
        case "COLLECTION_ORDER":
          id = ResourceIds.collectionOrder;
          break;
        case "PAYMENT_ORDER":
          id = ResourceIds.paymentOrder;
          break;
        case "BANK_ORDER":
          id = ResourceIds.bankOrder;
          break;
        default:
          id = ResourceIds.allLabel;
          break;
      }
      typeValue = ResourceStrings.getString(fragment.getContext(), id);
      typeParsableValue = ((FilingsFilter) model).documentType;
      dictionaryName = "FilingDocumentType";
    }
    f.code = fieldName;
    f.defaultValue = typeValue;
    f.format = typeParsableValue;
    f.value = dictionaryName;
  }

  /**
   * Hides the field for account seizures. Otherwise it makes the field visible again, so a later
   * type change can undo the hiding, and maps "1", "0" and anything else to yes, no and not
   * specified. format keeps the raw accept value.
   */
  public final void fillPossibleAccept(BaseField f) {
    if ("accountseizure".equals(((FilingsFilter) model).type)) {
      f.visible = false;
    } else {
      f.visible = true;
      String data = ((FilingsFilter) model).accept;
      int id;
      if ("1".equals(data))
        id = ResourceIds.dictItemYes;
      else if ("0".equals(data))
        id = ResourceIds.dictItemNo;
      else
        id = ResourceIds.dictItemNotSpecified;
      f.defaultValue = ResourceStrings.getString(fragment.getContext(), id);
      f.format = ((FilingsFilter) model).accept;
    }
  }

  /**
   * Copies the preset and dates into the part fields for filings when the field is built.
   * onExpanding repeats the same account seizure choice inline.
   */
  public final void fillPeriodField(PeriodField periodField) {
    PeriodField$PeriodPartField startField = periodField.startField;
    PeriodField$PeriodPartField endField = periodField.endField;
    String periodData;
    String fromDate;
    String toDate;
    if ("accountseizure".equals(((FilingsFilter) model).type)) {
      periodData = ((FilingsFilter) model).seizurePeriod;
      fromDate = ((FilingsFilter) model).startDatePeriod;
      toDate = ((FilingsFilter) model).endDatePeriod;
    } else {
      periodData = ((FilingsFilter) model).period;
      fromDate = ((FilingsFilter) model).startDate;
      toDate = ((FilingsFilter) model).endDate;
    }
    periodField.defaultValue = periodData;
    startField.displayValue = fromDate;
    endField.displayValue = toDate;
  }

  /**
   * The label changes with invoice type between payer and customer. The local named fromDate holds
   * the stored name for that type.
   */
  public final void fillPayer(BaseField payerField) {
    String name;
    String fromDate;
    if ("OutgoingInvoice".equals(((InvoiceFilter) model).invoiceType)) {
      name = ResourceStrings.getString(fragment.getContext(), ResourceIds.payer);
      fromDate = ((InvoiceFilter) model).outgoingName;
    } else {
      name = ResourceStrings.getString(fragment.getContext(), ResourceIds.customer);
      fromDate = ((InvoiceFilter) model).incomingName;
    }
    payerField.code = name;
    payerField.defaultValue = fromDate;
  }

  /**
   * A "FreeDocFromBank" source takes the bank trio. Otherwise a "DRAFTS" status takes the drafts
   * trio, and anything else the plain period. Each of the three ternaries repeats the status test,
   * so they always agree.
   */
  public final void fillFreeDocPeriod(PeriodField period) {
    String periodData;
    String fromDate;
    String toDate;
    if ("FreeDocFromBank".equals(((DocumentFilter) model).source)) {
      periodData = ((DocumentFilter) model).freeDocPeriod;
      fromDate = ((DocumentFilter) model).freeDocFrom;
      toDate = ((DocumentFilter) model).freeDocTo;
    } else {
      periodData = "DRAFTS".equals(((DocumentFilter) model).status) ?
          ((DocumentFilter) model).draftsPeriod :
          ((DocumentFilter) model).period;
      fromDate = "DRAFTS".equals(((DocumentFilter) model).status) ? ((DocumentFilter) model).draftsFrom :
          ((DocumentFilter) model).periodFrom;
      toDate = "DRAFTS".equals(((DocumentFilter) model).status) ? ((DocumentFilter) model).draftsTo :
          ((DocumentFilter) model).periodTo;
    }
    period.defaultValue = periodData;
    period.startField.displayValue = fromDate;
    period.endField.displayValue = toDate;
  }

  /**
   * Copies the outgoing period trio when invoiceType is "OutgoingInvoice", and the incoming trio
   * for any other value, null included. getChipItems writes back through the same test.
   */
  public final void fillOutgoingPeriod(PeriodField period) {
    String periodData;
    String fromDate;
    String toDate;
    if ("OutgoingInvoice".equals(((InvoiceFilter) model).invoiceType)) {
      periodData = ((InvoiceFilter) model).outgoingPeriod;
      fromDate = ((InvoiceFilter) model).outgoingStartDate;
      toDate = ((InvoiceFilter) model).outgoingEndDate;
    } else {
      periodData = ((InvoiceFilter) model).incomingPeriod;
      fromDate = ((InvoiceFilter) model).incomingStartDate;
      toDate = ((InvoiceFilter) model).incomingEndDate;
    }
    period.defaultValue = periodData;
    period.startField.displayValue = fromDate;
    period.endField.displayValue = toDate;

  }
}
