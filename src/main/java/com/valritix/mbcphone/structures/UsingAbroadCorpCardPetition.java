/*
 * Petition to use a corporate card abroad, extending CorpCardPetition with usage type, country
 * code and name, a selective-use flag and a from/to date range, all kept through the inherited
 * field accessors. When the XML is built, these fields are added as child elements after the
 * common fields the parent writes. The no-argument constructor sets defaults, while the Parcel
 * constructor leaves all reading to the superclass.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import model.ParcelableFactory3;

/**
 * Заявление на использование корпоративной карты за рубежом
 */
public class UsingAbroadCorpCardPetition extends CorpCardPetition {

	public UsingAbroadCorpCardPetition()
	{
		super();
		
		// Each extra field gets a value before serialization: empty strings for the text fields, 0
		// for the selective flag and null for both dates.
		setFieldValue("", "UsingAbroadType");
		setFieldValue("", "CountryCode");
		setFieldValue("", "CountryName");
		setFieldValue(0,  "UsingSelectively");
		setFieldValue(null, "FromDate");
		setFieldValue(null, "ToDate");
	}
	
    public UsingAbroadCorpCardPetition(Parcel parcel)
    {
        super(parcel);
    }
    
    @Override
    public final String getDocumentType() {
    	return "CorpCardAbroadOperReq";
    }

    @Override
    public final String getTypeName() {
    	return "UsingAbroadCorpCardPetition";
    }
        
    @Override
    public final void appendCommonFields(String commonKey, Document doc,	Element parent) throws Exception
    {
        // The commonKey argument is not used; the parent always gets "p", the same key given to
        // every element added below.
        super.appendCommonFields("p", doc, parent);
        parent.appendChild(createXmlElement(doc, "UsingAbroadType", getStringValue("UsingAbroadType"), "p"));
        parent.appendChild(createXmlElement(doc, "CountryCode", getStringValue("CountryCode"), "p"));
        parent.appendChild(createXmlElement(doc, "CountryName", getStringValue("CountryName"), "p"));
        
        // Dates are nullable Long values, so a null date, the constructor default, becomes empty
        // element text, while a set value is written as decimal digits, for example 1500 becomes
        // "1500".
        Long fromDate = getLongValue("FromDate");
        Long toDate = getLongValue("ToDate");
        parent.appendChild(createXmlElement(doc, "FromDate", fromDate != null ? String.valueOf(fromDate) : "", "p")); 
        parent.appendChild(createXmlElement(doc, "ToDate", toDate != null ? String.valueOf(toDate) : "", "p"));
        // The int flag is written as its decimal text, so the default 0 becomes "0".
        parent.appendChild(createXmlElement(doc, "UsingSelectively", String.valueOf(getIntValue("UsingSelectively")), "p"));
    }

    /**
     * Поддержка механизма Parcelable
     */
    public static final Parcelable.Creator<UsingAbroadCorpCardPetition> CREATOR = new ParcelableFactory3(2);
}
