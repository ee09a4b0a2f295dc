/*
 * A dictionary record pairing a name with a customer id, on top of BaseDictionaryData. Customer_ID
 * is flagged and set as an integer field, and Name and Version arrive as strings. toContentValues2
 * and writeToParcel extend the base output with both fields, while buildFieldMap reports only the
 * name.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import model.ParcelableFactory3;

public class Unit extends BaseDictionaryData {
  public int customerId;
  public String name;
  public static final Parcelable.Creator<Unit> CREATOR;

  @Override
  public final int getFieldFlags(String str) {
    // Customer_ID is the only name this class flags itself, and it is also the only name its
    // setIntegerField handles.
    if ("Customer_ID".equalsIgnoreCase(str)) {
      return 1;
    }
    return super.getFieldFlags(str);
  }

  @Override
  public final void setIntegerField(String str, Integer num) {
    if ("Customer_ID".equalsIgnoreCase(str)) {
      // num must not be null here, since intValue on null throws NullPointerException; other names
      // go to the base class.
      this.customerId = num.intValue();
    } else {
      super.setIntegerField(str, num);
    }
  }

  @Override
  public final void setStringField(String str, String value) {
    if ("Name".equalsIgnoreCase(str)) {
      this.name = value;
    } else if ("Version".equalsIgnoreCase(str)) {
      // Version is passed to setVersion instead of being stored in a field of this class.
      setVersion(value);
    } else {
      super.setStringField(str, value);
    }
  }

  @Override
  public final ContentValues toContentValues2() {
    super.toContentValues2();
    this.contentValues.remove("ID");
    this.contentValues.put("Name", this.name);
    // The base "ID" column is removed, and customerId is stored boxed as an Integer next to Name.
    this.contentValues.put("Customer_ID", Integer.valueOf(this.customerId));
    return this.contentValues;
  }

  @Override
  public final HashMap buildFieldMap(ArrayList items) {
    // Only a requested "Name" field produces an entry; Customer_ID is never included, and a result
    // with no entries is returned as null.
    HashMap hashMap = new HashMap();
    for (DictionaryField next : (ArrayList<DictionaryField>) items) {
      if (next.fieldName.equalsIgnoreCase("Name")) {
        hashMap.put("Name", this.name);
      }
    }
    if (hashMap.size() > 0) {
      return hashMap;
    }
    return null;
  }

  public Unit() {
    this.customerId = 0;
    this.name = "";
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    // customerId is written before name and after all base data; any reader must follow the same
    // order.
    parcel.writeInt(this.customerId);
    parcel.writeString(this.name);
  }

  public Unit(Parcel parcel) {
    super(parcel);
  }

  static {
    CREATOR = new ParcelableFactory3(1);
  }
}
