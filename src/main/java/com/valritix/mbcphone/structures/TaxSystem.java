/*
 * A dictionary record with a tax system's code and name on top of BaseDictionaryData. Names are
 * matched case-insensitively in setStringField and buildFieldMap. toContentValues2 adds both
 * fields to the base values without "ID".
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TaxSystem extends BaseDictionaryData {
  public String code;
  public String name;

  @Override
  public final void setStringField(String str, String value) {
    if ("Name".equalsIgnoreCase(str)) {
      this.name = value;
    } else if ("Code".equalsIgnoreCase(str)) {
      this.code = value;
    } else {
      super.setStringField(str, value);
    }
  }

  @Override
  public final ContentValues toContentValues2() {
    super.toContentValues2();
    // "ID" from the base values is dropped before Name and Code are added; either may be null if
    // never set.
    this.contentValues.remove("ID");
    this.contentValues.put("Name", this.name);
    this.contentValues.put("Code", this.code);
    return this.contentValues;
  }

  @Override
  public final HashMap buildFieldMap(ArrayList items) {
    // Besides Name and Code, this map can carry the inherited bankRecordId under "BankRecordID",
    // even though toContentValues2 does not put that key itself. For example, a request for
    // "bankrecordid" and "code" gives those two entries, and a request with none of the three
    // names gives null.
    HashMap hashMap = new HashMap();
    Iterator it = items.iterator();
    while (it.hasNext()) {
      DictionaryField dictionaryField = (DictionaryField) it.next();
      if (dictionaryField.fieldName.equalsIgnoreCase("BankRecordID")) {
        hashMap.put("BankRecordID", this.bankRecordId);
      } else if (dictionaryField.fieldName.equalsIgnoreCase("Name")) {
        hashMap.put("Name", this.name);
      } else if (dictionaryField.fieldName.equalsIgnoreCase("Code")) {
        hashMap.put("Code", this.code);
      }
    }
    if (hashMap.size() > 0) {
      return hashMap;
    }
    return null;
  }
}
