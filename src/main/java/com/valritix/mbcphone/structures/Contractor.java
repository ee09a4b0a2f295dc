/*
 * Holds one counterparty's bank and legal details as plain public fields and moves them between
 * three forms: named values pushed in through setStringField and setIntegerField, a ContentValues
 * row built by toContentValues2, and an Android Parcel. Incoming names are matched ignoring case,
 * and any name not handled here is passed to BaseDictionaryData. buildFieldMap picks out the
 * subset of searchable fields that a caller's criteria list names, so records can be looked up by
 * value.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.StructureCreator;

public class Contractor extends BaseDictionaryData {
	public String contractorId;
	public String account;
	public String address;
	public String bic;
	public String bankName;
	public String bankPlace;
	public String bankPlaceType;
	public String bankType;
	public String corrAccount;
	public String fiscalReasonCode;
	public String ground;
	public String inn;
	public String nameShort;
	public String remark;
	public String legalAddress;
	public String email;
	public String phone;
	public boolean isConfirmed;
	public boolean isBudget;

	public String trafficLightColorCode;
	public String trafficLightShortReportText;

	@Override
	public int getFieldFlags(String fieldName) {
		// Returns flag 1 for the two boolean columns, whose values arrive through setIntegerField
		// below. Any other name gets the base class's flag.
		if ("IsBudget".equalsIgnoreCase(fieldName) || "IsConfirmed".equalsIgnoreCase(fieldName))
			return 1;
		else return super.getFieldFlags(fieldName);
	}

	@Override
	public void setIntegerField(String fieldName, Integer value) {
		if ("IsBudget".equalsIgnoreCase(fieldName)) {
			// Only exactly 1 gives true, so null, 0, 2 or -1 all give false. The null check runs
			// first so that unboxing in value == 1 cannot throw.
			isBudget = value != null && value == 1;
		} else if ("IsConfirmed".equalsIgnoreCase(fieldName)) {
			isConfirmed = value != null && value == 1;
		} else {
			super.setIntegerField(fieldName, value);
		}
	}

	@Override
	public void setStringField(String fieldName, String value) {
		// Names are compared ignoring case, so "bic", "Bic" and "BIC" all land in bic. The first
		// match wins, and unknown names go to the base setter.
		if ("Account".equalsIgnoreCase(fieldName)) {
			account = value;
		} else if ("Address".equalsIgnoreCase(fieldName)) {
			address = value;
		} else if ("BIC".equalsIgnoreCase(fieldName)) {
			bic = value;
		} else if ("BankName".equalsIgnoreCase(fieldName)) {
			bankName = value;
		} else if ("BankPlace".equalsIgnoreCase(fieldName)) {
			bankPlace = value;
		} else if ("BankPlaceType".equalsIgnoreCase(fieldName)) {
			bankPlaceType = value;
		} else if ("BankType".equalsIgnoreCase(fieldName)) {
			bankType = value;
		} else if ("CorrAccount".equalsIgnoreCase(fieldName)) {
			corrAccount = value;
		} else if ("Ground".equalsIgnoreCase(fieldName)) {
			ground = value;
		} else if ("INN".equalsIgnoreCase(fieldName)) {
			inn = value;
		} else if ("NameShort".equalsIgnoreCase(fieldName)) {
			nameShort = value;
		} else if ("Remark".equalsIgnoreCase(fieldName)) {
			remark = value;
		} else if ("FiscalReasonCode".equalsIgnoreCase(fieldName)) {
			fiscalReasonCode = value;
		} else if ("LegalAddress".equalsIgnoreCase(fieldName)) {
			legalAddress = value;
		} else if ("Email".equalsIgnoreCase(fieldName)) {
			email = value;
		} else if ("Phone".equalsIgnoreCase(fieldName)) {
			phone = value;
		} else if ("Version".equalsIgnoreCase(fieldName)) {
			// Version is not a field of this class; its value goes to the base setter setVersion.
			setVersion(value);
		} else if ("TrafficLightColorCode".equalsIgnoreCase(fieldName)) {
			trafficLightColorCode = value;
		} else if ("TrafficLightShortReportText".equalsIgnoreCase(fieldName)) {
			trafficLightShortReportText = value;
		} else {
			super.setStringField(fieldName, value);
		}
	}

	// Metadata is not loaded for contractors
	@Override
	public void loadMetadata(String structName) {
	}

	@Override
	public ContentValues toContentValues2() {
		// The base call fills the shared contentValues field first. The removals below then drop
		// its ID, Version and both timestamp keys, so the row holds the columns put here plus any
		// other keys the base added.
		super.toContentValues2();
		contentValues.remove("ID");
		contentValues.remove("DateTimeCreate");
		contentValues.remove("DateTimeLastUpdate");
		contentValues.remove("Version");
		contentValues.put("Account", account);
		contentValues.put("Address", address);
		contentValues.put("BIC", bic);
		contentValues.put("BankName", bankName);
		contentValues.put("BankPlace", bankPlace);
		contentValues.put("BankPlaceType", bankPlaceType);
		contentValues.put("BankType", bankType);
		contentValues.put("CorrAccount", corrAccount);
		contentValues.put("Ground", ground);
		contentValues.put("INN", inn);
		contentValues.put("NameShort", nameShort);
		contentValues.put("Remark", remark);
		contentValues.put("FiscalReasonCode", fiscalReasonCode);
		contentValues.put("LegalAddress", legalAddress);
		contentValues.put("Email", email);
		contentValues.put("Phone", phone);
		// NameShort_SR holds a lower-cased copy of the name; it is null when nameShort is still null
		// when this runs.
		contentValues.put("NameShort_SR", nameShort == null ? null : nameShort.toLowerCase());
		// ContentValues stores these booleans as Boolean objects, not as the 0/1 integers they
		// were read from.
		contentValues.put("IsBudget", isBudget);
		contentValues.put("IsConfirmed", isConfirmed);
		contentValues.put("TrafficLightColorCode", trafficLightColorCode);
		contentValues.put("TrafficLightShortReportText",trafficLightShortReportText);
		return contentValues;
	}

	@Override
	public HashMap buildFieldMap(ArrayList structureCriterion) {
		HashMap map = new HashMap();
		// Each criterion naming one of five searchable fields, ignoring case, adds that field
		// under its canonical key, and a repeated criterion overwrites the same key. Example:
		// criteria "inn" and "City" give a map holding only INN.
		for (DictionaryField field: (ArrayList<DictionaryField>) structureCriterion) {
			if (field.fieldName.equalsIgnoreCase("Account"))
				map.put("Account", account);
			else if (field.fieldName.equalsIgnoreCase("BankName"))
				map.put("BankName", bankName);
			else if (field.fieldName.equalsIgnoreCase("CorrAccount"))
				map.put("CorrAccount", corrAccount);
			else if (field.fieldName.equalsIgnoreCase("INN"))
				map.put("INN", inn);
			else if (field.fieldName.equalsIgnoreCase("NameShort"))
				map.put("NameShort", nameShort);
		}
		// An empty or fully unmatched criteria list yields null rather than an empty map, so
		// callers must check for null.
		return (map.size() > 0) ? map : null;
	}


	/**
	 * Parcels are rebuilt through the shared StructureCreator, which each structure in this
	 * package constructs with its own index, 0 here.
	 */
	public static final Parcelable.Creator<Contractor> CREATOR = new StructureCreator(0);

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Base data goes first, and the writes below follow a fixed order that any reader of the
		// parcel must match. Add or reorder fields on both sides together.
		super.writeToParcel(parcel, flags);
		parcel.writeString(contractorId);
		parcel.writeString(account);
		parcel.writeString(address);
		parcel.writeString(bic);
		parcel.writeString(bankName);
		parcel.writeString(bankPlace);
		parcel.writeString(bankPlaceType);
		parcel.writeString(bankType);
		parcel.writeString(corrAccount);
		parcel.writeString(fiscalReasonCode);
		parcel.writeString(ground);
		parcel.writeString(inn);
		parcel.writeString(nameShort);
		parcel.writeString(remark);
		parcel.writeString(legalAddress);
		parcel.writeString(email);
		parcel.writeString(phone);
		// Each boolean is written as one byte, 1 for true and 0 for false.
		parcel.writeByte((byte) (isBudget ? 1 : 0));
		parcel.writeByte((byte) (isConfirmed ? 1 : 0));
		parcel.writeString(trafficLightColorCode);
		parcel.writeString(trafficLightShortReportText);

	}

	/**
	 * All reading from the parcel is left to the base constructor.
	 */
	public Contractor(Parcel parcel) {
		super(parcel);
	}

	public Contractor() {
	}
}
