/*
 * Describes one configurable input field: its name, type, label, validation settings, hint, format
 * and default value. The field can be cloned and sent through a Parcel, and both paths carry the
 * same twelve settings. A new setting therefore has to be added to the Parcel constructor,
 * writeToParcel and clone together.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.FieldType;
import app.model.StructureCreator;
import ordering.FieldOrderComparator;

public class CustomField implements Parcelable, Cloneable {
    public static final Parcelable.Creator<CustomField> CREATOR = new StructureCreator(26);
    public static final FieldOrderComparator DEFAULT_ORDER = new FieldOrderComparator(6);
    public String defaultValue;
    public String errorMessage;
    public FieldType fieldType;
    public String format;
    public String hint;
    public String label;
    public int length;
    public String mask;
    public final String name;
    public String pattern;
    public boolean required;
    public String regex;

    /**
     * Reads the values in the exact order writeToParcel writes them; required comes back true only
     * for the byte 1.
     */
    public CustomField(Parcel parcel) {
        this.name = parcel.readString();
        this.length = parcel.readInt();
        this.fieldType = (FieldType) parcel.readSerializable();
        this.required = parcel.readByte() == 1;
        this.label = parcel.readString();
        this.hint = parcel.readString();
        this.pattern = parcel.readString();
        this.mask = parcel.readString();
        this.defaultValue = parcel.readString();
        this.regex = parcel.readString();
        this.errorMessage = parcel.readString();
        this.format = parcel.readString();
    }

    @Override // java.lang.Object
    public final CustomField clone() {
        CustomField customField = new CustomField(this.name);
        customField.fieldType = this.fieldType;
        customField.length = this.length;
        customField.required = this.required;
        customField.label = this.label;
        customField.pattern = this.pattern;
        customField.mask = this.mask;
        customField.defaultValue = this.defaultValue;
        customField.regex = this.regex;
        customField.errorMessage = this.errorMessage;
        customField.hint = this.hint;
        customField.format = this.format;
        return customField;
    }

    /**
     * A field built from its name alone defaults to the TEXT type, a length of 0 and not required.
     */
    public CustomField(String str) {
        this.name = str;
        this.fieldType = FieldType.TEXT;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeInt(this.length);
        parcel.writeSerializable(this.fieldType);
        parcel.writeByte((byte) (this.required ? 1 : 0));
        parcel.writeString(this.label);
        parcel.writeString(this.hint);
        parcel.writeString(this.pattern);
        parcel.writeString(this.mask);
        parcel.writeString(this.defaultValue);
        parcel.writeString(this.regex);
        parcel.writeString(this.errorMessage);
        parcel.writeString(this.format);
    }
}
