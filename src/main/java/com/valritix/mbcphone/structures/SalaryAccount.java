/*
 * A salary-account dictionary row holding an account number and a branch id. Both are set by exact
 * field name, written as a reduced column row, and appended to a Parcel after the base data.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;

public class SalaryAccount extends BaseDictionaryData {
	public String accountNumber;
	/**
	 * Идентификатор отделения
	 */
	public String branchId;



	@Override
	public void setStringField(String fieldName, String value) {
		// A string switch is case-sensitive, so "accountnumber" goes to the base setter. A null
		// fieldName throws a NullPointerException.
		switch (fieldName) {
			case "AccountNumber":
				accountNumber = value;
				break;

			case "BranchId":
				branchId = value;
				break;

			default:
				super.setStringField(fieldName, value);
		}
	}

	@Override
	public ContentValues toContentValues2() {
		super.toContentValues2();
		// Four base columns are removed, leaving the base's other columns plus the two account
		// fields.
		contentValues.remove("ID");
		contentValues.remove("Version");
		contentValues.remove("DateTimeCreate");
		contentValues.remove("BankRecordID");
		contentValues.put("AccountNumber", accountNumber);
		contentValues.put("BranchId", branchId);
		return contentValues;
	}

	public SalaryAccount() {
		super();
		// Both fields start as "" so a new instance never holds null in them.
		accountNumber = "";
		branchId = "";
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base data goes first, then the account number and the branch id, in that order.
		super.writeToParcel(dest, flags);
		dest.writeString(accountNumber);
		dest.writeString(branchId);
	}
	
    public static final Parcelable.Creator<SalaryAccount> CREATOR = new ParcelableFactory2(9);
	
	
	public SalaryAccount(Parcel in) {
		super(in);
	}
}
