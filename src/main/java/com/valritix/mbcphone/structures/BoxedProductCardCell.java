/*
 * Holds one cell of a boxed product card: its ids, name, number, product and allowed products.
 * setStringValue and setIntValue keep the five string fields and the cell number in typed fields
 * only, while other names, including AllowedProducts, go to metadata entries loaded for
 * "BoxedProductCardCell". getStringValue routes the same five names to the typed fields, so reads
 * match writes.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.FormUtils;

import java.util.ArrayList;

public class BoxedProductCardCell extends BaseStructure {
    public String cellId;
    public String cellInnerId;
    public int cellNumber;
    public String cellName;
    public String productInnerId;
    public String productName;
    @SuppressWarnings("rawtypes")
    public ArrayList allowedProducts;

    /**
     * Starts from the metadata value as text, "" when there is none, but the five named fields
     * return their typed field instead, which can be null; "CellNumber" is not among them and
     * comes from metadata.
     */
    public final String getStringValue(String fieldName) {
        BaseMetaField f = getMetaField(fieldName);
        String val = "";
        if (f != null) {
            val = FormUtils.toStringOrDefault(f.value, "");
        }
        if ("CellId".equalsIgnoreCase(fieldName)) {
            val = this.cellId;
        } else if ("CellInnerId".equalsIgnoreCase(fieldName)) {
            val = this.cellInnerId;
        } else if ("CellName".equalsIgnoreCase(fieldName)) {
            val = this.cellName;
        } else if ("ProductInnerId".equalsIgnoreCase(fieldName)) {
            val = this.productInnerId;
        } else if ("ProductName".equalsIgnoreCase(fieldName)) {
            val = this.productName;
        }
        return val;
    }

    /**
     * The named fields are set without touching metadata; any other name goes through
     * setFieldValue.
     */
    public final void setStringValue(String fieldName, String value) {
        if ("CellId".equalsIgnoreCase(fieldName)) {
            this.cellId = value;
        } else if ("CellInnerId".equalsIgnoreCase(fieldName)) {
            this.cellInnerId = value;
        } else if ("CellName".equalsIgnoreCase(fieldName)) {
            this.cellName = value;
        } else if ("ProductInnerId".equalsIgnoreCase(fieldName)) {
            this.productInnerId = value;
        } else if ("ProductName".equalsIgnoreCase(fieldName)) {
            this.productName = value;
        } else {
            setFieldValue(value, fieldName);
        }
    }

    public final void setIntValue(int value, String fieldName) {
        if ("CellNumber".equalsIgnoreCase(fieldName)) {
            this.cellNumber = value;
        } else {
            setFieldValue(value, fieldName);
        }
    }

    @Override
    public final boolean setFieldValue(Object obj, String name) {
        // Returns true only when this override stores the value; names the base class handles (ID,
        // Version, both timestamps) give false. Otherwise the raw obj replaces whatever converted
        // value the base stored in f.value.
        if (!super.setFieldValue(obj, name)) {
            BaseMetaField f = getMetaField(name);
            if (f == null) {
                return false;
            }
            if ("AllowedProducts".equalsIgnoreCase(name)) {
                this.allowedProducts = (ArrayList)obj;
            }
            f.value = obj;
            return true;
        }
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // After the base data, the six cell fields and the allowed-products list are written in
        // this order.
        super.writeToParcel(out, flags);
        out.writeString(this.cellId);
        out.writeString(this.cellInnerId);
        out.writeString(this.cellName);
        out.writeInt(this.cellNumber);
        out.writeString(this.productInnerId);
        out.writeString(this.productName);
        out.writeList(this.allowedProducts);
    }

    @Override
    public final String getTypeName() {
        throw null;
    }

    public BoxedProductCardCell() {
        // Metadata is loaded first: without an AllowedProducts entry, setFieldValue returns false
        // before assigning allowedProducts, which would leave it null.
        loadMetadata("BoxedProductCardCell");
        setStringValue("CellId", "");
        setStringValue("CellInnerId", "");
        setStringValue("CellName", "");
        setIntValue(0, "CellNumber");
        setStringValue("ProductInnerId", "");
        setStringValue("ProductName", "");
        setFieldValue(new ArrayList(), "AllowedProducts");
    }

    // Creates a cell without loading metadata or default values.
    public BoxedProductCardCell(int i) {}

    public BoxedProductCardCell(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BoxedProductCardCell> CREATOR = new StructureParcelCreator(24);
}
