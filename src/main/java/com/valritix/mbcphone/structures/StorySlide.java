package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;

/**
 * One slide of a story as the bank sends it: texts, colours, the link of its button, and the
 * priority that orders the slides (999 when the bank gives none). The slide image travels apart,
 * keyed by id.
 */
public class StorySlide implements Parcelable {
    public String id;
    public String name;
    public String title;
    public String htmlText;
    public String textColor;
    public String bgColor;
    public String link;
    public String buttonColor;
    public String buttonText;
    public String buttonTextColor;
    public int priority;

    @Override
    public final int describeContents() {
        return 0;
    }

    /** The creator reads the ten strings in this order, then the priority. */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(title);
        parcel.writeString(htmlText);
        parcel.writeString(textColor);
        parcel.writeString(bgColor);
        parcel.writeString(link);
        parcel.writeString(buttonColor);
        parcel.writeString(buttonText);
        parcel.writeString(buttonTextColor);
        parcel.writeInt(priority);
    }

    public static final Parcelable.Creator<StorySlide> CREATOR = new ParcelableFactory2(24);
}
