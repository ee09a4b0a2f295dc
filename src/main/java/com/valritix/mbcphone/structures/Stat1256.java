/*
 * A dictionary record holding a Stat1256 value and a status comment on top of BaseDictionaryData.
 * setStringField fills the two fields by case-insensitive name, toContentValues2 adds them to the
 * base values without "ID", and buildFieldMap reports only those of the two that are requested.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Stat1256 extends BaseDictionaryData {
  public String stat1256Value;
  public String statusComment;

  @Override
  public final void setStringField(String str, String value) {
    // Matching ignores case, so "stat1256" and "STAT1256" both set the same field; other names go
    // to the base class.
    if ("Stat1256".equalsIgnoreCase(str)) {
      this.stat1256Value = value;
    } else if ("StatusComment".equalsIgnoreCase(str)) {
      this.statusComment = value;
    } else {
      super.setStringField(str, value);
    }
  }

  @Override
  public final ContentValues toContentValues2() {
    super.toContentValues2();
    // "ID" from the base values is removed before both fields are written, and either may be
    // stored as null if never set.
    this.contentValues.remove("ID");
    this.contentValues.put("Stat1256", this.stat1256Value);
    this.contentValues.put("StatusComment", this.statusComment);
    return this.contentValues;
  }

  @Override
  public final HashMap buildFieldMap(ArrayList items) {
    HashMap hashMap = new HashMap();
    // Each requested DictionaryField adds its value under the canonical key spelling; for example,
    // a request for "statuscomment" and "STAT1256" yields a two-entry map, and a request for
    // neither gives null.
    Iterator it = items.iterator();
    while (it.hasNext()) {
      DictionaryField dictionaryField = (DictionaryField) it.next();
      if (dictionaryField.fieldName.equalsIgnoreCase("Stat1256")) {
        hashMap.put("Stat1256", this.stat1256Value);
      } else if (dictionaryField.fieldName.equalsIgnoreCase("StatusComment")) {
        hashMap.put("StatusComment", this.statusComment);
      }
    }
    if (hashMap.size() > 0) {
      return hashMap;
    }
    return null;
  }
}
