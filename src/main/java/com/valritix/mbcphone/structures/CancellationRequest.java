/*
 * A request to cancel an earlier document. It keeps eleven metadata-backed fields about that
 * document and writes nine of them to XML after the base pay-document fields; CustomerName and
 * CustomerINN are left out. setFieldValue and getStrValueByFieldName catch the same eleven names,
 * ignoring case, and pass any other name to the base class. Parcelling is done entirely by the
 * base class.
 */
package com.valritix.mbcphone.structures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.util.FormUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CancellationRequest extends BasePayDocument {
  @Override
  public final String getDocumentType() {
    return "CancellationRequest";
  }

  @Override
  public String getStrValueByFieldName(String fieldName) {
    if (fieldName.equalsIgnoreCase("CancelDocNumber")
            || fieldName.equalsIgnoreCase("CancelDocType")
            || fieldName.equalsIgnoreCase("CancelDocDate")
            || fieldName.equalsIgnoreCase("CancelDocAmount")
            || fieldName.equalsIgnoreCase("CancelDocBankRecordID")
            || fieldName.equalsIgnoreCase("CancelDocMandatoryFields")
            || fieldName.equalsIgnoreCase("CancelDocNotification")
            || fieldName.equalsIgnoreCase("CustomerName")
            || fieldName.equalsIgnoreCase("CustomerINN")
            || fieldName.equalsIgnoreCase("CancelDocCurrCode")
            || fieldName.equalsIgnoreCase("CancelDocTariff")) {
      // If the name is one of these but has no meta field, the call falls through to the base
      // class.
      BaseAbstractField field = getMetaField(fieldName);
      if (field != null) {
        // CancelDocDate is stored as a number. A non-empty value is converted to Long and
        // formatted as "dd.MM.yyyy" with the server offset. An empty or null date falls through to
        // the plain conversion below and gives "".
        if (fieldName.equalsIgnoreCase("CancelDocDate")) {
          String strDate = FormUtils.toStringOrDefault(field.value, "");
          if (!TextUtils.isEmpty(strDate)) {
            Long date = FormUtils.objectToLongOrDefault(field.value, null);
            return DateUtils.formatWithServerOffset(date, "dd.MM.yyyy");
          }
        }
        return FormUtils.toStringOrDefault(field.value, "");
      }
    }
    return super.getStrValueByFieldName(fieldName);
  }

  /**
   * Maps the stored type to a title key. ServiceConnection with tariff "1" becomes
   * TariffConnection, and WarningCard becomes PaymentOrder. Any other type is used unchanged, so
   * ServiceConnection with tariff "0" keeps its own title.
   */
  public static String getDocTypeLabel(Context context, CancellationRequest document) {
    String docType = document.getStrValueByFieldName("CancelDocType");
    String connectionPlan = document.getStrValueByFieldName("CancelDocTariff");

    switch (docType) {
      case "ServiceConnection":
        if ("1".equals(connectionPlan)) {
          docType = "TariffConnection";
        }
        break;
      case "WarningCard":
        docType = "PaymentOrder";
        break;
    }

    return DocumentUtils2.getDocumentFullTitle(context, docType);
  }

  /**
   * Each field is read with getMetaField(...).value, so all nine must exist in the loaded
   * metadata, or a NullPointerException escapes. CancelDocDate is written as the raw stored
   * number, not as the formatted date shown on screen.
   */
  @Override
  public final void appendCommonFields(String s, Document document, Element rootElement) throws Exception {
    super.appendCommonFields("p", document, rootElement);
    rootElement.appendChild(createXmlElement(document, "CancelDocNumber", FormUtils.toStringOrDefault(getMetaField("CancelDocNumber").value, ""), "p"));
    rootElement.appendChild(createXmlElement(document, "CancelDocType", FormUtils.toStringOrDefault(getMetaField("CancelDocType").value, ""), "p"));
    rootElement.appendChild(createXmlElement(document, "CancelDocDate", FormUtils.toStringOrDefault(getMetaField("CancelDocDate").value, ""), "p"));
    rootElement.appendChild(createXmlElement(document, "CancelDocAmount", FormUtils.toStringOrDefault(getMetaField("CancelDocAmount").value, ""), "p"));
    rootElement.appendChild(createXmlElement(document, "CancelDocCurrCode", FormUtils.toStringOrDefault(getMetaField("CancelDocCurrCode").value, ""), "p"));
    rootElement.appendChild(createXmlElement(document, "CancelDocBankRecordID", FormUtils.toStringOrDefault(getMetaField("CancelDocBankRecordID").value, ""), "p"));
    rootElement.appendChild(createXmlElement(document, "CancelDocMandatoryFields", FormUtils.toStringOrDefault(getMetaField("CancelDocMandatoryFields").value, ""), "p"));
    rootElement.appendChild(createXmlElement(document, "CancelDocNotification", FormUtils.toStringOrDefault(getMetaField("CancelDocNotification").value, ""), "p"));
    rootElement.appendChild(createXmlElement(document, "CancelDocTariff", FormUtils.toStringOrDefault(getMetaField("CancelDocTariff").value, ""), "p"));

  }

  /**
   * For the eleven names this returns true even when the meta field is missing and the value is
   * dropped. Any exception, such as a null fieldName reaching equalsIgnoreCase, turns into false.
   */
  @Override
  public final boolean setFieldValue(Object value, String fieldName) {
    try {
      if (fieldName.equalsIgnoreCase("CancelDocNumber")
              || fieldName.equalsIgnoreCase("CancelDocType")
              || fieldName.equalsIgnoreCase("CancelDocDate")
              || fieldName.equalsIgnoreCase("CancelDocAmount")
              || fieldName.equalsIgnoreCase("CancelDocBankRecordID")
              || fieldName.equalsIgnoreCase("CancelDocMandatoryFields")
              || fieldName.equalsIgnoreCase("CancelDocNotification")
              || fieldName.equalsIgnoreCase("CustomerName")
              || fieldName.equalsIgnoreCase("CustomerINN")
              || fieldName.equalsIgnoreCase("CancelDocCurrCode")
              || fieldName.equalsIgnoreCase("CancelDocTariff")) {

        BaseAbstractField metaField = getMetaField(fieldName);
        if (metaField != null) {
          metaField.value = value;
        }

        return true;
      }

      return super.setFieldValue(value, fieldName);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * The metadata has to be loaded first because setFieldValue writes into the meta fields. Date
   * and amount start as null, and the other fields start as "".
   */
  public CancellationRequest() {
    loadMetadata("CancellationRequest");
    this.setFieldValue("", "CancelDocType");
    this.setFieldValue(null, "CancelDocDate");
    this.setFieldValue(null, "CancelDocAmount");
    this.setFieldValue("", "CancelDocNumber");
    this.setFieldValue("", "CancelDocMandatoryFields");
    this.setFieldValue("", "CancelDocNotification");
    this.setFieldValue("", "CancelDocBankRecordID");
    this.setFieldValue("", "CustomerName");
    this.setFieldValue("", "CustomerINN");
    this.setFieldValue("", "CancelDocCurrCode");
    this.setFieldValue("", "CancelDocTariff");
  }

  public static final Parcelable.Creator<CancellationRequest> CREATOR = new StructureParcelCreator(25);

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  /**
   * All parcel reading is left to the base class.
   */
  public CancellationRequest(Parcel in) {
    super(in);
  }

}
