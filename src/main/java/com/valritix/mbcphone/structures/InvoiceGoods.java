/*
 * Invoice product row held as metadata fields of type "InvoiceGoods". Only the no-argument
 * constructor sets defaults; the Parcel and copy constructors leave setup to BaseStructure.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory;

public class InvoiceGoods extends BaseStructure {
	public static final Parcelable.Creator<InvoiceGoods> CREATOR = new ParcelableFactory(18);

	public InvoiceGoods() {
		super();
		loadMetadata("InvoiceGoods");
		setFieldValue("", "TableRecordID");
		setFieldValue("", "Name");
		setFieldValue(0d, "Price");
		// Seeded as the int 0, while Invoice reads Amount back through getDoubleOrDefault.
		setFieldValue(0, "Amount");
		setFieldValue("", "Units");
		setFieldValue("", "NdsType");
		setFieldValue(0d, "Nds");
		setFieldValue(0d, "Sum");
	}

	public InvoiceGoods(Parcel in) {
		super(in);
	}

	public InvoiceGoods(BaseStructure src) {
		super(src);
	}
}
