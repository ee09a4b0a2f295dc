/*
 * A request document for reissuing a PC key, whose values live in metadata loaded under
 * "ReissuePCKeyPetition". The constructor seeds starting values. appendCommonFields writes the
 * customer record, the key's identifiers, name, type, fingerprint flag, expiration and KeyId as
 * "p" elements in that order. The overridden getters turn absent or null values into "", null or 0
 * before they reach the XML.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory2;
import app.util.FormUtils;

public class ReissuePCKeyPetition extends BaseDocument {

	public static final Parcelable.Creator<ReissuePCKeyPetition> CREATOR = new ParcelableFactory2(7);

	@Override
	public void appendCommonFields(final String prefix, final Document doc, final Element root) throws Exception {
		// The prefix argument is ignored; "p" goes to the base and to every element below.
		super.appendCommonFields("p", doc, root);

		appendStringElement(doc, root, "CustomerBankRecordID");
		appendStringElement(doc, root, "PCKeyId");
		appendStringElement(doc, root, "PCKeyUserId");
		appendStringElement(doc, root, "PCKeyName");
		// PCKeyType and IsWithFingerPrint are written as decimal text, so 0 becomes "0".
		root.appendChild(createXmlElement(doc, "PCKeyType", Integer.toString(getIntValue("PCKeyType")), "p"));
		appendStringElement(doc, root, "PCKeyTypeName");
		root.appendChild(createXmlElement(doc, "IsWithFingerPrint", Integer.toString(getIntValue("IsWithFingerPrint")), "p"));
		final Long pcKeyExpirationDate = getLongValue("PCKeyExpirationDate");
		// A null expiration produces an empty element instead of the text "null".
		root.appendChild(createXmlElement(doc, "PCKeyExpirationDate", pcKeyExpirationDate != null ? pcKeyExpirationDate.toString() : "", "p"));
		appendStringElement(doc, root, "KeyId");
	}

	public void appendStringElement(final Document doc, final Element root, final String fieldName) throws Exception {
		// A missing field gives "", so the element is always written.
		final String value = getStringValue(fieldName);
		final Element element = createXmlElement(doc, fieldName, value, "p");
		root.appendChild(element);
	}

	@Override
	public String getDocumentType() {
		return "RegenReqPcKey";
	}

	@Override
	public String getTypeName() {
		throw null;
	}

	public ReissuePCKeyPetition() {
		super();
		// The metadata is loaded before any seeding. PCKeyType and PCKeyExpirationDate get no
		// starting value here, so the getters cover them when they are unset.
		loadMetadata("ReissuePCKeyPetition");

		setFieldValue("", "PCKeyId");
		setFieldValue("", "PCKeyUserId");
		setFieldValue("", "PCKeyName");
		setFieldValue("", "PCKeyTypeName");
		setFieldValue(0, "IsWithFingerPrint");
		setFieldValue("", "IsWithFingerPrintText");
		setFieldValue("", "PCKeyExpirationDateText");
		setFieldValue("", "KeyId");
	}

	@Override
	public String getStringValue(final String fieldName) {
		final BaseAbstractField f = getMetaField(fieldName);
		// An absent field and a null value both yield "".
		return f != null ? FormUtils.toStringOrDefault(f.value, "") : "";
	}

	@Override
	public Long getLongValue(final String fieldName) {
		final BaseAbstractField f = getMetaField(fieldName);
		// A present but unconvertible value gives null. Only an absent field falls back to the
		// base class.
		return f != null ? FormUtils.objectToLongOrDefault(f.value, null) : super.getLongValue(fieldName);
	}

	@Override
	public int getIntValue(final String fieldName) {
		final BaseMetaField f = getMetaField(fieldName);
		// A present field gives its integer or 0. An absent field is left to the base class.
		return f != null ? f.getIntegerOrDefault(0) : super.getIntValue(fieldName);
	}

	public ReissuePCKeyPetition(final Parcel in) {
		super(in);
	}
}
