/*
 * Immutable pair of a period code and its description. It can be passed as an Android Parcelable,
 * and two instances compare equal only when both strings match.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.model.ParcelableFactory2;

/**
 * Переодичность платежей
 */
public class PaymentPeriodicity implements Parcelable {

    /**
     * Код переодичности
     */
    public final String periodCode;
    /**
     * Название переодичности
     */
    public final String periodDescription;

    public PaymentPeriodicity(String periodCode, String periodDescription) {
        this.periodCode = periodCode;
        this.periodDescription = periodDescription;
    }

    /**
     * Reads code first, then description, the same order writeToParcel uses. If the order changes
     * in one place, it must change in the other.
     */
    public PaymentPeriodicity(Parcel in) {
        periodCode = in.readString();
        periodDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(periodCode);
        dest.writeString(periodDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unparceling goes through the shared ParcelableFactory2 rather than a creator defined in this
     * class.
     */
    public static final Creator<PaymentPeriodicity> CREATOR = new ParcelableFactory2(3);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The exact-class check means an instance of any subclass never equals a plain
        // PaymentPeriodicity.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PaymentPeriodicity periodicity = (PaymentPeriodicity) o;

        // Objects.equals treats two null codes, or two null descriptions, as equal instead of
        // throwing.
        return Objects.equals(periodCode, periodicity.periodCode) &&
                Objects.equals(periodDescription, periodicity.periodDescription);
    }

    @Override
    public int hashCode() {
        // The hash is built from the same two fields as equals, so equal instances always hash
        // alike.
        return Objects.hash(periodCode, periodDescription);
    }
}
