/*
 * A cashier record for acquiring documents. The no-argument constructor loads the
 * "AcquiringCashier" metadata and seeds six string fields with empty strings, and appendField
 * writes one field as an XML element, passing "field" as createXmlElement's last argument.
 * setFieldValue works as in Acquiring: a meta field is written only when the base class declines
 * the value.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.util.FormUtils;

public class AcquiringCashier extends BaseStructure
{
	public static final Parcelable.Creator<AcquiringCashier> CREATOR = new StructureParcelCreator(9);

	// Универсальные методы доступа к полям документа по шаблону ACQUIRING
	@Override
	public final boolean setFieldValue(Object obj, String s)
	{
		boolean handled = super.setFieldValue(obj, s);
		if (!handled)
		{
			BaseAbstractField baseabstractfield = getMetaField(s);
			if(baseabstractfield == null)
				return false;
			baseabstractfield.value = obj;
			return true;
		} else
		{
			return false;
		}
	}

	public AcquiringCashier()
	{
		super();
		loadMetadata("AcquiringCashier");
		setFieldValue("", "CashierId");
		setFieldValue("", "Name");
		setFieldValue("", "Surname");
		setFieldValue("", "SecondName");
		setFieldValue("", "Email");
		setFieldValue("", "Phone");
    }

	public final void appendField(Document document, Element element, String s) throws Exception
	{
		// A field that is missing from the metadata is written with an empty string.
		element.appendChild(createXmlElement(document, s, getStringField(s), "field"));
	}

	public final String getStringField(String s)
	{
		BaseAbstractField baseabstractfield = getMetaField(s);
		if(baseabstractfield != null)
			return FormUtils.toStringOrDefault(baseabstractfield.value, "");
		else
			return "";
	}

	@Override
	public final String getTypeName()
	{
		throw null;
	}

	public AcquiringCashier(int i)
	{
	}

	public AcquiringCashier(Parcel parcel)
	{
		super(parcel);
	}

}
