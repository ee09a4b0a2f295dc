/*
 * One filter condition made of a column name, a list of values and an operator, which every
 * constructor sets to "=". It is carried across parcels as a string, a string list and a string.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.model.ParcelableFactory;

public class FilterStatement$Statement implements Parcelable {
    public final String fieldName;
    public final ArrayList values;
    public final String operator;

    public FilterStatement$Statement(String fieldName, String value) {
        this.fieldName = fieldName;
        ArrayList values = new ArrayList(1);
        values.add(value);
        this.values = values;
        this.operator = "=";
    }

    /**
     * The caller's list is stored itself rather than copied, so later changes to that list show up
     * in this statement.
     */
    public FilterStatement$Statement(String fieldName, ArrayList values) {
        this.fieldName = fieldName;
        this.values = values;
        this.operator = "=";
    }

    /**
     * A shortcut for a condition on the Customer_ID column with the single given value.
     */
    public FilterStatement$Statement(String customerId) {
        this.fieldName = "Customer_ID";
        ArrayList values = new ArrayList(1);
        values.add(customerId);
        this.values = values;
        this.operator = "=";
    }

    /**
     * Reads in the same order that writeToParcel writes: the name, then the value list, then the
     * operator.
     */
    public FilterStatement$Statement(Parcel in) {
        fieldName = in.readString();
        values = new ArrayList();
        in.readStringList(values);
        operator = in.readString();
    }

    public static final Creator<FilterStatement$Statement> CREATOR = new ParcelableFactory(10);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fieldName);
        dest.writeStringList(this.values);
        dest.writeString(this.operator);
    }
}
