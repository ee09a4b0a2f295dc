/*
 * A dictionary entry that binds a customer and branch to a contract number, date and tariff.
 * Loader callbacks send each value by field name into a typed field: IsTariffEnabled through
 * setIntegerField, ContractDate through setLongField, and four strings through setStringField.
 * getStringValue serves these values plus a computed Description, and both buildFieldMap and
 * toContentValues2 export through it. loadMetadata is overridden to do nothing.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;

import java.util.ArrayList;
import java.util.HashMap;

public class ContractBindingInfo extends BaseDictionaryData {
  public String customerBankRecordId;
  public String branchBankRecordId;
  public String contractNumber;
  public Long contractDate;
  public String tariffId;
  public boolean tariffEnabled;

  @Override
  public final void loadMetadata(String objectName) {
  }

  /**
   * Only IsTariffEnabled and ContractDate get their own flag values. Every other name defers to
   * the base class.
   */
  @Override
  public final int getFieldFlags(String fieldName) {
    switch (fieldName) {
      case "IsTariffEnabled":
        return 1;
      case "ContractDate":
        return 5;
    }

    return super.getFieldFlags(fieldName);
  }

  @Override
  public final void setIntegerField(String key, Integer value) {
    if ("IsTariffEnabled".equalsIgnoreCase(key)) {
      // Only exactly 1 turns the flag on, so null, 0 or 2 all leave it false.
      this.tariffEnabled = value != null && value == 1;
    } else {
      super.setIntegerField(key, value);
    }
  }

  @Override
  public final void setLongField(String key, Long value) {
    // This match is case-sensitive, unlike setIntegerField, so "contractdate" goes to the base
    // class.
    if ("ContractDate".equals(key)) {
      this.contractDate = value;
    } else {
      super.setLongField(key, value);
    }
  }

  /**
   * The string switch is case-sensitive, while getStringValue matches these names ignoring case.
   */
  @Override
  public final void setStringField(String fieldName, String value) {
    switch (fieldName) {
      case "CustomerBankRecordID":
        customerBankRecordId = value;
        break;
      case "BranchBankRecordID":
        branchBankRecordId = value;
        break;
      case "ContractNumber":
        contractNumber = value;
        break;
      case "TariffID":
        tariffId = value;
        break;
      default:
        super.setStringField(fieldName, value);
        break;
    }
  }

  @Override
  public final String getStringValue(String key) {
    if ("CustomerBankRecordID".equalsIgnoreCase(key)) {
      return this.customerBankRecordId;
    }
    if ("BranchBankRecordID".equalsIgnoreCase(key)) {
      return this.branchBankRecordId;
    }
    if ("ContractNumber".equalsIgnoreCase(key)) {
      return this.contractNumber;
    }
    if ("TariffID".equalsIgnoreCase(key)) {
      return this.tariffId;
    }
    if ("Description".equalsIgnoreCase(key)) {
      return getDescription();
    }
    return super.getStringValue(key);
  }

  /**
   * With a null or empty bankRecordId this returns a generic source label. Otherwise it fills the
   * date-number template with contractNumber and the formatted contractDate, using
   * MBSClient.instance as the context.
   */
  public final String getDescription() {
    if (TextUtils.isEmpty(bankRecordId)) {
      return DocumentUtils2.getAccountSourceLabel("ContractBindingInfo");
    }

    return ResourceStrings.formatString(
            MBSClient.instance,
            ResourceIds.documentDateNumberTmpl,
            contractNumber, DateUtils.formatDateOrDash(contractDate));
  }

  /**
   * The base conversion is not called; the columns are written into the existing contentValues
   * field. Description is stored already computed, and IsTariffEnabled is stored as a boolean.
   */
  @Override
  public final ContentValues toContentValues2() {
    this.contentValues.put("BankRecordID", this.bankRecordId);
    this.contentValues.put("CustomerBankRecordID", this.customerBankRecordId);
    this.contentValues.put("BranchBankRecordID", this.branchBankRecordId);
    this.contentValues.put("ContractDate", this.contractDate);
    this.contentValues.put("ContractNumber", this.contractNumber);
    this.contentValues.put("TariffID", this.tariffId);
    this.contentValues.put("IsTariffEnabled", this.tariffEnabled);
    this.contentValues.put("Description", this.getDescription());
    return this.contentValues;
  }

  /**
   * @noinspection unchecked
   */
  @Override
  public final HashMap buildFieldMap(ArrayList table) {
    HashMap fields = new HashMap();

    for (DictionaryField field : (ArrayList<DictionaryField>) table) {
      fields.put(field.fieldName, getStringValue(field.fieldName));
    }

    return fields.size() <= 0 ? null : fields;
  }

  /**
   * The four string fields start as empty strings, contractDate starts as null and tariffEnabled
   * starts as false.
   */
  public ContractBindingInfo() {
    this.customerBankRecordId = "";
    this.branchBankRecordId = "";
    this.contractNumber = "";
    this.tariffId = "";
  }

  public static final Parcelable.Creator<ContractBindingInfo> CREATOR = new StructureParcelCreator(28);

  /**
   * The base data is written first, then both ids, the date through writeValue so null is allowed,
   * the number, the tariff, and the flag as byte 1 or 0. Any reader has to consume them in this
   * same order.
   */
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.customerBankRecordId);
    dest.writeString(this.branchBankRecordId);
    dest.writeValue(contractDate);
    dest.writeString(contractNumber);
    dest.writeString(tariffId);
    dest.writeByte((byte) (this.tariffEnabled ? 1 : 0));
  }

  public ContractBindingInfo(Parcel in) {
    super(in);
  }
}
