/*
 * Set of investment search filters passed between components as a Parcel: a text query, five
 * boolean switches, optional term bounds, rate and amount ranges, and a list of payment
 * periodicities. The Parcel constructor must read in the order writeToParcel writes. Only the two
 * term bounds are nullable and carry a 0/1 marker byte; rates and amounts are primitives and are
 * always written.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.model.ParcelableFactory;

public class InvestmentsFilterOptions implements Parcelable {
	public static final Parcelable.Creator<InvestmentsFilterOptions> CREATOR = new ParcelableFactory(17);

	/**
	 * Reads in the same order writeToParcel writes; a marker of 0 leaves that term null, and
	 * periodicities are rebuilt with PaymentPeriodicity.CREATOR.
	 */
	public InvestmentsFilterOptions(Parcel in) {
		query = in.readString();
		onlyOpen = in.readByte() != 0;
		onlyFavorites = in.readByte() != 0;
		includeExpired = in.readByte() != 0;
		onlyCapitalized = in.readByte() != 0;
		onlyActive = in.readByte() != 0;
		minTerm = in.readByte() == 0 ? null : in.readInt();
		maxTerm = in.readByte() == 0 ? null : in.readInt();
		minRate = in.readFloat();
		maxRate = in.readFloat();
		minAmount = in.readDouble();
		maxAmount = in.readDouble();
		periodicities = in.createTypedArrayList(PaymentPeriodicity.CREATOR);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int i) {
		out.writeString(query);
		out.writeByte((byte) (onlyOpen ? 1 : 0));
		out.writeByte((byte) (onlyFavorites ? 1 : 0));
		out.writeByte((byte) (includeExpired ? 1 : 0));
		out.writeByte((byte) (onlyCapitalized ? 1 : 0));
		out.writeByte((byte) (onlyActive ? 1 : 0));
		// Marker byte ahead of each term: 0 means null and no int follows, 1 means the int
		// follows.
		if (minTerm == null) {
			out.writeByte((byte) 0);
		}
		else {
			out.writeByte((byte) 1);
			out.writeInt(minTerm);
		}
		if (maxTerm == null) {
			out.writeByte((byte) 0);
		}
		else {
			out.writeByte((byte) 1);
			out.writeInt(maxTerm);
		}
		out.writeFloat(minRate);
		out.writeFloat(maxRate);
		// Amounts are primitive doubles, so they are written with no marker and can never come
		// back as null.
		out.writeDouble(minAmount);
		out.writeDouble(maxAmount);
		out.writeTypedList(periodicities);
	}

	public final String query;
	public final boolean onlyOpen;
	public final boolean onlyFavorites;
	public final boolean includeExpired;
	public final boolean onlyCapitalized;
	public final boolean onlyActive;
	public final Integer minTerm;
	public final Integer maxTerm;
	public final float minRate;
	public final float maxRate;
	public final double minAmount;
	public final double maxAmount;
	/**
	 * Typed list of periodicities, written with writeTypedList and read back with
	 * createTypedArrayList.
	 */
	public final List<PaymentPeriodicity> periodicities;

	public InvestmentsFilterOptions(String query, boolean onlyOpen,
	                                boolean onlyFavorites,
	                                boolean includeExpired,
	                                boolean onlyCapitalized,
	                                boolean onlyActive, Integer minTerm,
	                                Integer maxTerm, float minRate,
	                                float maxRate, double minAmount,
	                                double maxAmount,
	                                List<PaymentPeriodicity> periodicities) {
		this.query = query;
		this.onlyOpen = onlyOpen;
		this.onlyFavorites = onlyFavorites;
		this.includeExpired = includeExpired;
		this.onlyCapitalized = onlyCapitalized;
		this.onlyActive = onlyActive;
		this.minTerm = minTerm;
		this.maxTerm = maxTerm;
		this.minRate = minRate;
		this.maxRate = maxRate;
		this.minAmount = minAmount;
		this.maxAmount = maxAmount;
		this.periodicities = periodicities;
	}

}
