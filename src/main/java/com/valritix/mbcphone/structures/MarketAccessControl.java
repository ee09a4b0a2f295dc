/*
 * Carries an access-control entry, and the users listed under it, across Android process
 * boundaries as Parcelables. The outer object writes its key, title, enabled flag and entry list.
 * The nested User writes its login, display name and blocked flag, and its CREATOR rebuilds it.
 * Booleans travel as the ints 1 or 0.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.model.ParcelableFactory;

public class MarketAccessControl implements Parcelable
{
    public String key;
    public String title;
    public boolean enabled;
    public ArrayList entries;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.key);
        dest.writeString(this.title);
        dest.writeInt(this.enabled ? 1 : 0);
        // writeList passes each element to Parcel.writeValue, so every entry must be a type Parcel
        // can write, such as User.
        dest.writeList(this.entries);
    }

    public static class User implements Parcelable
    {

        public String login;
        public String displayName;
        public boolean blocked;

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.login);
            dest.writeString(this.displayName);
            dest.writeInt(this.blocked? 1 : 0);
        }

        @Override
        public final String toString()
        {
            // Returns displayName, which may be null; list widgets that render items via toString
            // show this text.
            return this.displayName;
        }

        public static final Creator<MarketAccessControl.User> CREATOR =
                new MarketAccessControlUserCreator();
    }

    public static final Creator<MarketAccessControl> CREATOR = new ParcelableFactory(27);

}
