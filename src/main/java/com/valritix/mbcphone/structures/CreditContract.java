/*
 * Contract document that stores caller values in its metadata fields and reads them back as Long
 * or String. Unlike the QR petition, it converts nothing on set, and its no-argument constructor
 * loads no metadata.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.StructureCreator;
import app.util.FormUtils;

public class CreditContract extends BaseDocument
{
    public static final Parcelable.Creator<CreditContract> CREATOR = new StructureCreator(16);

    @Override
    public final String getDocumentType(){ return "CreditContract"; }
    @Override
    public final boolean setFieldValue(Object value,String id)
    {
        // Ids the base class handles return false and are not stored a second time in a metadata
        // field.
        if (super.setFieldValue(value, id))return false;
        BaseAbstractField field = getMetaField(id);
        if (field == null)return false;
        field.value = value;
        return true;
    }
    @Override
    public final String getTypeName(){ throw null; }
    @Override
    public final Long getLongValue(String id)
    {
        BaseAbstractField field = getMetaField(id);
        if (field != null)
            return FormUtils.objectToLongOrDefault(field.value, null);
        else
            return(super.getLongValue(id));
    }
    @Override
    public final String getStringValue(String id)
    {
        BaseAbstractField field = getMetaField(id);
        // An id with no metadata field gives an empty string, not the base class value.
        if (field != null)
            return FormUtils.toStringOrDefault(field.value, "");
        else
            return("");
    }
    public CreditContract(){}
    public CreditContract(Parcel in)
    {
        super(in);
    }
}
