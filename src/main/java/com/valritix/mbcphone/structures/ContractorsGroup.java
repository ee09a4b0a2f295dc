/*
 * Wraps a list of contractors and answers INN, fiscal reason code, legal address and short name
 * from the first contractor in the list. Every getter returns null when the list is empty. The
 * list is parcelled as a typed list, so each element goes through Contractor.writeToParcel and is
 * rebuilt with Contractor.CREATOR.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.model.StructureCreator;

public class ContractorsGroup implements Parcelable {

	/**
	 * The reference is final, so callers fill the list in place. It starts with room for one
	 * element.
	 */
	public final ArrayList<Contractor> contractors;

	public ContractorsGroup() {
		this.contractors = new ArrayList<Contractor>(1);
	}

	public Contractor getFirstContractor() {
		// Returns null for an empty group, and each getter below passes that null on.
		return contractors.isEmpty() ? null : contractors.get(0);
	}

	public String getInn() {
		Contractor contractor = getFirstContractor();
		return contractor!=null ? contractor.inn : null;
	}

	public String getFiscalReasonCode() {
		Contractor contractor = getFirstContractor();
		return contractor!=null ? contractor.fiscalReasonCode : null;
	}

	public String getLegalAddress() {
		Contractor contractor = getFirstContractor();
		return contractor!=null ? contractor.legalAddress : null;
	}

	public String getNameShort() {
		Contractor contractor = getFirstContractor();
		return contractor!=null ? contractor.nameShort : null;
	}

	public static final Parcelable.Creator<ContractorsGroup> CREATOR = new StructureCreator(1);

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeTypedList(contractors);
	}

	public ContractorsGroup(Parcel in) {
		// Reads back what writeTypedList wrote, rebuilding each element with Contractor.CREATOR.
		this.contractors = in.createTypedArrayList(Contractor.CREATOR);
	}
}
