/*
 * An ATM map point that inherits address, coordinates and services from Point and adds an optional
 * display name. Its parcel format is Point's layout with that name appended at the end.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.screen.model.common.converters.AtmConverter;
import com.google.android.gms.maps.model.LatLng;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(strict = false)
@Convert(AtmConverter.class)
public class Atm extends Point {

    @Attribute(name = "p", required = false)
    public String name;

    public Atm() {

    }

    /**
     * Coordinates come through getLatitude and getLongitude, which turn a missing value into 0. An
     * ATM without "t" or "g" is therefore placed at 0,0.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(getLatitude(), getLongitude());
    }


    /**
     * Reads Point's fields first and then the name, matching the write order in writeToParcel.
     */
    public Atm(Parcel in) {
        super(in);
        name = in.readString();
    }

    public static final Parcelable.Creator<Atm> CREATOR = new Parcelable.Creator<Atm>() {
        @Override
        public Atm createFromParcel(Parcel in) {
            return new Atm(in);
        }

        @Override
        public Atm[] newArray(int size) {
            return new Atm[size];
        }
    };

    /**
     * The snippet is the address and the title is the name; either may be null because both
     * attributes are optional.
     */
    @Override
    public String getSnippet() {
        return address;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
    }
}
