/*
 * A parcelable close reason with a numeric code, a name and a priority. toString returns the name,
 * and writeToParcel writes code, name and priority in that order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class CloseReason implements Parcelable {
  public int code;
  public String name;
  public int priority;

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final String toString() {
    return this.name;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.code);
    dest.writeString(this.name);
    dest.writeInt(this.priority);
  }

  public static final Creator<CloseReason> CREATOR = new StructureParcelCreator(27);

  public CloseReason() {
  }
}
