/*
 * A dictionary entry with three string columns, CBCcode, CBCComment and ENP, matched by name
 * without regard to case. toContentValues2 keeps the base values but strips ID, Version and both
 * timestamps before it adds the three columns.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CBCCodes extends BaseDictionaryData {

  /**
   «Комментарий/примечание»
   */
  public String cbcComment;

  public String cbcCode;

  /**
   «ЕНП»
   */
  public String enp;

  @Override
  public final void setStringField(String fieldName, String value) {
    if ("CBCComment".equalsIgnoreCase(fieldName)) {
      this.cbcComment = value;
    } else if ("CBCcode".equalsIgnoreCase(fieldName)) {
      this.cbcCode = value;
    } else if ("ENP".equalsIgnoreCase(fieldName)) {
      this.enp = value;
    } else {
      super.setStringField(fieldName, value);
    }
  }

  @Override
  public final ContentValues toContentValues2() {
    super.toContentValues2();
    contentValues.remove("ID");
    contentValues.remove("Version");
    contentValues.remove("DateTimeCreate");
    contentValues.remove("DateTimeLastUpdate");
    contentValues.put("CBCcode", this.cbcCode);
    contentValues.put("CBCComment", this.cbcComment);
    contentValues.put("ENP", this.enp);
    return contentValues;
  }

  /**
   * Only the three known names found in the metadata table are mapped, and always under their
   * canonical spelling. When none match, for example a table holding only ID, the method returns
   * null rather than an empty map.
   */
  @Override
  public final HashMap buildFieldMap(ArrayList dictionaryMetaTable) {
    HashMap result = new HashMap();
    Iterator iterator = dictionaryMetaTable.iterator();
    while (iterator.hasNext()) {
      BaseAbstractField field = (DictionaryField) iterator.next();
      if (field.fieldName.equalsIgnoreCase("CBCcode")) {
        result.put("CBCcode", this.cbcCode);
      } else if (field.fieldName.equalsIgnoreCase("CBCComment")) {
        result.put("CBCComment", this.cbcComment);
      } else if (field.fieldName.equalsIgnoreCase("ENP")) {
        result.put("ENP", this.enp);
      }
    }

    return result.size() <= 0 ? null : result;
  }
}
