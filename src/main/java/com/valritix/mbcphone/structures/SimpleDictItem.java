/*
 * Pairs a key string with a value string as an immutable Parcelable item. equals and hashCode both
 * use the two fields, so items work as HashMap keys or set members, and either field may be null.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.model.ParcelableFactory2;

public final class SimpleDictItem implements Parcelable {
  public final String key;
  public final String value;
  public static final Parcelable.Creator<SimpleDictItem> CREATOR;

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Comparing exact classes rather than using instanceof means only another SimpleDictItem can
    // be equal; Objects.equals treats two null keys or values as equal.
    if (obj != null && SimpleDictItem.class == obj.getClass()) {
      SimpleDictItem simpleDictItem = (SimpleDictItem) obj;
      if (!Objects.equals(this.key, simpleDictItem.key)) {
        return false;
      }
      return Objects.equals(this.value, simpleDictItem.value);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Built from the same two fields as equals, so equal items always give equal hash codes.
    return Objects.hash(this.key, this.value);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(this.key);
    parcel.writeString(this.value);
  }

  public SimpleDictItem(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public SimpleDictItem(Parcel parcel) {
    this.key = parcel.readString();
    this.value = parcel.readString();
  }

  static {
    CREATOR = new ParcelableFactory2(18);
  }
}
