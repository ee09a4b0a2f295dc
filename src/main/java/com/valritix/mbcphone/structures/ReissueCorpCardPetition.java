/*
 * Adds corporate-card reissue data to the base card petition: the reason, the new holder and
 * embossed names, and the delivery details. The constructor seeds these fields after the base
 * constructor runs. appendCommonFields writes the base elements first, then these groups in order,
 * always with prefix "p".
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory2;

public class ReissueCorpCardPetition extends CorpCardPetition {

	public static final Parcelable.Creator<ReissueCorpCardPetition> CREATOR = new ParcelableFactory2(6);

	@Override
	public void appendCommonFields(final String prefix, final Document doc, final Element root) throws Exception {
		// The prefix parameter is ignored, and "p" is passed to the base and used for every
		// element added here.
		super.appendCommonFields("p", doc, root);

		// Причина перевыпуска
		root.appendChild(createXmlElement(doc, "ReasonId", getStringValue("ReasonId"), "p"));
		root.appendChild(createXmlElement(doc, "ReasonText", getStringValue("ReasonText"), "p"));
		root.appendChild(createXmlElement(doc, "ReasonFullText", getStringValue("ReasonFullText"), "p"));
		// AnotherReason is written as integer text, so its seeded 0 becomes "0".
		root.appendChild(createXmlElement(doc, "AnotherReason", String.valueOf(getIntValue("AnotherReason")), "p"));

		// Данные новой карты
		root.appendChild(createXmlElement(doc, "NewHolderName", getStringValue("NewHolderName"), "p"));
		root.appendChild(createXmlElement(doc, "NewEmbossedName", getStringValue("NewEmbossedName"), "p"));

		// Данные доставки
		root.appendChild(createXmlElement(doc, "DeliveryId", getStringValue("DeliveryId"), "p"));
		root.appendChild(createXmlElement(doc, "DeliveryBranchId", getStringValue("DeliveryBranchId"), "p"));
		root.appendChild(createXmlElement(doc, "DeliveryAddressFull", getStringValue("DeliveryAddressFull"), "p"));
	}

	@Override
	public String getDocumentType() {
		return "CorpCardReissue";
	}

	@Override
	public String getTypeName() {
		return "ReissueCorpCardPetition";
	}

	public ReissueCorpCardPetition() {
		// The base constructor runs first, so the reissue fields below are added on top of
		// whatever it prepared.
		super();

		// Причина перевыпуска
		setFieldValue("", "ReasonId");
		setFieldValue("", "ReasonText");
		setFieldValue("", "ReasonFullText");
		setFieldValue(0, "AnotherReason");

		// Данные новой карты
		setFieldValue("", "NewHolderName");
		setFieldValue("", "NewEmbossedName");

		// Данные доставки
		setFieldValue("", "DeliveryId");
		setFieldValue("", "DeliveryTypeName");
		setFieldValue("", "DeliveryBranchId");
		setFieldValue("", "DeliveryAddressFull");
		setFieldValue("", "DeliveryPlace");
	}

	/**
	 * The restored state comes entirely from the base class's Parcel handling.
	 */
	public ReissueCorpCardPetition(final Parcel in) {
		super(in);
	}
}
