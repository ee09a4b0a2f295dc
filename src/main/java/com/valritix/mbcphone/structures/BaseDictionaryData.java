/*
 * Base for dictionary rows and documents. It adds the BankRecordID to BaseStructure and supplies
 * the typed getters, setters and flags that generic code calls by column name. A setter that owns
 * a field updates both the Java field and the matching metadata value through setFieldValue.
 * Subclasses override these hooks for their own columns, while the defaults here cover only ID,
 * the two timestamps and BankRecordID. Both toContentValues2 and the Parcel methods run the
 * BaseStructure step first and then add BankRecordID.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.DictionaryRegistry;
import app.model.NamedList;

public class BaseDictionaryData extends BaseStructure {

    //Номер документа в аналитике
    public String bankRecordId;

    //конструктор по умолчанию
    public BaseDictionaryData() {
        //  установка начальных значений
        bankRecordId = "";
    }

    /**
     * Wraps the given rows in a NamedList named after the dictionary. Null docs yields an empty
     * list, not null.
     */
    public static NamedList toQueryResult(DictionaryRegistry meta, List docs) {
        NamedList queryResult = new NamedList(meta.dictionaryName);
        if (docs != null) queryResult.items.addAll(docs);
        return queryResult;
    }


    /**
     * There are no double columns at this level, so the call does nothing.
     */
    public void setDoubleField(String fieldName, Double value) {
    }

    /**
     * Only ID is recognised, ignoring case; any other name is ignored.
     */
    public void setIntegerField(String fieldName, Integer value) {
        if ("ID".equalsIgnoreCase(fieldName)) setId(value);
    }

    public void setLongField(String fieldName, Long value) {
        // Both the plain field and the metadata value are updated so the two stay in step. Rows of
        // the dictionaries that store no dates (CorpCard, OccDealType, ...) read them as null: 0.
        if ("DateTimeCreate".equalsIgnoreCase(fieldName)) {
            dateTimeCreate = value == null ? 0L : value;
            // The metadata receives the raw value, so it keeps null while the Java field holds 0.
            setFieldValue(value, "DateTimeCreate");
        } else if ("DateTimeLastUpdate".equalsIgnoreCase(fieldName)) {
            dateTimeLastUpdate = value == null ? 0L : value;
            setFieldValue(value, "DateTimeLastUpdate");
        }
    }

    /**
     * Only BankRecordID is recognised, ignoring case.
     */
    public void setStringField(String fieldName, String value) {
        if ("BankRecordID".equalsIgnoreCase(fieldName)) setBankRecordId(value);
    }

    //установить значение поля по имени
    @Override
    public boolean setFieldValue(Object value, String fieldName) {
        // The parent gets the first chance. Only when it declines and a metadata field with this
        // name exists is BankRecordID taken here, matched exactly; any other name reports false.
        boolean ret = super.setFieldValue(value, fieldName);
        if (ret) return ret;
        BaseAbstractField mf = this.getMetaField(fieldName);
        if (mf == null) return false;
        switch (fieldName) {
            case "BankRecordID":
                // Takes the value passed in. The value must be a
                // String.
                bankRecordId = (String) value;
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    //Номер документа в аналитике
    public String getBankRecordId() {
        return bankRecordId;
    }

    /**
     * Sets the field, then routes the same value through setFieldValue so the metadata follows
     * when present; the switch there assigns the field again with the same value.
     */
    public final void setBankRecordId(String bankRecordId) {
        this.bankRecordId = bankRecordId;
        setFieldValue(bankRecordId, "BankRecordID");
    }

    /**
     * Fills contentValues through toContentValues and adds BankRecordID; the subclasses in this
     * document that call it then add or remove their own columns.
     */
    public ContentValues toContentValues2() {
        toContentValues();
        contentValues.put("BankRecordID", getBankRecordId());
        return contentValues;
    }

    /**
     * Функция для построения поисковых запросов - формирует эскиз строки, с уточнением целевых колонок
     *
     * @param cols список колонок получателей
     * @return HashMap эскиза строки
     */
    public HashMap buildFieldMap(ArrayList cols) {
        // Base rows offer no search columns, and null means that no column applies.
        return null;
    }

    /**
     * ID gets flag 1, the two timestamps get 5 and every other name gets 3, with names compared
     * ignoring case.
     */
    public int getFieldFlags(String fieldName) {
        if ("ID".equalsIgnoreCase(fieldName)) {
            return 1;
        }
        if ("DateTimeCreate".equalsIgnoreCase(fieldName) || "DateTimeLastUpdate".equalsIgnoreCase(fieldName)) {
            return 5;
        }
        return 3;
    }

    /**
     * Only ID maps to a value; any other name yields 0.
     */
    public int getIntValue(String fieldName) {
        if ("ID".equalsIgnoreCase(fieldName)) {
            return documentId;
        }
        return 0;
    }

    /**
     * Unknown names give null here, unlike getIntValue, which gives 0.
     */
    public Long getLongValue(String fieldName) {
        if ("ID".equalsIgnoreCase(fieldName)) {
            return (long) documentId;
        } else if ("DateTimeCreate".equalsIgnoreCase(fieldName)) {
            return dateTimeCreate;
        } else if ("DateTimeLastUpdate".equalsIgnoreCase(fieldName)) {
            return dateTimeLastUpdate;
        }
        return null;
    }

    /**
     * Unknown names give an empty string.
     */
    public String getStringValue(String fieldName) {
        if ("BankRecordID".equalsIgnoreCase(fieldName)) {
            return getBankRecordId();
        }
        return "";
    }

    //---------------------- parcelable section ---------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BankRecordID follows BaseStructure's data, and the Parcel constructor reads it from the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(bankRecordId);
    }

    public BaseDictionaryData(Parcel in) {
        super(in);
        this.bankRecordId = "";
        this.bankRecordId = in.readString();
    }

    public static final Parcelable.Creator<BaseDictionaryData> CREATOR = new StructureParcelCreator(17);

    //---------------------- copy constructor ---------------------
    public BaseDictionaryData(BaseStructure doc) {
        // Only the BaseStructure part is copied. bankRecordId is not assigned here, so it stays
        // null unless a subclass or the caller sets it.
        super(doc);
    }
}
