/*
 * Named, typed value holder that serves as the base for metadata fields; fieldType decides how
 * value is read and how it travels through a Parcel. The numeric getters convert value using a
 * fallback. The Parcel constructor reads back what writeToParcel wrote, switching on the same
 * type.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.model.ValueType;
import app.util.FormUtils;

public class BaseAbstractField implements Parcelable {

    public String fieldName;
    public ValueType fieldType;
    public Object value;

    public BaseAbstractField()
    {
    }

    /**
     * A null default becomes 0.0, so objectToDouble is always given a non-null fallback.
     */
    public final Double getDoubleOrDefault(Double defVal) {
        Double fallback;
        if(defVal != null) {
            fallback = defVal;
        } else {
            fallback = 0.0d;
        }
        return FormUtils.objectToDouble(value, fallback);
    }

    /**
     * Same pattern, with 0 as the fallback when defVal is null.
     */
    public final Integer getIntegerOrDefault(Integer defVal) {
        Integer fallback;
        if(defVal != null) {
            fallback = defVal;
        } else {
            fallback = 0;
        }
        return FormUtils.objectToIntOrDefault(value, fallback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A non-empty list is written as the class name of its first element followed by the list, so
     * the reader can find a class loader. An empty or null list writes only an empty name, and
     * other types go through writeValue.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldName);
        dest.writeSerializable(fieldType);
        if (fieldType == ValueType.LIST) {
            if (value != null && ((List) value).size() > 0) {
                dest.writeString(((List) value).get(0).getClass().getName());
                dest.writeList((List)value);
            } else {
                dest.writeString("");
            }
        } else {
            dest.writeValue(value);
        }
    }

    public BaseAbstractField(Parcel in) {
        fieldName = in.readString();
        fieldType = (ValueType) in.readSerializable();
        String listType;
        // For LIST, an empty name or a class that cannot be found leaves value null, which is then
        // replaced by a new empty ArrayList.
        switch (fieldType) {
            case LIST:
                listType = in.readString();
                if (listType != null && listType.length() > 0) {
                    Class c = null;
                    try {
                        c = Class.forName(listType);
                    } catch (ClassNotFoundException e) {
                    }
                    value = (c != null) ? in.readArrayList(c.getClassLoader()) : null;
                }
                if (value == null) {
                    value = new ArrayList();
                }
                break;
            case LONG:
                value = in.readValue(Long.class.getClassLoader());
                break;
            case INTEGER:
                value = in.readValue(Integer.class.getClassLoader());
                break;
            case DOUBLE:
                value = in.readValue(Double.class.getClassLoader());
                break;
            case STRING:
                value = in.readValue(String.class.getClassLoader());
                break;
        }
    }

    public static final Parcelable.Creator<BaseAbstractField> CREATOR = new StructureParcelCreator(16);

}
