/*
 * Describes one tariff and the documents connecting it to contracts, and ranks how strongly a
 * contract is bound to it. classify compares a ContractBindingInfo against tariffId and the
 * connection documents' statuses and returns a level from -1 to 3. writeToParcel writes the
 * strings, the order value and three lists in a fixed sequence.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.ParcelableFactory2;
import ordering.FieldOrderComparator;

public class Tariff implements Parcelable {
  public String tariffId;
  public String tariffName;
  public String tariffCode;
  public String tariffDescription;
  public String currency;
  public String period;
  public String status;
  public int order;
  public ArrayList<TariffConnectionDocument> connectionDocuments;
  public List extraItems;
  public ArrayList documentTypes;
  public static final Parcelable.Creator<Tariff> CREATOR;
  public static final FieldOrderComparator sorter = new FieldOrderComparator(11);

  /**
   * Checks the strongest match first: a non-empty tariffId equal to this tariff's gives 3 right
   * away. Otherwise the statuses of all connection documents whose contractId equals the binding's
   * bankRecordId are collected and tested in priority order. For example, statuses [6, 42] give 1,
   * because 42 is checked before 6, and [42, 10] give 2. Having no matching documents, or none of
   * the listed statuses, gives -1. tariffId and bankRecordId in the binding must not be null, as
   * methods are called on them.
   */
  public final int classify(ContractBindingInfo contractBindingInfo) {
    if (!contractBindingInfo.tariffId.isEmpty() && contractBindingInfo.tariffId.equals(this.tariffId)) {
      return 3;
    }
    if (this.connectionDocuments.size() > 0) {
      ArrayList arrayList = new ArrayList();
      Iterator it = this.connectionDocuments.iterator();
      while (it.hasNext()) {
        TariffConnectionDocument next = (TariffConnectionDocument) it.next();
        if (contractBindingInfo.bankRecordId.equals(next.contractId)) {
          arrayList.add(Integer.valueOf(next.status));
        }
      }
      // The int literals autobox to Integer, so contains compares by value against the boxed
      // statuses added above.
      if (arrayList.contains(44) || arrayList.contains(43) || arrayList.contains(10)) {
        return 2;
      }
      if (arrayList.contains(42)) {
        return 1;
      }
      if (arrayList.contains(6)) {
        return 0;
      }
    }
    return -1;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.tariffId);
    parcel.writeString(this.tariffName);
    parcel.writeString(this.tariffCode);
    parcel.writeString(this.tariffDescription);
    parcel.writeString(this.currency);
    parcel.writeString(this.period);
    parcel.writeString(this.status);
    parcel.writeInt(this.order);
    // writeList writes each element with its own type information, so the lists can hold any types
    // the Parcel can write.
    parcel.writeList(this.connectionDocuments);
    parcel.writeList(this.extraItems);
    parcel.writeList(this.documentTypes);
  }

  static {
    CREATOR = new ParcelableFactory2(25);
  }
}
