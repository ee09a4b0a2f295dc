/*
 * Holds four strings, an id, a lower amount, an end date and a comment, and renders them as one
 * localized summary line. formatSummary picks a resource template according to which of amount and
 * date are present, then appends the comment. The Parcel constructor reads the four strings in the
 * same order writeToParcel writes them, which keeps the two in step.
 */
package com.valritix.mbcphone.structures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.model.ParcelableFactory2;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

public class OrgProceeds implements Parcelable
{
    public final String id;
    public final String amountFrom;
    public final String dateTo;
    public final String comment;

    public static final Creator<OrgProceeds> CREATOR = new ParcelableFactory2(1);

    public OrgProceeds(String id, String amountFrom, String dateTo, String comment)
    {
        this.id = id;
        this.amountFrom = amountFrom;
        this.dateTo = dateTo;
        this.comment = comment;
    }

    public OrgProceeds(Parcel parcel)
    {
        // Reads must follow writeToParcel's order exactly: id, amountFrom, dateTo, comment.
        this.id = parcel.readString();
        this.amountFrom = parcel.readString();
        this.dateTo = parcel.readString();
        this.comment = parcel.readString();
    }


    /**
     * Delegates to the static formatter so callers holding only raw strings can build the same
     * text without an instance.
     */
    public final String getSummary(Context context)
    {
        String dateTo = this.dateTo;
        String comment = this.comment;
        return formatSummary(context, amountFrom, dateTo, comment);
    }

    public static String formatSummary(Context context, String amountFrom, String dateTo, String comment)
    {
        String summary;
        // Both values present selects the range template, only amountFrom the from-amount
        // template, and only dateTo the to-date template; with neither the summary starts empty.
        // E.g. amountFrom "5000" with dateTo null formats fromAmountTmpl with "5000".
        if (amountFrom != null && dateTo != null)
        {
            summary = ResourceStrings.format(context, ResourceIds.rangeAmountTmpl, amountFrom, dateTo);
        }
        else if (amountFrom != null)
        {
            summary = ResourceStrings.format(context, ResourceIds.fromAmountTmpl, amountFrom);
        }
        else if (dateTo != null)
        {
            summary = ResourceStrings.format(context, ResourceIds.toDateTmpl, dateTo);
        }
        else
        {
            summary = "";
        }

        // The comment is joined with a single space, so with no amount or date and comment "note"
        // the result is " note" with a leading space; a null or empty comment leaves the summary
        // unchanged.
        if (!TextUtils.isEmpty(comment))
        {
            summary = String.format("%s %s", summary, comment);
        }

        return summary;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(this.id);
        parcel.writeString(this.amountFrom);
        parcel.writeString(this.dateTo);
        parcel.writeString(this.comment);
    }
}
