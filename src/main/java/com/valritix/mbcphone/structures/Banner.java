/*
 * Parcelable banner record with text for title, subtitle, image, link and description, plus an
 * integer sort order and display type. It is serialised in declaration order and recreated through
 * the shared StructureParcelCreator.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class Banner implements Parcelable {

    public String title;
    public String subtitle;
    public String imageUrl;
    public String linkUrl;
    public String description;
    public int sortOrder;
    public int displayType;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Five strings come first, then two ints; readers must keep this order.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(imageUrl);
        out.writeString(linkUrl);
        out.writeString(description);
        out.writeInt(sortOrder);
        out.writeInt(displayType);
    }

    public static final Parcelable.Creator<Banner> CREATOR = new StructureParcelCreator(15);
}
