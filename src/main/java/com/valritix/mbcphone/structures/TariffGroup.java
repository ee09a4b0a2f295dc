/*
 * Groups tariffs under an id, name and code, with an active flag, texts and a sort order, and
 * writes all of it to a Parcel. The member tariffs are written through writeList at the end.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.model.ParcelableFactory2;

public class TariffGroup implements Parcelable {
  public String groupId;
  public String groupName;
  public String groupCode;
  public boolean active;
  public String description;
  public String note;
  public int sortOrder;
  public ArrayList<Tariff> items;
  public static final Parcelable.Creator<TariffGroup> CREATOR;

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.groupId);
    parcel.writeString(this.groupName);
    parcel.writeString(this.groupCode);
    // The active flag is written as a full int, not a byte, so a reader must use readInt and treat
    // 1 as true.
    parcel.writeInt(this.active ? 1 : 0);
    parcel.writeString(this.description);
    parcel.writeString(this.note);
    parcel.writeInt(this.sortOrder);
    // Written last, after all scalar fields; each Tariff in the list is written with its own type
    // information.
    parcel.writeList(this.items);
  }

  static {
    CREATOR = new ParcelableFactory2(27);
  }
}
