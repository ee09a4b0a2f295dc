package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.ParcelableFactory2;

public class ServiceParams implements Parcelable {
  public final String key;
  public String firstText;
  public String secondText;
  public String thirdText;
  public String fourthText;
  public boolean flagOne;
  public boolean flagTwo;
  public boolean flagThree;
  public int count;
  public boolean flagFour;
  public List stringList;
  public final HashMap primaryDocsBlocks;
  public final HashMap secondaryDocsBlocks;
  public final HashMap tertiaryDocsBlocks;
  public final HashMap primaryCustomFields;
  public final HashMap secondaryCustomFields;
  public final HashMap tertiaryCustomFields;
  public static final Parcelable.Creator<ServiceParams> CREATOR;

  /**
   * Builds a name-keyed map from a CustomField list; a null list yields an empty map rather than
   * null, so the Parcel constructor can pass the result of createTypedArrayList directly. If two
   * items share a name, the later one wins, because put replaces the earlier entry.
   */
  public static HashMap toCustomFieldMap(ArrayList items) {
    HashMap map = new HashMap(items == null ? 0 : items.size());
    if (items == null) {
      return map;
    }
    for (CustomField next : (ArrayList<CustomField>) items) {
      map.put(next.name, next);
    }
    return map;
  }

  /**
   * Same as toCustomFieldMap but keyed by blockName; for example, blocks named "a", "b", "a" give
   * a two-entry map holding the second "a".
   */
  public static HashMap toDocsBlockMap(ArrayList items) {
    HashMap map = new HashMap(items == null ? 0 : items.size());
    if (items == null) {
      return map;
    }
    for (ServiceDocsBlock next : (ArrayList<ServiceDocsBlock>) items) {
      map.put(next.blockName, next);
    }
    return map;
  }

  public ServiceParams(String str) {
    this.key = str;
    this.primaryDocsBlocks = new HashMap();
    this.secondaryDocsBlocks = new HashMap();
    this.tertiaryDocsBlocks = new HashMap();
    this.primaryCustomFields = new HashMap();
    this.secondaryCustomFields = new HashMap();
    this.tertiaryCustomFields = new HashMap();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    // The order here (key, four texts, three flags, count, fourth flag, string list, three block
    // maps, three field maps) is mirrored by the Parcel constructor; inserting or moving a write
    // without changing the reader shifts every later read.
    parcel.writeString(this.key);
    parcel.writeString(this.firstText);
    parcel.writeString(this.secondText);
    parcel.writeString(this.thirdText);
    parcel.writeString(this.fourthText);
    parcel.writeByte(this.flagOne ? (byte) 1 : (byte) 0);
    parcel.writeByte(this.flagTwo ? (byte) 1 : (byte) 0);
    parcel.writeByte(this.flagThree ? (byte) 1 : (byte) 0);
    parcel.writeInt(this.count);
    parcel.writeByte(this.flagFour ? (byte) 1 : (byte) 0);
    parcel.writeStringList(this.stringList);
    parcel.writeTypedList(!this.primaryDocsBlocks.isEmpty() ? new ArrayList(this.primaryDocsBlocks.values()) : null);
    parcel.writeTypedList(!this.secondaryDocsBlocks.isEmpty() ? new ArrayList(this.secondaryDocsBlocks.values()) : null);
    parcel.writeTypedList(!this.tertiaryDocsBlocks.isEmpty() ? new ArrayList(this.tertiaryDocsBlocks.values()) : null);
    parcel.writeTypedList(!this.primaryCustomFields.isEmpty() ? new ArrayList(this.primaryCustomFields.values()) : null);
    parcel.writeTypedList(!this.secondaryCustomFields.isEmpty() ? new ArrayList(this.secondaryCustomFields.values()) : null);
    parcel.writeTypedList(!this.tertiaryCustomFields.isEmpty() ? new ArrayList(this.tertiaryCustomFields.values()) : null);
  }

  public ServiceParams(Parcel parcel) {
    this.key = parcel.readString();
    this.firstText = parcel.readString();
    this.secondText = parcel.readString();
    this.thirdText = parcel.readString();
    this.fourthText = parcel.readString();
    boolean z = true;
    // Flags travel as single bytes, and only the value 1 reads back as true.
    this.flagOne = parcel.readByte() == (byte) 1;
    this.flagTwo = parcel.readByte() == (byte) 1;
    this.flagThree = parcel.readByte() == (byte) 1;
    this.count = parcel.readInt();
    if (parcel.readByte() != (byte) 1) {
      z = false;
    }
    this.flagFour = z;
    this.stringList = parcel.createStringArrayList();
    // Only the values are written, so each map's key is restored from the item's own blockName or
    // name, not from the original key.
    Creator docsBlockCreator = ServiceDocsBlock.CREATOR;
    this.primaryDocsBlocks = toDocsBlockMap(parcel.createTypedArrayList(docsBlockCreator));
    this.secondaryDocsBlocks = toDocsBlockMap(parcel.createTypedArrayList(docsBlockCreator));
    this.tertiaryDocsBlocks = toDocsBlockMap(parcel.createTypedArrayList(docsBlockCreator));
    Creator customFieldCreator = CustomField.CREATOR;
    this.primaryCustomFields = toCustomFieldMap(parcel.createTypedArrayList(customFieldCreator));
    this.secondaryCustomFields = toCustomFieldMap(parcel.createTypedArrayList(customFieldCreator));
    this.tertiaryCustomFields = toCustomFieldMap(parcel.createTypedArrayList(customFieldCreator));
  }

  static {
    CREATOR = new ParcelableFactory2(17);
  }
}
