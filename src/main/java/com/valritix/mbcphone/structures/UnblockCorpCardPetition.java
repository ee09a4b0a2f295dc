/*
 * A corporate-card unblock request built on CorpCardPetition. It seeds four reason fields in its
 * constructor and writes them as XML elements after the common petition fields. The document type
 * and type name are fixed strings.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import model.ParcelableFactory3;

public class UnblockCorpCardPetition extends CorpCardPetition {
  public static final Parcelable.Creator<UnblockCorpCardPetition> CREATOR = new ParcelableFactory3(0);

  @Override
  public final void appendCommonFields(String str, Document document, Element element) throws Exception {
    // The base class always receives "p" here, whatever str is; the reason elements are appended
    // after everything the base adds.
    super.appendCommonFields("p", document, element);
    element.appendChild(createXmlElement(document, "ReasonId", getStringValue("ReasonId"), "p"));
    element.appendChild(createXmlElement(document, "ReasonText", getStringValue("ReasonText"), "p"));
    element.appendChild(createXmlElement(document, "ReasonFullText", getStringValue("ReasonFullText"), "p"));
    // AnotherReason is numeric, so it is converted with String.valueOf; the default 0 set in the
    // constructor appears as "0".
    element.appendChild(createXmlElement(document, "AnotherReason", String.valueOf(getIntValue("AnotherReason")), "p"));
  }

  @Override
  public final String getDocumentType() {
    return "CorpCardUnblock";
  }

  @Override
  public final String getTypeName() {
    return "UnblockCorpCardPetition";
  }

  public UnblockCorpCardPetition() {
    // Seeding these fields lets getStringValue and getIntValue find all four names when
    // appendCommonFields runs.
    setFieldValue("", "ReasonId");
    setFieldValue("", "ReasonText");
    setFieldValue("", "ReasonFullText");
    setFieldValue(0, "AnotherReason");
  }

  public UnblockCorpCardPetition(Parcel parcel) {
    super(parcel);
  }
}
