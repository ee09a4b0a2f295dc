/*
 * Carries a statement's date range and a set of monetary totals on top of BaseStructure, and
 * writes them to a Parcel after the base data. Dates are nullable Long values, while the sums are
 * plain doubles that default to 0.0.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;

public class StatementParams extends BaseStructure {
  public Long dateFrom;
  public Long dateTo;
  public double incomingSum;
  public double outgoingSum;
  public double totalSum;
  public double openingBalance;
  public double closingBalance;
  public double debitSum;
  public double creditSum;
  public double averageSum;
  public double minSum;
  public double maxSum;
  public boolean includeDetails;
  public static final Parcelable.Creator<StatementParams> CREATOR;

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    // Sums are written in this order, starting with totalSum, not in declaration order; a reader
    // must use exactly the same sequence.
    parcel.writeDouble(this.totalSum);
    parcel.writeDouble(this.incomingSum);
    parcel.writeDouble(this.outgoingSum);
    parcel.writeDouble(this.openingBalance);
    parcel.writeDouble(this.closingBalance);
    parcel.writeDouble(this.debitSum);
    parcel.writeDouble(this.creditSum);
    parcel.writeDouble(this.averageSum);
    parcel.writeDouble(this.minSum);
    parcel.writeDouble(this.maxSum);
    // writeValue is used for the two Long dates because it can carry null, which writeLong cannot.
    parcel.writeValue(this.dateFrom);
    parcel.writeValue(this.dateTo);
    parcel.writeByte(this.includeDetails ? (byte) 1 : (byte) 0);
  }

  public StatementParams() {
  }

  public StatementParams(Parcel parcel) {
    super(parcel);
  }

  static {
    CREATOR = new ParcelableFactory2(22);
  }
}
