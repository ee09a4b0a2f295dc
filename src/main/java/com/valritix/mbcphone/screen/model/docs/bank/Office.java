/*
 * An office map point that adds phone, name and two optional strings, "f" and "l", to Point's
 * fields. Its parcel data is Point's layout followed by these four strings. The TYPE_ values are
 * the card-type codes that OfficeRequest sends.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.screen.model.common.converters.OfficeConverter;
import com.google.android.gms.maps.model.LatLng;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(strict = false)
@Convert(OfficeConverter.class)
public class Office extends Point {

    /**
     * TYPE_ALL is the only value OfficeRequest handles specially: it switches the map flag to 1.
     * Every other value is passed through unchanged as the card type.
     */
    public static int TYPE_ALL = 0;
    public static int TYPE_REISSUE_COR_CARD = 1;
    public static int TYPE_ISSUE_COR_CARD = 2;
    public static int TYPE_LEGAL_PERSONS = 3;

    @Attribute(name = "p", required = false)
    public String phone;

    @Attribute(name = "n", required = false)
    public String name;

    @Attribute(name = "f", required = false)
    public String fiz;

    @Attribute(name = "l", required = false)
    public String legal;

    public Office() {

    }

    @Override
    public LatLng getPosition() {
        return new LatLng(getLatitude(), getLongitude());
    }

    /**
     * Reads Point's part first, then phone, name, fiz and legal, in exactly the order
     * writeToParcel writes them. Changing one side without the other shifts every later field.
     */
    public Office(Parcel in) {
        super(in);
        phone = in.readString();
        name = in.readString();
        fiz = in.readString();
        legal = in.readString();
    }

    public static final Parcelable.Creator<Office> CREATOR = new Parcelable.Creator<Office>() {
        @Override
        public Office createFromParcel(Parcel in) {
            return new Office(in);
        }

        @Override
        public Office[] newArray(int size) {
            return new Office[size];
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
        dest.writeString(phone);
        dest.writeString(name);
        dest.writeString(fiz);
        dest.writeString(legal);
    }
}
