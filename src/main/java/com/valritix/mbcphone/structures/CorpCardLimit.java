/*
 * Holds one card limit as metadata fields loaded under "CorpCardLimit", with each field seeded to
 * an empty string or 0.0. Values go in through setFieldValue and come back through getStringValue
 * and getDoubleField, which give "" or 0 when a field is missing. toContentValues2 builds a
 * storage row from those same getters, and equals and hashCode both work from that row.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;


import app.model.StructureCreator;
import app.util.FormUtils;

public class CorpCardLimit extends BaseDictionaryData {

    public CorpCardLimit() {
        super();
        loadMetadata("CorpCardLimit");

        setFieldValue("", "Name");
        setFieldValue(0.d, "Amount");
        setFieldValue("", "TypeId");
        setFieldValue("", "Message");
        setFieldValue(0.d, "RestAmount");
    }

    public CorpCardLimit(Parcel in) {
        super(in);
    }

    @Override
    public ContentValues toContentValues2() {
        super.toContentValues2();

        // Drops the "ID" entry that the base call may have put in; the five puts below then add
        // their keys or overwrite them.
        contentValues.remove("ID");
        contentValues.put("Name", getStringValue("Name"));
        contentValues.put("Amount", getDoubleField("Amount"));
        contentValues.put("TypeId", getStringValue("TypeId"));
        contentValues.put("Message", getStringValue("Message"));
        contentValues.put("RestAmount", getDoubleField("RestAmount"));

        return contentValues;
    }

    @Override
    public void setStringField(String fieldName, String value) {
        // The argument order is reversed here: setFieldValue takes the value first and the name
        // second.
        setFieldValue(value, fieldName);
    }

    @Override
    public String getStringValue(String fieldName) {

        BaseMetaField curr = getMetaField(fieldName);
        // A field that exists but holds null still yields "", so callers never get null back.
        if (curr != null)
            return FormUtils.toStringOrDefault(curr.value, "");

        return "";
    }

    public double getDoubleField(String fieldName) {
        BaseMetaField field = getMetaField(fieldName);
        // A missing field gives 0; a present field whose value cannot be read as a number falls
        // back to 0.0 through getDoubleOrDefault.
        return field != null ? field.getDoubleOrDefault(0.0) : 0;
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares whole content-value rows, so two limits differing only in a removed
        // column such as "ID" are equal. hashCode is derived from the same row to match.
        return other != null && other instanceof CorpCardLimit
                && this.toContentValues2().equals(((CorpCardLimit) other).toContentValues2());
    }

    @Override
    public int hashCode() {
        // The hash is built from the same row that equals compares, so limits that are equal
        // always hash alike.
        return toContentValues2().hashCode();
    }

    public static final Parcelable.Creator<CorpCardLimit> CREATOR = new StructureCreator(7);
}
