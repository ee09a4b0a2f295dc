/*
 * A dictionary entry for a contract signing method, holding a type code and a docs string.
 * getTypeLabel turns the type into a localized label, and buildFieldMap uses that label to fill
 * Description next to Type and Docs.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;

import com.valritix.mbcphone.application.MBSClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContractSign extends BaseDictionaryData {
  public String type;
  public String docs;

  /**
   * A null type is turned into "" first, because a switch on a null String would throw. Codes "1",
   * "2" and "3" map to electronic signature, signing at a bank branch and courier delivery. Any
   * other code, such as "4", gives "".
   */
  public static String getTypeLabel(Context context, String type) {
    if (type == null) {
      type = "";
    }

    int labelId;
    switch (type) {
      case "1":
        labelId = ResourceIds.electronicSignature;
        break;
      case "2":
        labelId = ResourceIds.signatureAtBankBranch;
        break;
      case "3":
        labelId = ResourceIds.deliveryForSignatureByCourier;
        break;
      default:
        labelId = 0;
        break;
    }

    return labelId != 0
            ? ResourceStrings.getString(context, labelId)
            : "";
  }

  @Override
  public final void setStringField(String fieldName, String value) {
    if ("Type".equalsIgnoreCase(fieldName)) {
      this.type = value;
    } else if ("Docs".equalsIgnoreCase(fieldName)) {
      this.docs = value;
    } else {
      super.setStringField(fieldName, value);
    }
  }

  /**
   * Keeps the base values but removes ID, then adds Type and Docs.
   */
  @Override
  public final ContentValues toContentValues2() {
    super.toContentValues2();
    contentValues.remove("ID");
    contentValues.put("Type", this.type);
    contentValues.put("Docs", this.docs);
    return contentValues;
  }

  /**
   * @noinspection unchecked
   */
  @Override
  public final HashMap buildFieldMap(ArrayList table) {
    HashMap result = new HashMap();
    Iterator iterator = table.iterator();

    while (true) {
      while (iterator.hasNext()) {
        DictionaryField field = (DictionaryField) iterator.next();
        if ("Type".equals(field.fieldName)) {
          result.put(field.fieldName, this.type);
        } else if ("Docs".equals(field.fieldName)) {
          result.put(field.fieldName, this.docs);
        } else {
          if (!"Description".equals(field.fieldName)) {
            continue;
          }

          result.put(field.fieldName, getTypeLabel(MBSClient.instance, this.type));
        }
      }

      return result.size() <= 0 ? null : result;
    }
  }

  public ContractSign() {
    this.type = "";
    this.docs = "";
  }

  public static final Parcelable.Creator<ContractSign> CREATOR = new StructureParcelCreator(29);

  /**
   * Writes the base data first, then type and then docs.
   */
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.type);
    dest.writeString(this.docs);
  }

  public ContractSign(Parcel in) {
    super(in);
  }
}
