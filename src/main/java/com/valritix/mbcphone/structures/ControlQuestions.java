/*
 * Holds one control question's text and maps it to and from named loader values, a ContentValues
 * row and a parcel. Question is matched ignoring case, Version goes to setVersion, and every other
 * name goes to the base class. buildFieldMap returns the question only when the criteria name it.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.StructureCreator;

public class ControlQuestions extends BaseDictionaryData {
    public String question;

    @Override
    public void setStringField(String fieldName, String value) {
        if ("Question".equalsIgnoreCase(fieldName)) {
            question = value;
        } else if ("Version".equalsIgnoreCase(fieldName)) {
            setVersion(value);
        } else {
            super.setStringField(fieldName, value);
        }
    }

    @Override
    public ContentValues toContentValues2() {
        super.toContentValues2();
        // Only ID is removed, so any other keys the base call put remain in the row.
        contentValues.remove("ID");
        contentValues.put("Question", question);
        return contentValues;
    }

    @Override
    public HashMap buildFieldMap(ArrayList structureCriterion) {
        HashMap map = new HashMap();
        for (DictionaryField field: (ArrayList<DictionaryField>) structureCriterion) {
            if (field.fieldName.equalsIgnoreCase("Question"))
                map.put("Question", question);
        }
        // Returns null, not an empty map, when no criterion names Question, including when the
        // list is empty.
        return (map.size() > 0) ? map : null;
    }

    public static final Parcelable.Creator<ControlQuestions> CREATOR = new StructureCreator(3);

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The question is written after the base data, and a reader must take the values in the
        // same order.
        super.writeToParcel(parcel, flags);
        parcel.writeString(question);
    }

    public ControlQuestions(Parcel parcel) {
        super(parcel);
    }

    public ControlQuestions() {
        // The question starts as an empty string rather than null.
        question = "";
    }

}
