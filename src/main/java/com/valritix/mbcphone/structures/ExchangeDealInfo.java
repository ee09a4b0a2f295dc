package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.model.ParcelableFactory;

/**
 * Result of an exchange deal with its rate and parameters.
 */
public class ExchangeDealInfo implements Parcelable
{
    public List items;
    public ExchangeRate rate;
    public String dealId;
    public String status;
    public String currency;
    public Double amount;
    public Double equivalent;
    public ExchangeDealParams params;
    public String note;
    /** Hint from the server's currentRate when no rate could be quoted. */
    public String errorMessage;
    /** Trade terminal limit warning that goes with a quoted rate. */
    public String tradeLimitMessage;
    /** The server's check-data error code for this quote. */
    public String errorCode;

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        // The write order is the parcel layout, so the reader has to follow it. currency is not
        // written.
        dest.writeTypedList(items);
        dest.writeValue(rate);
        dest.writeString(dealId);
        dest.writeString(status);
        dest.writeValue(amount);
        dest.writeValue(equivalent);
        dest.writeValue(params);
        dest.writeString(note);
    }

    public static final Creator<ExchangeDealInfo> CREATOR = new ParcelableFactory(5);
}
