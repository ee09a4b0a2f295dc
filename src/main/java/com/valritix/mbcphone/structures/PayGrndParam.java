/*
 * Maps named dictionary columns onto the PayGrndParam fields and back out again. Three long
 * columns arrive through setLongField and are the ones getFieldFlags marks, two string columns
 * arrive through setStringField, and unmatched names go to BaseDictionaryData. toContentValues2
 * writes all of them plus the inherited bankRecordId for storage, and buildFieldMap exposes only
 * the two string columns.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PayGrndParam extends BaseDictionaryData
{
    public String payGrndParam;

    public String payGrndComment;

    public long docDateParam;

    public long docNumParam;
    
    public long taxPeriodDataType;

    @Override
    public final int getFieldFlags(String fieldName)
    {
        int fieldFlags = super.getFieldFlags(fieldName);

        // Only the three long columns are flagged, with 1 replacing the inherited flags; names
        // match without regard to case.
        if ("DocDateParamNull".equalsIgnoreCase(fieldName) || "DocNumParamNull".equalsIgnoreCase(fieldName)
           || "TaxPeriodDataType".equalsIgnoreCase(fieldName) )
        {
            fieldFlags = 1;
        }

        return fieldFlags;
    }

    @Override
    public final void setLongField(String fieldName, Long value)
    {
        // The "DocDateParamNull" and "DocNumParamNull" columns are stored in docDateParam and
        // docNumParam; the Long is unboxed, so a null value throws NullPointerException instead of
        // being stored.
        if ("DocDateParamNull".equalsIgnoreCase(fieldName))
        {
            this.docDateParam = value;
        }
        else if ("DocNumParamNull".equalsIgnoreCase(fieldName))
        {
            this.docNumParam = value;
        }
        else if ("TaxPeriodDataType".equalsIgnoreCase(fieldName))
        {
            this.taxPeriodDataType = value;
        }
        else
        {
            super.setLongField(fieldName, value);
        }
    }

    @Override
    public final void setStringField(String fieldName, String value)
    {
        if ("PayGrndComment".equalsIgnoreCase(fieldName))
        {
            this.payGrndComment = value;
        }
        else if ("PayGrndParam".equalsIgnoreCase(fieldName))
        {
            this.payGrndParam = value;
        }
        else
        {
            super.setStringField(fieldName, value);
        }
    }


    @Override
    public final ContentValues toContentValues2()
    {
        // The base call runs first, then ID is removed and BankRecordID plus the five fields here
        // are put, overwriting any column of the same name the base had added.
        super.toContentValues2();

        contentValues.remove("ID");

        contentValues.put("BankRecordID", this.bankRecordId);
        contentValues.put("DocDateParamNull", this.docDateParam);
        contentValues.put("DocNumParamNull", this.docNumParam);
        contentValues.put("PayGrndComment", this.payGrndComment);
        contentValues.put("PayGrndParam", this.payGrndParam);
        contentValues.put("TaxPeriodDataType", this.taxPeriodDataType);

        return contentValues;
    }


    @Override
    public final HashMap buildFieldMap(ArrayList list)
    {
        HashMap map = new HashMap();
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            DictionaryField dictionaryField = (DictionaryField) iter.next();
            // Only PayGrndParam and PayGrndComment are exported, under canonical keys whatever
            // case was requested; a repeated request overwrites the same key.
            if (dictionaryField.fieldName.equalsIgnoreCase("PayGrndParam"))
            {
                map.put("PayGrndParam", this.payGrndParam);
            }
            else if (dictionaryField.fieldName.equalsIgnoreCase("PayGrndComment"))
            {
                map.put("PayGrndComment", this.payGrndComment);
            }
        }

        // An empty result is returned as null, e.g. a request listing only "TaxPeriodDataType"
        // yields null.
        return map.size() > 0 ? map : null;
    }
}
