/*
 * Describes where and how a statement is exported (bank record IDs, account, e-mail, period and
 * format codes) using the metadata-driven fields of BaseStructure. The constructor loads the
 * "StatementDistribution" metadata and seeds six fields with empty strings. appendToXml later
 * reads those fields back through getMetaField and adds one child element per field.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ParcelableFactory2;
import app.util.FormUtils;

public class StatementDistribution extends BaseStructure {
  public static final Parcelable.Creator<StatementDistribution> CREATOR = new ParcelableFactory2(20);

  public final void appendToXml(String str, Document document, Element element) throws Exception {
    // Each value passes through toStringOrDefault with an empty default, so a null field value
    // becomes "" in the XML. getMetaField must find every one of the six names, which the
    // constructor guarantees by seeding them.
    element.appendChild(createXmlElement(document, "BankRecordID", FormUtils.toStringOrDefault(getMetaField("BankRecordID").value, ""), "p"));
    element.appendChild(createXmlElement(document, "CustomerBankRecordID", FormUtils.toStringOrDefault(getMetaField("CustomerBankRecordID").value, ""), "p"));
    element.appendChild(createXmlElement(document, "Account", FormUtils.toStringOrDefault(getMetaField("Account").value, ""), "p"));
    element.appendChild(createXmlElement(document, "ExportEmail", FormUtils.toStringOrDefault(getMetaField("ExportEmail").value, ""), "p"));
    element.appendChild(createXmlElement(document, "ExportPeriodCode", FormUtils.toStringOrDefault(getMetaField("ExportPeriodCode").value, ""), "p"));
    element.appendChild(createXmlElement(document, "ExportFormatCode", FormUtils.toStringOrDefault(getMetaField("ExportFormatCode").value, ""), "p"));
  }

  public StatementDistribution() {
    // Metadata must be loaded before setFieldValue is called, since the fields being seeded come
    // from that definition; each call passes the value first and the field name second.
    loadMetadata("StatementDistribution");
    setFieldValue("", "BankRecordID");
    setFieldValue("", "CustomerBankRecordID");
    setFieldValue("", "Account");
    setFieldValue("", "ExportEmail");
    setFieldValue("", "ExportPeriodCode");
    setFieldValue("", "ExportFormatCode");
  }

  public StatementDistribution(Parcel parcel) {
    super(parcel);
  }
}
