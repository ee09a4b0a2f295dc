/*
 * Carries the parameters of a currency exchange deal, which can be written to a parcel or reduced
 * to one hash value.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.model.ParcelableFactory;
import app.model.PayerType;
import app.model.TransferDirection;

public class ExchangeDealParams implements Parcelable
{
    public String dealId;
    public String dealType;
    public String currencySell;
    public String currencyBuy;
    public String rateType;
    public Double rateValue;
    public Double amount;
    public String contractNumber;
    public String contractDate;
    public TransferDirection accountType;
    public PayerType status;

    public final int computeHash()
    {
        // Objects.hash accepts null fields. The result depends on argument order, which differs
        // from field order, so reordering these arguments changes the hash values.
        return Objects.hash(dealId, dealType, currencySell, contractNumber, contractDate, currencyBuy,
                rateType, rateValue, amount, accountType, status);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        // Fields are written in declaration order: the two enums as serializables, and the Doubles
        // through writeValue so that null survives.
        dest.writeString(dealId);
        dest.writeString(dealType);
        dest.writeString(currencySell);
        dest.writeString(currencyBuy);
        dest.writeString(rateType);
        dest.writeValue(rateValue);
        dest.writeValue(amount);
        dest.writeString(contractNumber);
        dest.writeString(contractDate);
        dest.writeSerializable(accountType);
        dest.writeSerializable(status);
    }

    public static final Creator<ExchangeDealParams> CREATOR = new ParcelableFactory(6);
}
