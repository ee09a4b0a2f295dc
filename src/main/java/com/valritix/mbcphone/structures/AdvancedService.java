/*
 * Parcelable record for a service entry: a numeric id and sort order, plus text for name,
 * description, links, category, status, contact and terms. It is written to a Parcel field by
 * field, and the shared StructureParcelCreator is registered as its creator.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvancedService implements Parcelable {

    public int serviceId;
    public String serviceName;
    public String serviceDescription;
    public String iconUrl;
    public String serviceUrl;
    public int sortOrder;
    public String category;
    public String status;
    public String contactInfo;
    public String termsText;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the Parcel layout: the first and sixth values are ints and the other
     * eight are strings, so a reader must follow this sequence exactly.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(serviceId);
        out.writeString(serviceName);
        out.writeString(serviceDescription);
        out.writeString(iconUrl);
        out.writeString(serviceUrl);
        out.writeInt(sortOrder);
        out.writeString(category);
        out.writeString(status);
        out.writeString(contactInfo);
        out.writeString(termsText);
    }

    public static final Parcelable.Creator<AdvancedService> CREATOR = new StructureParcelCreator(14);


}
