/*
 * A dictionary record with a single name field, layered on BaseDictionaryData. Field names from
 * the dictionary source are matched case-insensitively in setStringField and buildFieldMap.
 * toContentValues2 and writeToParcel extend the base output with the name.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.ParcelableFactory2;

public class SpinnerParam extends BaseDictionaryData {
  public String name;
  public static final Parcelable.Creator<SpinnerParam> CREATOR;

  @Override
  public final void setStringField(String str, String value) {
    // "Version" is routed to setVersion rather than stored here; any other unknown name falls back
    // to the base class.
    if ("Name".equalsIgnoreCase(str)) {
      this.name = value;
    } else if ("Version".equalsIgnoreCase(str)) {
      setVersion(value);
    } else {
      super.setStringField(str, value);
    }
  }

  @Override
  public final ContentValues toContentValues2() {
    // The base call fills this.contentValues first; its "ID" entry is then dropped and the name is
    // added, so the returned object is the shared field, not a copy.
    super.toContentValues2();
    this.contentValues.remove("ID");
    this.contentValues.put("Name", this.name);
    return this.contentValues;
  }

  @Override
  public final HashMap buildFieldMap(ArrayList items) {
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

  public SpinnerParam() {
    this.name = "";
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    // The name follows all base-class data, so any reader must take the base fields first.
    parcel.writeString(this.name);
  }

  public SpinnerParam(Parcel parcel) {
    super(parcel);
  }

  static {
    CREATOR = new ParcelableFactory2(19);
  }
}
