/*
 * Petition document for an additional account, reported with document type "AdditionalAcc". The
 * constructor loads its metadata and seeds text fields and an empty attachment list. setFieldValue
 * falls back to storing the value directly in the metadata field when the base setter returns
 * false. appendCommonFields writes a fixed list of fields as "p"-prefixed XML text elements,
 * followed by the attachments.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory;
import app.util.FormUtils;

public class IssueAdditionalAccountPetition extends BaseDocument {
	public static final Parcelable.Creator<IssueAdditionalAccountPetition> CREATOR = new ParcelableFactory(20);

	public IssueAdditionalAccountPetition() {
		super();
		loadMetadata("IssueAdditionalAccountPetition");
		setFieldValue("", "AttachmentsByClient");
		setFieldValue("", "AgreementTerms");
		setFieldValue("", "Comment");
		setFieldValue("", "CommentAllowed");
		setFieldValue("", "Condition");
		setFieldValue(new ArrayList<>(), "Attachments");
	}

	@Override
	public final String getDocumentType() {
		return "AdditionalAcc";
	}

	@Override
	public final boolean setFieldValue(Object value, String fieldName) {
		boolean result = super.setFieldValue(value, fieldName);
		if (!result) {
			BaseAbstractField f = getMetaField(fieldName);
			if (f == null) {
				return false;
			}
			f.value = value;
			return true;
		}
		return true;
	}

	@Override
	public final int getIntValue(String fieldName) {
		BaseMetaField f = getMetaField(fieldName);
		return f != null ? f.getIntegerOrDefault(0) : super.getIntValue(fieldName);
	}

	@Override
	public final Long getLongValue(String fieldName) {
		BaseAbstractField f = getMetaField(fieldName);
		return f != null ?
			FormUtils.objectToLongOrDefault(f.value, null) :
			super.getLongValue(fieldName);
	}

	@Override
	public final String getStringValue(String fieldName) {
		BaseAbstractField f = getMetaField(fieldName);
		return f != null ? FormUtils.toStringOrDefault(f.value, "") : "";
	}

	@Override
	public final void appendCommonFields(
		String namespace, Document document, Element parentNode
	) throws Exception {
		super.appendCommonFields("p", document, parentNode);
		// Each name below is written even if its field is missing from the metadata, as an empty
		// element, because getStringValue returns "" for it.
		appendTextField(document, parentNode, "CustomerBankRecordID");
		appendTextField(document, parentNode, "BranchBankRecordID");
		appendTextField(document, parentNode, "AgreementContent");
		appendTextField(document, parentNode, "AgreementTerms");
		appendTextField(document, parentNode, "AgreementType");
		appendTextField(document, parentNode, "AttachmentsByClient");
		appendTextField(document, parentNode, "BIC");
		appendTextField(document, parentNode, "BranchName");
		appendTextField(document, parentNode, "Comment");
		appendTextField(document, parentNode, "CommentAllowed");
		appendTextField(document, parentNode, "ContactPersonName");
		appendTextField(document, parentNode, "ContactPersonPhone");
		appendTextField(document, parentNode, "IDType");
		appendTextField(document, parentNode, "ISOCode");
		appendTextField(document, parentNode, "NameCurr");
		appendTextField(document, parentNode, "TypeAcc");
		// The Attachments field must exist in the metadata, or reading .value throws
		// NullPointerException; the raw List cast accepts any list type.
		appendAttachments(
			document, parentNode,
			(List) getMetaField("Attachments").value
		);
	}

	/**
	 * Appends one "p"-prefixed element named after the field, with its text from getStringValue,
	 * so a null or missing value gives an empty element.
	 */
	public final void appendTextField(
		Document document, Element parentNode, String fieldName
	) throws Exception {
		parentNode.appendChild(
			createXmlElement(
				document,
				fieldName,
				getStringValue(fieldName),
				"p"
			)
		);
	}

	@Override
	public final String getTypeName() {
		throw null;
	}

	public IssueAdditionalAccountPetition(Parcel in) {
		super(in);
	}
}
