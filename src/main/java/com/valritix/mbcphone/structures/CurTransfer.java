/*
 * Represents a currency transfer document whose values sit in metadata fields loaded under
 * "CurTransfer". Every read goes through getMetaField; for an unknown name, strings come back as
 * "", Long lookups go to the base class, and doubles come back as 0.0.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.StructureCreator;
import app.util.FormUtils;

public class CurTransfer extends BasePayDocument {
    public static final Parcelable.Creator<CurTransfer> CREATOR = new StructureCreator(24);

    /**
     * Returns 0.0 when the field is missing and also hands 0.0 to getDoubleOrDefault as its
     * default, so a zero result does not show whether the field was set.
     */
    public final double getDoubleValue(String str) {
        BaseMetaField metaField = getMetaField(str);
        return metaField != null ? metaField.getDoubleOrDefault(0.0d) : 0.0d;
    }

    @Override
    public final String getDocumentType() {
        return "CurTransfer";
    }

    @Override
    public final Long getLongValue(String str) {
        BaseAbstractField metaField = getMetaField(str);
        return metaField != null ? FormUtils.objectToLongOrDefault(metaField.value, null) : super.getLongValue(str);
    }

    @Override
    public final String getStringValue(String str) {
        BaseAbstractField metaField = getMetaField(str);
        return metaField != null ? FormUtils.toStringOrDefault(metaField.value, "") : "";
    }

    @Override
    public final String getTypeName() {
        throw null;
    }

    public CurTransfer() {
        loadMetadata("CurTransfer");
    }

    public CurTransfer(Parcel parcel) {
        super(parcel);
    }
}
