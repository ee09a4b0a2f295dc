/*
 * Investment offer and its rate scales, passed between components as Parcels. Each RateScale gives
 * a rate range plus optional term and amount bounds for one scale key. aggregateScales folds all
 * scales that share a key into one Limits entry in aggregatedScales. Each Parcel constructor reads
 * fields in exactly the order its writeToParcel writes them, with a 0/1 marker byte ahead of each
 * nullable number. After unparcelling, aggregatedScales is null until aggregateScales runs.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.model.Limits;
import app.model.ParcelableFactory;

public class InvestmentOffer implements Parcelable {
	public static final Parcelable.Creator<InvestmentOffer> CREATOR = new ParcelableFactory(16);

	/**
	 * One rate band of an offer; every field is final, so a scale cannot change after
	 * construction.
	 */
	public static class RateScale implements Parcelable {
		public static final Parcelable.Creator<RateScale> CREATOR = new InvestmentOfferRateScaleCreator();

		public final String rateId;

		public final boolean isCapitalizable;

		public final String scaleKey;

		public final String currency;

		public final String label;

		public final Integer minTerm;

		public final Integer maxTerm;

		public final float minRate;

		public final float maxRate;

		public final Double minAmount;

		public final Double maxAmount;

		public RateScale(String rateId, boolean isCapitalizable, String scaleKey, String currency, String label, Integer minTerm, Integer maxTerm, float minRate, float maxRate, Double minAmount, Double maxAmount) {
			this.rateId = rateId;
			this.isCapitalizable = isCapitalizable;
			this.scaleKey = scaleKey;
			this.currency = currency;
			this.label = label;
			this.minTerm = minTerm;
			this.maxTerm = maxTerm;
			this.minRate = minRate;
			this.maxRate = maxRate;
			this.minAmount = minAmount;
			this.maxAmount = maxAmount;
		}

		/**
		 * Reads in the same order writeToParcel writes; a marker byte of 0 means no number follows
		 * and the field is null.
		 */
		public RateScale(Parcel parcel) {
			rateId = parcel.readString();
			isCapitalizable = parcel.readByte() != 0;
			scaleKey = parcel.readString();
			currency = parcel.readString();
			label = parcel.readString();
			minTerm = parcel.readByte() == 0 ? null : parcel.readInt();
			maxTerm = parcel.readByte() == 0 ? null : parcel.readInt();
			minRate = parcel.readFloat();
			maxRate = parcel.readFloat();
			minAmount = parcel.readByte() == 0 ? null : parcel.readDouble();
			maxAmount = parcel.readByte() == 0 ? null : parcel.readDouble();
		}

		@Override
		public final int describeContents() {
			return 0;
		}

		/**
		 * Each nullable term or amount gets a marker byte: 0 alone for null, or 1 followed by the
		 * value. Any change of order here needs the same change in the Parcel constructor.
		 */
		@Override
		public final void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(rateId);
			parcel.writeByte((byte) (isCapitalizable ? 1 : 0));
			parcel.writeString(scaleKey);
			parcel.writeString(currency);
			parcel.writeString(label);
			if (minTerm == null) {
				parcel.writeByte((byte) 0);
			}
			else {
				parcel.writeByte((byte) 1);
				parcel.writeInt(minTerm);
			}
			if (maxTerm == null) {
				parcel.writeByte((byte) 0);
			}
			else {
				parcel.writeByte((byte) 1);
				parcel.writeInt(maxTerm);
			}
			parcel.writeFloat(minRate);
			parcel.writeFloat(maxRate);
			if (minAmount == null) {
				parcel.writeByte((byte) 0);
			}
			else {
				parcel.writeByte((byte) 1);
				parcel.writeDouble(minAmount);
			}
			if (maxAmount == null) {
				parcel.writeByte((byte) 0);
			}
			else {
				parcel.writeByte((byte) 1);
				parcel.writeDouble(maxAmount);
			}
		}

		/**
		 * The float rates are boxed for Objects.equals, which uses Float.equals, so NaN equals NaN
		 * and 0.0f differs from -0.0f.
		 */
		@Override
		public final boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			RateScale rateScale = (RateScale) o;
			return isCapitalizable == rateScale.isCapitalizable && Objects
				.equals(minRate, rateScale.minRate) && Objects.equals(
				maxRate, rateScale.maxRate) && Objects
				.equals(minAmount, rateScale.minAmount) && Objects
				.equals(maxAmount, rateScale.maxAmount) && Objects
				.equals(rateId, rateScale.rateId) && Objects
				.equals(scaleKey, rateScale.scaleKey) && Objects
				.equals(currency, rateScale.currency) && Objects
				.equals(label, rateScale.label) && Objects
				.equals(minTerm, rateScale.minTerm) && Objects
				.equals(maxTerm, rateScale.maxTerm);
		}

		@Override
		public final int hashCode() {
			// Hashes the same eleven fields that equals compares, so equal scales hash alike.
			return Objects.hash(
				rateId, isCapitalizable, scaleKey, currency, label, minTerm,
				maxTerm, minRate, maxRate, minAmount, maxAmount);
		}
	}

	public final String offerId;
	public final String offerName;
	public final String currencyCode;
	public final String instrumentType;
	public final String description;
	public final boolean isRevocable;
	public final boolean isPartialAllowed;
	public final boolean isCapitalized;
	public final boolean isFixedRate;
	public final boolean hasPenalty;
	public final boolean isAutoRenewable;
	public final boolean isGuaranteed;
	public final boolean isPublic;
	public final long maturityDate;
	public final String startDate;
	public final String endDate;
	public final String issuerName;
	public final List<RateScale> rateScales;
	public final List<String> tags;

	/**
	 * Unlike the fields above, note can be changed after construction; isComplete checks it
	 * together with the two amounts.
	 */
	public String note;

	/**
	 * Сводные ограничения по ключу шкалы, заполняются в {@link #aggregateScales()}
	 * (в Parcel не записываются)
	 */
	public HashMap<String, Limits> aggregatedScales;

	/**
	 * Nullable; writeToParcel puts a marker byte ahead of it and the Parcel constructor reads it
	 * back as null when the marker is 0.
	 */
	public Float minimumAmount;

	public Double maximumAmount;

	/**
	 * The field order here must match writeToParcel. Scales are rebuilt with RateScale.CREATOR,
	 * and aggregatedScales is left null.
	 */
	@SuppressWarnings("unchecked")
	public InvestmentOffer(Parcel in) {
		offerId = in.readString();
		offerName = in.readString();
		currencyCode = in.readString();
		instrumentType = in.readString();
		description = in.readString();
		isRevocable = in.readByte() != 0;
		isPartialAllowed = in.readByte() != 0;
		isCapitalized = in.readByte() != 0;
		isFixedRate = in.readByte() != 0;
		hasPenalty = in.readByte() != 0;
		isAutoRenewable = in.readByte() != 0;
		isGuaranteed = in.readByte() != 0;
		isPublic = in.readByte() != 0;
		maturityDate = in.readLong();
		startDate = in.readString();
		endDate = in.readString();
		issuerName = in.readString();
		rateScales = in.createTypedArrayList(RateScale.CREATOR);
		tags = in.createStringArrayList();
		note = in.readString();
		minimumAmount = in.readByte() == 0 ? null : in.readFloat();
		maximumAmount = in.readByte() == 0 ? null : in.readDouble();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(offerId);
		dest.writeString(offerName);
		dest.writeString(currencyCode);
		dest.writeString(instrumentType);
		dest.writeString(description);
		dest.writeByte((byte) (isRevocable ? 1 : 0));
		dest.writeByte((byte) (isPartialAllowed ? 1 : 0));
		dest.writeByte((byte) (isCapitalized ? 1 : 0));
		dest.writeByte((byte) (isFixedRate ? 1 : 0));
		dest.writeByte((byte) (hasPenalty ? 1 : 0));
		dest.writeByte((byte) (isAutoRenewable ? 1 : 0));
		dest.writeByte((byte) (isGuaranteed ? 1 : 0));
		dest.writeByte((byte) (isPublic ? 1 : 0));
		dest.writeLong(maturityDate);
		dest.writeString(startDate);
		dest.writeString(endDate);
		dest.writeString(issuerName);
		dest.writeTypedList(rateScales);
		dest.writeStringList(tags);
		dest.writeString(note);
		if (minimumAmount == null) {
			dest.writeByte((byte) 0);
		}
		else {
			dest.writeByte((byte) 1);
			dest.writeFloat(minimumAmount);
		}
		if (maximumAmount == null) {
			dest.writeByte((byte) 0);
		}
		else {
			dest.writeByte((byte) 1);
			dest.writeDouble(maximumAmount);
		}
	}

	public InvestmentOffer(
		String offerId, String offerName, String currencyCode,
		String instrumentType, String description,
		boolean isRevocable, boolean isPartialAllowed, boolean isCapitalized,
		boolean isFixedRate, boolean hasPenalty, boolean isAutoRenewable,
		boolean isGuaranteed, boolean isPublic,
		long maturityDate, String startDate, String endDate, String issuerName,
		ArrayList<RateScale> rateScales, ArrayList<String> tags,
		String note,
		Float minimumAmount,
		Double maximumAmount
	) {
		this.offerId = offerId;
		this.offerName = offerName;
		this.currencyCode = currencyCode;
		this.instrumentType = instrumentType;
		this.description = description;
		this.isRevocable = isRevocable;
		this.isPartialAllowed = isPartialAllowed;
		this.isCapitalized = isCapitalized;
		this.isFixedRate = isFixedRate;
		this.hasPenalty = hasPenalty;
		this.isAutoRenewable = isAutoRenewable;
		this.isGuaranteed = isGuaranteed;
		this.isPublic = isPublic;
		this.maturityDate = maturityDate;
		this.startDate = startDate;
		this.endDate = endDate;
		this.issuerName = issuerName;
		this.rateScales = rateScales;
		this.tags = tags;
		this.note = note;
		this.minimumAmount = minimumAmount;
		this.maximumAmount = maximumAmount;
	}

	/**
	 * True only when all three values are non-null; an empty note still counts as present.
	 */
	public final boolean isComplete() {
		return note != null && minimumAmount != null && maximumAmount != null;
	}

	/**
	 * Clears and reuses the map, so each call rebuilds the limits from rateScales rather than
	 * adding to earlier results. Scales are handled in list order, and that order matters for the
	 * term bounds below.
	 */
	public final void aggregateScales() {
		if (aggregatedScales == null) {
			aggregatedScales = new HashMap<>();
		}
		aggregatedScales.clear();
		for (RateScale rateScale : rateScales) {
			// The first scale seen for a key creates its Limits entry; later scales with the same
			// key merge into it.
			Limits l = aggregatedScales.get(rateScale.scaleKey);
			Integer curMaxDays = rateScale.maxTerm;
			Integer curMinDays = rateScale.minTerm;
			boolean checkDays = true;
			if (l == null) {
				// A new entry tracks terms only if this scale has at least one term bound. An
				// existing entry tracks them only while it still holds a day bound, so once both
				// of its day bounds are null, later scales of that key never set them again.
				checkDays = (curMinDays != null || curMaxDays != null);
				l = new Limits();
				aggregatedScales.put(rateScale.scaleKey, l);
			}
			else {
				checkDays = (l.minDays != null || l.maxDays != null);
			}
			// The entry's rate is raised whenever this scale's maxRate is larger under
			// Float.compare.
			if (Float.compare(l.rate, rateScale.maxRate) < 0) {
				l.rate = rateScale.maxRate;
			}
			// Becomes true if any scale of the key is capitalizable; this method never sets it
			// back to false.
			if (!l.enabled && rateScale.isCapitalizable) {
				l.enabled = true;
			}
			if (rateScale.minAmount != null) {
				// A stored minimum of 0 counts as unset. Example: stored 0, then a scale with 1000
				// gives 1000, then 500 gives 500. A scale with a null minAmount leaves the stored
				// value alone.
				if (l.minAmount == null || l.minAmount == 0d || Double
					.compare(rateScale.minAmount, l.minAmount) < 0) {
					l.minAmount = rateScale.minAmount;
				}
			}
			if (rateScale.maxAmount != null) {
				// Keeps the largest maxAmount, again treating a stored 0 as unset, so a later 200
				// replaces 0 even though 0 came first.
				if (l.maxAmount == null || l.maxAmount == 0d || Double
					.compare(rateScale.maxAmount, l.maxAmount) > 0) {
					l.maxAmount = rateScale.maxAmount;
				}
			}
			if (checkDays) {
				// Keeps the smallest lower term. A scale with no lower bound clears it to null.
				// Example: scales (30..90) then (null..180) leave minDays null and maxDays 180; a
				// further (10..20) sets minDays to 10, because the entry still holds maxDays.
				if (curMinDays != null) {
					int minDays = curMinDays;
					if (l.minDays == null || l.minDays > minDays) {
						l.minDays = minDays;
					}
				}
				else {
					l.minDays = null;
				}
				// Keeps the largest upper term. A scale without an upper bound clears it to null,
				// even if an earlier scale gave one.
				if (curMaxDays != null) {
					int maxDays = curMaxDays;
					if (l.maxDays == null || l.maxDays < maxDays) {
						l.maxDays = maxDays;
					}
				}
				else {
					l.maxDays = null;
				}
			}
		}
	}
}
