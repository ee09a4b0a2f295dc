/*
 * Keeps a card limit type in three plain string fields instead of in metadata. setStringField
 * matches incoming names without regard to case and routes them into name, description or typeId,
 * or into the version. Any other name goes to the base class. toContentValues2 writes the three
 * fields into a row with no "ID", buildFieldMap exposes only the name, and writeToParcel appends
 * the three strings after the base data.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.StructureCreator;

public class CorpCardLimitType extends BaseDictionaryData {

    public String name;
    public String description;
    public String typeId;

    public CorpCardLimitType() {
        super();
        name = "";
        description = "";
        typeId = "";
    }

    public CorpCardLimitType(Parcel in) {
        super(in);
    }

    @Override
    public void setStringField(String fieldName, String value) {
        if ("Name".equalsIgnoreCase(fieldName)){
            this.name = value;
        } else if ("Description".equalsIgnoreCase(fieldName)){
            this.description = value;
        } else if ("TypeId".equalsIgnoreCase(fieldName)){
            this.typeId = value;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            // "Version" is handled by setVersion rather than being kept as a plain field here.
            setVersion(value);
        } else {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public ContentValues toContentValues2() {
        super.toContentValues2();

        // "ID" is removed from the base row, so the row carries the three type columns plus
        // whatever other keys the base added.
        contentValues.remove("ID");
        contentValues.put("Name", name);
        contentValues.put("Description", description);
        contentValues.put("TypeId", typeId);

        return contentValues;
    }

    @Override
    public HashMap buildFieldMap(ArrayList fields) {
        HashMap values = new HashMap();

        // Each entry is cast to DictionaryField, so the list must hold only that type; a request
        // for "Name" adds the current name.
        for (Object obj : fields) {
            DictionaryField field = (DictionaryField) obj;
            if (field.fieldName.equalsIgnoreCase("Name")) {
                values.put("Name", name);
            }
        }

        // Returns null, not an empty map, when no requested field is "Name".
        if (values.size() > 0) {
            return values;
        }
        return null;
    }


    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        super.writeToParcel(dest, parcelableFlags);
        // The strings follow the base data in the order name, description, typeId, and a reader of
        // the parcel has to take them back in that same order.
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.typeId);
    }

    public static final Parcelable.Creator<CorpCardLimitType> CREATOR = new StructureCreator(8);
}
