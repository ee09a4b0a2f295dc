/*
 * Keeps the market registration form's dependent fields in step as the user edits, picks from
 * dictionaries or manages attachments. Each handler reads and writes BaseField objects in the map
 * the RecyclerView's adapter exposes through FormAdapter, then asks the same adapter, cast to
 * GroupedFieldsAdapter, to redraw the fields it changed. Editing an address part rebuilds the
 * combined address. Editing the market name copies it to the client name, and leaving that field
 * asks the screen's MarketRegistrationEditFormController for a transliteration, which
 * handleTransliterateText writes back. A group pick clears the MCC fields, and the MCC dictionary
 * is opened with the chosen group's record ID; attachment adds go to the controller and deletions
 * pass through a confirmation dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.ui.list.GroupedFieldsAdapter;
import app.parse.FragmentStringUtils;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.ReportLine;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import app.document.actions.DocumentUtils2;
import app.util.DialogHelper;
import app.widget.field.CreditFilesField;
import app.widget.field.FieldView2;
import views.ViewFinder;
import listeners.ControllerProvider;
import listeners.DictionaryListener;
import listeners.FieldsListener;
import listeners.FormAdapter;
import listeners.FormFieldListener;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps no field values of its own: every read and write goes through the adapter's field map, so
 * the adapter must be both a FormAdapter and a GroupedFieldsAdapter, and the context must be an
 * AppCompatActivity and a ControllerProvider, or the casts throw.
 */
