/*
 * Base for map points such as ATMs and offices. It holds the XML-bound address, hours, nullable
 * coordinates, international name, id and service list, exposes them through MapItem, and writes
 * them to a Parcel. Subclasses add their own fields, title and snippet. They must call this
 * class's Parcel constructor and writeToParcel first, so their data follows the shared layout.
 * distance is filled only on request, by calcDistance.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import mapmodel.MapItem;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public abstract class Point implements MapItem, Parcelable {

    /**
     * -1 means the distance has not been calculated yet; calcDistance replaces it with meters.
     * This field is not annotated and not parcelled, so an unparcelled point starts again at -1.
     */
    public double distance = -1;
    @Attribute(name = "a", required = false)
    public String address;
    @Attribute(name = "w", required = false)
    public String workingTime;
    /**
     * Coordinates are boxed so that an absent "t" or "g" stays null. The getters turn null into 0,
     * so callers cannot tell missing from zero through them.
     */
    @Attribute(name = "t", required = false)
    public Double lat;
    @Attribute(name = "g", required = false)
    public Double lon;
    @Attribute(name = "o", required = false)
    public String internationalName;
    @Attribute(name = "b", required = false)
    public String id;

    @ElementList(entry = "s", required = false, inline = true)
    public List<Service> services;

    public Point() {
        services = new ArrayList<Service>();
    }


    @Override
    public LatLng getPosition() {
        return new LatLng(getLatitude(), getLongitude());
    }

    @Override
    public double getLatitude() {
        return lat == null ? 0 : lat;
    }

    @Override
    public void setLatitude(double latitude) {
        lat = latitude;
    }

    @Override
    public double getLongitude() {
        return lon == null ? 0 : lon;
    }

    @Override
    public void setLongitude(double longitude) {
        lon = longitude;
    }

    @Override
    public abstract String getSnippet();

    @Override
    public abstract String getTitle();

    /**
     * Reads in the same order writeToParcel writes: two strings; a presence byte and an optional
     * double for lat, then the same for lon; two more strings; and finally the typed service list,
     * read into a new list.
     */
    public Point(Parcel in) {
        address = in.readString();
        workingTime = in.readString();
        if (in.readByte() == 0) {
            lat = null;
        } else {
            lat = in.readDouble();
        }
        if (in.readByte() == 0) {
            lon = null;
        } else {
            lon = in.readDouble();
        }
        internationalName = in.readString();
        id = in.readString();
        services = new ArrayList<Service>();
        in.readTypedList(services, Service.CREATOR);
    }

    /**
     * Returns without changes when either of this point's coordinates is null, so distance keeps
     * -1 or its previous value. Otherwise Location.distanceBetween puts the distance in meters
     * into results[0]; two points one degree of latitude apart give roughly 111,000.
     */
    public void calcDistance(double latitude, double longitude) {
        if (lat == null || lon == null)
            return;
        float[] results = new float[1];
        Location.distanceBetween(lat, lon, latitude, longitude, results);
        distance = results[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nullable Double is written as a flag byte: 0 for null, or 1 followed by the value. This
     * way null survives the round trip instead of becoming 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(workingTime);
        if (lat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(lat);
        }
        if (lon == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(lon);
        }
        dest.writeString(internationalName);
        dest.writeString(id);
        dest.writeTypedList(services);
    }

    /**
     * A service entry of a point. All three attributes are optional strings, and both the parcel
     * constructor and writeToParcel use the order id, name, international name.
     */
    @Root(strict = false)
    public static class Service implements Parcelable {
        @Attribute(name = "i", required = false)
        public String id;
        @Attribute(name = "j", required = false)
        public String name;
        @Attribute(name = "k", required = false)
        public String internationalName;

        public Service(Parcel in) {
            id = in.readString();
            name = in.readString();
            internationalName = in.readString();
        }
        public Service() {}

        public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
            @Override
            public Service createFromParcel(Parcel in) {
                return new Service(in);
            }

            @Override
            public Service[] newArray(int size) {
                return new Service[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(internationalName);
        }
    }
}
