/*
 * Metadata-driven structure whose fields live only in the metadata loaded under the name Address;
 * values are set through the metadata field that is looked up by name.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class Address extends BaseStructure {

    /**
     * A name the parent does not handle is stored straight into the matching metadata field, and
     * an unknown name gives false.
     */
    @Override
    public final boolean setFieldValue(Object value, String fieldName) {
        boolean ret = super.setFieldValue(value, fieldName);
        if (ret) return false;
        BaseAbstractField mf = this.getMetaField(fieldName);
        if (mf == null) return false;
        mf.value = value;
        return true;
    }

    @Override
    public final String getTypeName() {
        throw null;
    }

    /**
     * Loading the Address metadata here is what lets getMetaField resolve field names for this
     * object.
     */
    public Address()
    {
        this.loadMetadata("Address");
    }

    public Address(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Address> CREATOR = new StructureParcelCreator(13);

}