public class MarketRegistrationFieldsListener implements FormFieldListener,
    FieldsListener, DictionaryListener {

  private static final String MARKET_INTERNATIONAL_NAME_FIELD_NAME = "marketInternationalName";
  private static final String MARKET_NAME_FIELD_NAME = "marketName";
  private static final String MARKET_CLIENT_NAME_FIELD_NAME = "marketClientName";
  private static final String ACTIVITY_TYPE_ID_FIELD_NAME = "activityTypeId";
  private static final String ACTIVITY_TYPE_NAME_FIELD_NAME = "activityType";
  private static final String REGION_CODE_FIELD_NAME = "regionCode";
  private static final String REGION_FIELD_NAME = "region";
  private static final String ADDRESS_INDEX_FIELD_NAME = "addrIndex";
  private static final String ADDRESS_DISTRICT_FIELD_NAME = "addrDistrict";
  private static final String ADDRESS_CITY_FIELD_NAME = "addrCity";
  private static final String ADDRESS_PLACE_FIELD_NAME = "addrPlace";
  private static final String ADDRESS_STREET_FIELD_NAME = "addrStreet";
  private static final String ADDRESS_HOME_FIELD_NAME = "addrHome";
  private static final String ADDRESS_HOUSING_FIELD_NAME = "addrHousing";
  private static final String ADDRESS_LOCATION_ROOM_FIELD_NAME = "addrLocationRoom";
  private static final String ADDRESS_APARTMENT_FIELD_NAME = "addrApartment";
  private static final String ADDRESS_FULL_FIELD_NAME = "address";
  private static final String MCC_CATEGORY_ID_FIELD_NAME = "marketMCC";
  private static final String MCC_CATEGORY_DESCRIPTION_FIELD_NAME = "marketMCCDescription";

  private final RecyclerView recyclerView;
  /**
   * Read only by setupForm, where "NEW" switches the editable and required flags.
   */
  private final String actionId;

  public MarketRegistrationFieldsListener(RecyclerView recyclerView, String actionId) {
    this.recyclerView = recyclerView;
    this.actionId = actionId;
  }

  /**
   * Looks up each name in the adapter's field map and refreshes the fields one by one in argument
   * order; a name missing from the map hands refreshField a null.
   */
  private void notifyFieldsChanged(String... fieldNames) {
    Map<String, ?> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
    GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
    for (int idx = 0; idx < fieldNames.length; ++idx) {
      String fieldName = fieldNames[idx];
      adapter.refreshField((Field2) fields.get(fieldName));
    }
  }

  /**
   * A missing dictionary name becomes the empty string, which dictionaryCallback ignores.
   */
  private void onDictionaryItemChosen(Bundle dictionaryBundle) {
    dictionaryCallback(dictionaryBundle.getString("DictionaryName", ""), dictionaryBundle
        .getParcelable("DictionaryItemData"));
  }

  @Override
  public void onDictionaryClosed(Bundle dictionaryBundle) {
    // Only a bundle carrying a chosen item is processed, so closing the dictionary without a pick
    // leaves every field unchanged.
    if (dictionaryBundle.containsKey("DictionaryItemData")) {
      onDictionaryItemChosen(dictionaryBundle);
    }
  }

  @Override
  public boolean checkControls() {
    return true;
  }

  @Override
  public void onCallDictionary(View view) {
    // The field's value, not its defaultValue, names the dictionary to open; the field name goes
    // into the bundle alongside it.
    BaseField field = ((FieldView2) view).getFormField();
    String dictionaryName = field.value;
    Bundle data = FragmentStringUtils.bundleOfPairs("DictionaryName", dictionaryName,
        "FieldName", field.name);

    // The MCC list is requested for the activity group chosen earlier: dictionaryCallback stores
    // that group's BankRecordID in activityTypeId's defaultValue, and it is passed on here under
    // the same key.
    if ("MCC".equals(dictionaryName)) {
      Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
      BaseField activityTypeIdField = fields.get(ACTIVITY_TYPE_ID_FIELD_NAME);

      data.putString("BankRecordID", activityTypeIdField.defaultValue);
    }

    // This listener, a DictionaryListener, is passed along with the field that opened the
    // dictionary.
    FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), data,
        this, field);
  }

  /**
   * This callback and the three that follow do nothing for this form.
   */
  @Override
  public void onCallDatePicker(View view) {
  }

  @Override
  public void onSelectDate(Bundle arguments) {
  }

  @Override
  public void onClearDate(Bundle arguments) {
  }

  @Override
  public void updateDocumentNumber(String number) {
  }

  @Override
  public void onChange(View view) {
    BaseField field = ((FieldView2) view).getFormField();

    // Only the eight address parts trigger a rebuild, and only the market name is mirrored; edits
    // to any other field have no side effects here.
    if (isAddressField(field)) {
      formatFullAddress();
    } else if (MARKET_NAME_FIELD_NAME.equals(field.name)) {
      Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
      BaseField marketClientNameField = fields.get(MARKET_CLIENT_NAME_FIELD_NAME);
      // The client name tracks the market name on every change, so whatever was typed into the
      // client name is replaced.
      marketClientNameField.defaultValue = field.defaultValue;
      notifyFieldsChanged(MARKET_CLIENT_NAME_FIELD_NAME);
    }
  }

  /**
   * The address location room field is not in this list, and formatFullAddress does not read it
   * either, so editing it leaves the combined address unchanged.
   */
  private boolean isAddressField(BaseField field) {
    switch (field.name) {
      case ADDRESS_INDEX_FIELD_NAME:
      case ADDRESS_DISTRICT_FIELD_NAME:
      case ADDRESS_CITY_FIELD_NAME:
      case ADDRESS_PLACE_FIELD_NAME:
      case ADDRESS_STREET_FIELD_NAME:
      case ADDRESS_HOME_FIELD_NAME:
      case ADDRESS_HOUSING_FIELD_NAME:
      case ADDRESS_APARTMENT_FIELD_NAME:
        return true;
    }
    return false;
  }

  /**
   * Each non-empty part is appended after a ", " separator, some with a label ("г. " for the city,
   * "д." for the house, "к." for the housing, "кв." for the apartment). For example, index
   * "123456", city "X" and house "5" build ", 123456, г. X, д.5", which becomes "123456, г. X,
   * д.5" once the leading separator is cut.
   */
  private void formatFullAddress() {
    Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
    BaseField addressField = fields.get(ADDRESS_FULL_FIELD_NAME);
    StringBuilder addressBuilder = new StringBuilder();

    BaseField indexField = fields.get(ADDRESS_INDEX_FIELD_NAME);
    if (!TextUtils.isEmpty(indexField.defaultValue)) {
      addressBuilder.append(", ");
      addressBuilder.append(indexField.defaultValue);
    }
    BaseField districtField = fields.get(ADDRESS_DISTRICT_FIELD_NAME);
    if (!TextUtils.isEmpty(districtField.defaultValue)) {
      addressBuilder.append(", ");
      addressBuilder.append(districtField.defaultValue);
    }
    BaseField cityField = fields.get(ADDRESS_CITY_FIELD_NAME);
    if (!TextUtils.isEmpty(cityField.defaultValue)) {
      addressBuilder.append(", г. ");
      addressBuilder.append(cityField.defaultValue);
    }
    BaseField placeField = fields.get(ADDRESS_PLACE_FIELD_NAME);
    if (!TextUtils.isEmpty(placeField.defaultValue)) {
      addressBuilder.append(", ");
      addressBuilder.append(placeField.defaultValue);
    }
    BaseField streetField = fields.get(ADDRESS_STREET_FIELD_NAME);
    if (!TextUtils.isEmpty(streetField.defaultValue)) {
      addressBuilder.append(", ");
      addressBuilder.append(streetField.defaultValue);
    }
    BaseField homeField = fields.get(ADDRESS_HOME_FIELD_NAME);
    if (!TextUtils.isEmpty(homeField.defaultValue)) {
      addressBuilder.append(", д.");
      addressBuilder.append(homeField.defaultValue);
    }
    BaseField housingField = fields.get(ADDRESS_HOUSING_FIELD_NAME);
    if (!TextUtils.isEmpty(housingField.defaultValue)) {
      addressBuilder.append(", к.");
      addressBuilder.append(housingField.defaultValue);
    }
    BaseField apartmentField = fields.get(ADDRESS_APARTMENT_FIELD_NAME);
    if (!TextUtils.isEmpty(apartmentField.defaultValue)) {
      addressBuilder.append(", кв.");
      addressBuilder.append(apartmentField.defaultValue);
    }
    // Every appended part starts with the two-character ", ", so the first two characters are
    // always that separator; when no part is filled the builder stays empty and the address is
    // cleared.
    if (addressBuilder.length() > 1) {
      addressBuilder.delete(0, 2);
    }
    // The result is written even when it is empty, so clearing every part also clears a previously
    // built address.
    addressField.defaultValue = addressBuilder.toString();
    GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
    adapter.refreshField(addressField);
  }

  private void dictionaryCallback(String dictionaryName, ContentValues data) {
    // A missing item or dictionary name returns at once, and dictionary names other than the two
    // handled below fall through the switch without changing anything.
    if (data == null || TextUtils.isEmpty(dictionaryName)) {
      return;
    }
    Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
    switch (dictionaryName) {
      // A new group invalidates any MCC code picked for the old one, so the code and description
      // are emptied. The description is also made required and collapsible, and all four fields
      // are redrawn.
      case "groupMCC":
        BaseField activityTypeIdField = fields.get(ACTIVITY_TYPE_ID_FIELD_NAME);
        activityTypeIdField.defaultValue = data.getAsString("BankRecordID");
        BaseField activityTypeField = fields.get(ACTIVITY_TYPE_NAME_FIELD_NAME);
        activityTypeField.defaultValue = data.getAsString("Name");
        BaseField mccField = fields.get(MCC_CATEGORY_ID_FIELD_NAME);
        mccField.defaultValue = "";
        BaseField mccDescField = fields.get(MCC_CATEGORY_DESCRIPTION_FIELD_NAME);
        mccDescField.defaultValue = "";
        mccDescField.required = true;
        mccDescField.collapsible = true;
        notifyFieldsChanged(ACTIVITY_TYPE_ID_FIELD_NAME, ACTIVITY_TYPE_NAME_FIELD_NAME,
            MCC_CATEGORY_ID_FIELD_NAME, MCC_CATEGORY_DESCRIPTION_FIELD_NAME);
        break;

      // An MCC pick fills the code and description from the item's "Code" and "Description"
      // columns.
      case "MCC":
        BaseField mccIdField = fields.get(MCC_CATEGORY_ID_FIELD_NAME);
        mccIdField.defaultValue = data.getAsString("Code");
        BaseField mccDescriptionField = fields.get(MCC_CATEGORY_DESCRIPTION_FIELD_NAME);
        mccDescriptionField.defaultValue = data.getAsString("Description");
        notifyFieldsChanged(MCC_CATEGORY_ID_FIELD_NAME, MCC_CATEGORY_DESCRIPTION_FIELD_NAME);
        break;
    }
  }

  @Override
  public void onDictionaryDismissed(Bundle dictionaryBundle) {
  }

  @Override
  public void onClick(View view) {
  }

  @Override
  public void onLostFocus(View view) {
    BaseField field = ((FieldView2) view).getFormField();
    // Only a non-empty market name triggers the request; handleTransliterateText writes the
    // transliterated text into the international name field.
    if (MARKET_NAME_FIELD_NAME.equals(field.name)) {
      if (!TextUtils.isEmpty(field.defaultValue)) {
        MarketRegistrationEditFormController controller = (MarketRegistrationEditFormController)
            ((ControllerProvider) recyclerView.getContext()).getController();
        controller.requestTransliterateText(field.defaultValue);
      }
    }
  }

  @Override
  public void setupForm() {
    Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
    // readOnly holds the structure's "editable": for "NEW" the name, region and address parts may be
    // typed and the activity type is required; for any other action they are locked.
    boolean isNew = "NEW".equals(actionId);
    ((BaseField)fields.get(MARKET_NAME_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ACTIVITY_TYPE_NAME_FIELD_NAME)).required = isNew;
    ((BaseField)fields.get(REGION_CODE_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(REGION_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ADDRESS_INDEX_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ADDRESS_DISTRICT_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ADDRESS_CITY_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ADDRESS_PLACE_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ADDRESS_STREET_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ADDRESS_HOME_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ADDRESS_HOUSING_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ADDRESS_LOCATION_ROOM_FIELD_NAME)).readOnly = isNew;
    ((BaseField)fields.get(ADDRESS_APARTMENT_FIELD_NAME)).readOnly = isNew;
    // The combined address is rebuilt from the parts loaded into the form. notifyDataSetChanged
    // then redraws every row, because the readOnly and required flags changed on many fields and
    // not only values.
    formatFullAddress();
    recyclerView.getAdapter().notifyDataSetChanged();
  }

  @Override
  public void onAfterSync(View view) {
  }

  @Override
  public void onActionButtonClick(View view, int position) {
  }

  @Override
  public void onActionButtonClick(View view, int position, Bundle data) {
    BaseField field = ((FieldView2) view).getFormField();
    MarketRegistrationEditFormController controller = (MarketRegistrationEditFormController)
        ((ControllerProvider) recyclerView.getContext()).getController();
    // Only the "ADD" action is handled. The clicked field must be a TreeItemsField whose items are
    // DocumentInfo entries.
    if ("ADD".equals(data.getString("ActionID"))) {
      TreeItemsField treeField = (TreeItemsField) field;
      DocumentInfo info = (DocumentInfo) treeField.items.get(position);
      // An operation with a null attachment list counts as having 0 files.
      int currentFileCount = info.attachments != null ? info.attachments.size() : 0;
      int operationCount = info.position;
      double operationSum = 0.0D;
      int totalFileCount = 0;

      // Totals cover every operation, and null attachment lists are skipped. For example, items
      // holding 2, none and 3 attachments give totalFileCount 5, and operationSum adds the amounts
      // of those five.
      for (DocumentInfo treeItem : (List<DocumentInfo>) treeField.items) {
        List<ReportLine> childItems = treeItem.attachments;
        if (childItems == null) {
          continue;
        }
        totalFileCount += childItems.size();
        operationSum += DocumentUtils2.sumFieldAmounts(treeItem.attachments);
      }

      // The field name and clicked position are passed along with the four figures.
      controller.openAttachmentChooserIfAllowed(field.name, position, currentFileCount,
          totalFileCount, operationCount, operationSum);
    }
  }

  @Override
  public void onDeleteButtonClick(View view, int position) {
  }

  @Override
  public void onDeleteButtonClick(View view, int position, Bundle data) {
    // "Position" is the attachment's index within the operation; the method's position argument is
    // the operation's index. A missing key yields -1 and the method returns without showing a
    // dialog.
    int attachmentPos = data.getInt("Position", -1);
    if (attachmentPos < 0) {
      return;
    }
    // The confirmation text is added to the same bundle, which then serves as the dialog's data.
    data.putString("Text", ResourceStrings.getString(recyclerView.getContext(), ResourceIds
        .deleteAttachmentConfirmText));
    DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), null, data,
        new ConfirmDialogFieldsCallback(attachmentPos, position, 3, view, this));
  }

  /**
   * Static bridge into the private deleteAttachment; it forwards every argument unchanged.
   */
  public static void onDeleteAttachment(MarketRegistrationFieldsListener listener, View view, int
      position, int attachmentPos, Bundle data, boolean confirmed) {
    listener.deleteAttachment(view, position, attachmentPos, data, confirmed);
  }

  private void deleteAttachment(View view, int position, int attachmentPos, Bundle data, boolean
      confirmed) {
    // If the user declines, confirmed is false and nothing is touched.
    if (confirmed) {
      TreeItemsField field = (TreeItemsField) (((CreditFilesField) view).getFormField());
      DocumentInfo documentInfo = (DocumentInfo) field.items.get(position);
      ReportLine attachment = (ReportLine) documentInfo.attachments.get(attachmentPos);
      // The file path is read from the attachment before it is removed from the list. An empty
      // path skips the disk delete but still removes the entry.
      String attachmentPath = attachment.kind;
      if (!TextUtils.isEmpty(attachmentPath)) {
        ViewFinder.deleteFile(attachmentPath); // удаление файла с диска
      }
      documentInfo.attachments.remove(attachmentPos); // удаление вложения из формы

      ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
    }
  }

  /**
   * The field is looked up in the adapter's allFields map rather than through getFields. An
   * operationIndex outside the item list is ignored silently; for example, index 3 with 3 items
   * returns.
   */
  public void addAttachment(String filePath, String fileName, double amount, String displayName,
      String fieldName, int operationIndex) {
    GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
    BaseField baseField = (BaseField) adapter.allFields.get(fieldName);
    TreeItemsField field = (TreeItemsField) baseField;
    if (operationIndex < 0 || operationIndex >= field.items.size()) {
      return;
    }

    DocumentInfo documentInfo = (DocumentInfo) field.items.get(operationIndex);
    ReportLine attachment = new ReportLine(filePath, fileName, amount, displayName);
    // New attachments are added with visible set to false.
    attachment.visible = false;
    // The attachment list is created on first use, which is why other readers here must allow for
    // it being null.
    if (documentInfo.attachments == null) {
      documentInfo.attachments = new ArrayList<>();
    }
    documentInfo.attachments.add(attachment);
    adapter.refreshField(baseField);
  }

  public void handleTransliterateText(String result) {
    Map<String, BaseField> modelFields = ((FormAdapter) recyclerView.getAdapter()).getFields();
    BaseField marketInternationalNameField = modelFields.get(MARKET_INTERNATIONAL_NAME_FIELD_NAME);
    // The result replaces the international name as it stands, whether empty or not.
    marketInternationalNameField.defaultValue = result;
    GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
    adapter.refreshField(marketInternationalNameField);
  }
}
