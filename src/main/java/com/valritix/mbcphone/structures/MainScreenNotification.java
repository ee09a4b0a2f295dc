package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory;

/**
 * A notice the server sends with the user's access data, shown as a dialog on the main screen
 * after sign-in; it travels in the access data's extras as a parcelable list.
 */
public final class MainScreenNotification implements Parcelable {
    public static final Parcelable.Creator<MainScreenNotification> CREATOR = new ParcelableFactory(26);

    public final String title;
    public final int type;
    public final String message;
    public final String orgId;

    public MainScreenNotification(String title, int type, String message, String orgId) {
        this.title = title;
        this.type = type;
        this.message = message;
        this.orgId = orgId;
    }

    public MainScreenNotification(Parcel in) {
        this.title = in.readString();
        this.type = in.readInt();
        this.message = in.readString();
        this.orgId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.title);
        out.writeInt(this.type);
        out.writeString(this.message);
        out.writeString(this.orgId);
    }
}
