/*
 * A bank-reference request document whose values live in metadata fields loaded under the name
 * "ReferencePetition". The no-argument constructor loads that metadata and seeds starting values.
 * appendCommonFields serializes the values as XML elements in a fixed order. It reads them through
 * the overridden getters, which turn absent or null fields into empty text, null or 0. An accounts
 * list and the AddParams custom fields are appended last.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory2;
import app.util.FormUtils;

public class ReferencePetition extends BaseDocument {

	public static final Parcelable.Creator<ReferencePetition> CREATOR = new ParcelableFactory2(5);

	@Override
	public void appendCommonFields(String prefix, Document doc, Element root) throws Exception {
		// The prefix argument is not used. The base fields and every element below are written
		// with "p".
		super.appendCommonFields("p", doc, root);

		appendStringElement(doc, root, "CustomerBankRecordID");
		appendStringElement(doc, root, "BranchBankRecordID");
		appendStringElement(doc, root, "BranchName");
		appendStringElement(doc, root, "BranchBIC");
		appendStringElement(doc, root, "ReferenceTypeName");
		appendStringElement(doc, root, "ReferenceTypeID");
		// InArchive is written as decimal text, so its seeded 0 becomes "0".
		root.appendChild(createXmlElement(doc, "InArchive", String.valueOf(getIntValue("InArchive")), "p"));
		appendStringElement(doc, root, "ReferenceDesc");
		appendStringElement(doc, root, "DeliveryTime");
		appendStringElement(doc, root, "Price");
		appendStringElement(doc, root, "AdditionalInfo");
		appendStringElement(doc, root, "DeliveryId");
		appendStringElement(doc, root, "DeliveryName");
		// For these three Long fields, a null value produces an empty element rather than the text
		// "null".
		appendLongElement(doc, root, "PeriodFrom");
		appendLongElement(doc, root, "PeriodTo");
		appendLongElement(doc, root, "OperationDate");
		appendStringElement(doc, root, "DeliveryBranchName");
		appendStringElement(doc, root, "DeliveryAddress");

		// Each account becomes an account element with attribute a, collected under a single
		// accounts element. That element is attached to the document's top element, not to root.
		// Nothing is added when the list is null or empty.
		final List<String> accounts = (List<String>) getMetaField("Accounts").value;
		if (accounts != null && !accounts.isEmpty()) {
			final Element accountsTag = doc.createElement("accounts");
			for (final String acc : accounts) {
				final Element accountTag = doc.createElement("account");
				accountTag.setAttribute("a", acc);
				accountsTag.appendChild(accountTag);
			}
			doc.getDocumentElement().appendChild(accountsTag);
		}

		appendCustomFields((List<CustomField>) getMetaField("AddParams").value, doc);
	}

	/**
	 * Создает узел для xml по имени поля в структуре класса
	 *
	 * @param doc Документ в который добавляется узел
	 * @param fieldName Имя поля в структуре
	 */
	public void appendStringElement(Document doc, Element root, String fieldName) throws Exception {
		// A field missing from metadata yields "", so the element is still written, with empty
		// text.
		final String value = getStringValue(fieldName);
		final Element element = createXmlElement(doc, fieldName, value, "p");
		root.appendChild(element);
	}

	/**
	 * Converts a Long field to text, so 42 becomes "42" and null becomes "", then appends it as a
	 * "p" element under root.
	 */
	public void appendLongElement(Document doc, Element root, String fieldName) throws Exception {
		final Long value = getLongValue(fieldName);
		final String stringValue = value != null ? value.toString() : "";
		final Element element = createXmlElement(doc, fieldName, stringValue, "p");
		root.appendChild(element);
	}

	@Override
	public String getDocumentType() {
		return "ReferenceRequest";
	}

	@Override
	public String getTypeName() {
		throw null;
	}

	public ReferencePetition() {
		super();
		// The metadata is loaded first, then each field gets a starting value: empty strings, 0
		// for InArchive, null Longs for the three dates and an empty list for Attachments.
		loadMetadata("ReferencePetition");

		setFieldValue("", "BranchName");
		setFieldValue("", "BranchBIC");
		setFieldValue("", "ReferenceTypeName");
		setFieldValue("", "ReferenceTypeID");
		setFieldValue(0, "InArchive");
		setFieldValue("", "ReferenceDesc");
		setFieldValue("", "DeliveryTime");
		setFieldValue("", "Price");
		setFieldValue("", "AdditionalInfo");
		setFieldValue("", "DeliveryId");
		setFieldValue("", "DeliveryName");
		// The typed null local makes these calls resolve to the overload that accepts a Long,
		// which a bare null literal might not do.
		final Long nullLong = null;
		setFieldValue(nullLong, "PeriodFrom");
		setFieldValue(nullLong, "PeriodTo");
		setFieldValue(nullLong, "OperationDate");
		setFieldValue("", "Executor");
		setFieldValue("", "DeliveryBranchName");
		setFieldValue("", "DeliveryAddress");
		setFieldValue(new ArrayList<String>(), "Attachments");
	}

	@Override
	public String getStringValue(String fieldName) {
		final BaseAbstractField f = getMetaField(fieldName);
		// Both an absent field and a null value come back as "". Any other value is converted by
		// FormUtils.
		return f != null ? FormUtils.toStringOrDefault(f.value, "") : "";
	}

	@Override
	public Long getLongValue(String fieldName) {
		final BaseAbstractField f = getMetaField(fieldName);
		// For a present field, a value that cannot be read as a Long gives null. Only an absent
		// field falls back to the base lookup.
		return f != null ? FormUtils.objectToLongOrDefault(f.value, null) : super.getLongValue(fieldName);
	}

	@Override
	public int getIntValue(String fieldName) {
		final BaseMetaField f = getMetaField(fieldName);
		// A present field yields its integer or 0. An absent one is left to the base class.
		return f != null ? f.getIntegerOrDefault(0) : super.getIntValue(fieldName);
	}

	public ReferencePetition(final BaseDocument doc) {
		// Only the base copy runs here. No metadata is loaded and no defaults are seeded.
		super(doc);
	}

	public ReferencePetition(final Parcel in) {
		super(in);
	}
}
