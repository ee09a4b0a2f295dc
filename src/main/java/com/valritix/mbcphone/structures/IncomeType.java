/*
 * Dictionary record holding a code and a description, set by field name through setStringField and
 * turned into database ContentValues or written to a Parcel. toContentValues2 starts from the
 * values the base class puts into the shared contentValues map, drops four base columns and adds
 * the two strings plus a lower-cased copy of the description.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory;

public class IncomeType extends BaseDictionaryData {
	public static final Parcelable.Creator<IncomeType> CREATOR = new ParcelableFactory(14);

	public String code;
	public String description;

	public IncomeType() {
		this.code = "";
		this.description = "";
	}

	/**
	 * Names other than "Code" and "Description" fall through to the base class, so base fields
	 * stay settable by name.
	 */
	@Override
	public final void setStringField(String name, String value) {
		switch (name) {
			case "Code":
				this.code = value;
				break;
			case "Description":
				this.description = value;
				break;
			default:
				super.setStringField(name, value);
		}
	}

	@Override
	public final ContentValues toContentValues2() {
		super.toContentValues2();
		contentValues.remove("ID");
		contentValues.remove("Version");
		contentValues.remove("DateTimeCreate");
		contentValues.remove("BankRecordID");
		contentValues.put("Code", this.code);
		contentValues.put("Description", this.description);
        // Lower-cased copy stored beside the original, e.g. "Salary" is also saved as "salary".
        contentValues.put("Description_SR", description.toLowerCase());
		return contentValues;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		parcel.writeString(this.code);
		parcel.writeString(this.description);
	}

	public IncomeType(Parcel in) {
		super(in);
	}
}
