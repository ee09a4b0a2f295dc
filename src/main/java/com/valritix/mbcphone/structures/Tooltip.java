/*
 * A dictionary record with the help text and validation settings for one field of one document
 * type, on top of BaseDictionaryData. Integer values (IsRequired, MaxLength) arrive through
 * setIntegerField and text values through setStringField. toContentValues2 replaces several base
 * columns with the tooltip's own, and writeToParcel appends the tooltip fields after the base
 * data.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;

public class Tooltip extends BaseDictionaryData {
  public String documentName;
  public String fieldName;
  public String tooltipText;
  public Boolean isRequired;
  public String requiredError;
  public int maxLength;
  public String maxLengthError;
  public static final Parcelable.Creator<Tooltip> CREATOR;

  @Override
  public final int getFieldFlags(String str) {
    // The two names that return 1 here are exactly the two names setIntegerField handles itself;
    // every other name gets the base class's answer.
    if ("IsRequired".equalsIgnoreCase(str) || "MaxLength".equalsIgnoreCase(str)) {
      return 1;
    }
    return super.getFieldFlags(str);
  }

  @Override
  public final void setIntegerField(String str, Integer num) {
    boolean z = false;
    // IsRequired is three-valued: a null num keeps null (unknown), 1 gives true, and any other
    // number, such as 0 or 2, gives false.
    if ("IsRequired".equalsIgnoreCase(str)) {
      if (num != null) {
        if (num.intValue() == 1) {
          z = true;
        }
        this.isRequired = Boolean.valueOf(z);
      } else {
        this.isRequired = null;
      }
    } else if ("MaxLength".equalsIgnoreCase(str)) {
      // num must not be null for MaxLength, since intValue on null throws NullPointerException.
      this.maxLength = num.intValue();
    } else {
      super.setIntegerField(str, num);
    }
  }

  @Override
  public final void setStringField(String str, String value) {
    // These cases match exact case, unlike the equalsIgnoreCase checks in setIntegerField. The
    // position of default among the cases does not affect which case matches.
    switch (str) {
      case "TooltipText":
        this.tooltipText = value;
        break;
      case "MaxLengthError":
        this.maxLengthError = value;
        // falls through to the base handler as well
      default:
        super.setStringField(str, value);
        break;
      case "DocumentName":
        this.documentName = value;
        break;
      case "FieldName":
        this.fieldName = value;
        break;
      case "RequiredError":
        this.requiredError = value;
        break;
    }
  }

  @Override
  public final ContentValues toContentValues2() {
    super.toContentValues2();
    this.contentValues.remove("ID");
    // Four base columns are removed, leaving only the tooltip's own fields plus whatever else the
    // base produced. IsRequired may be stored as null.
    this.contentValues.remove("Version");
    this.contentValues.remove("DateTimeCreate");
    this.contentValues.remove("BankRecordID");
    this.contentValues.put("DocumentName", this.documentName);
    this.contentValues.put("FieldName", this.fieldName);
    this.contentValues.put("TooltipText", this.tooltipText);
    this.contentValues.put("IsRequired", this.isRequired);
    this.contentValues.put("RequiredError", this.requiredError);
    this.contentValues.put("MaxLength", Integer.valueOf(this.maxLength));
    this.contentValues.put("MaxLengthError", this.maxLengthError);
    return this.contentValues;
  }

  public Tooltip() {
    // The three texts start as empty strings, while isRequired stays null and maxLength stays 0
    // until they are set.
    this.documentName = "";
    this.fieldName = "";
    this.tooltipText = "";
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeString(this.documentName);
    parcel.writeString(this.fieldName);
    parcel.writeString(this.tooltipText);
    // writeValue keeps a null isRequired distinct from false, which a byte flag could not.
    parcel.writeValue(this.isRequired);
    parcel.writeString(this.requiredError);
    parcel.writeInt(this.maxLength);
    parcel.writeString(this.maxLengthError);
  }

  public Tooltip(Parcel parcel) {
    super(parcel);
  }

  static {
    CREATOR = new ParcelableFactory2(29);
  }
}
