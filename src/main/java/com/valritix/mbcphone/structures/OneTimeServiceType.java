/*
 * Carries a one-time service type's descriptive fields and item collections across Android
 * Parcels. writeToParcel flattens the fields in a fixed order, booleans as single bytes and the
 * keyed items as a plain list, so whatever reads the parcel back must consume them in that same
 * order.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.ParcelableFactory2;

public class OneTimeServiceType implements Parcelable
{
    public String code;
    public String name;
    public String description;
    public String group;
    public boolean enabled;
    public boolean required;
    public Integer sortOrder;
    public boolean visible;
    public List<String> tags;
    public Map itemsByKey;
    public List items;

    public static final Creator<OneTimeServiceType> CREATOR = new ParcelableFactory2(0);

    @Override
    public final int describeContents()
    {
        return 0;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.code);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        parcel.writeString(this.group);
        // Booleans are stored as one byte each, 1 for true and 0 for false.
        parcel.writeByte((byte)(enabled ? 1 : 0));
        parcel.writeByte((byte)(required ? 1 : 0));
        parcel.writeValue(this.sortOrder);
        parcel.writeByte((byte)(visible ? 1 : 0));
        parcel.writeStringList(tags);

        // An empty map is written as a null list rather than an empty one, and only the values
        // travel, not their keys; itemsByKey must be non-null or isEmpty throws.
        List itemsList = itemsByKey.isEmpty() ? null : new ArrayList(itemsByKey.values());

        parcel.writeTypedList(itemsList);

        parcel.writeTypedList(items);
    }
}
