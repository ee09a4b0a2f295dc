/*
 * Holds a pack-change request in metadata-backed fields and writes it out as XML. The constructor
 * loads the "BoxedProductRequest" metadata and seeds defaults through setFieldValue.
 * appendCommonFields then writes the base fields, twelve scalar fields under prefix "p", and a
 * FreeCells element with one "row" per cell that has a product inner id. Values are read through
 * getStringValue, which returns "" for names it does not know instead of asking the parent class.
 * CardsHint and TermsLink are seeded but not written to the XML.
 */
package com.valritix.mbcphone.structures;

import android.text.TextUtils;

import app.util.FormUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BoxedProductRequest extends BaseDocument {
  /**
   * The prefix argument is ignored, and "p" is used for the base fields and for every element
   * here. The order of the appendChild calls fixes the output order: base fields first, then the
   * scalar fields, then FreeCells last.
   */
  @Override
  public final void appendCommonFields(String prefix_p, Document document, Element rootElement) throws Exception {
    super.appendCommonFields("p", document, rootElement);

    appendField(document, rootElement, "CustomerBankRecordID");
    appendField(document, rootElement, "BranchBankRecordID");
    appendField(document, rootElement, "PuResponseId");
    appendField(document, rootElement, "CurrentPackName");
    appendField(document, rootElement, "NewPackName");
    appendField(document, rootElement, "NewPackId");
    appendField(document, rootElement, "NewPackSubtypeId");
    appendField(document, rootElement, "NewPackSubtypeName");
    appendField(document, rootElement, "PackDescription");
    appendField(document, rootElement, "PackCost");
    appendField(document, rootElement, "AgreeFlag");
    appendField(document, rootElement, "ChangeDateNotif");

    // The container is built before the loop and attached to the root only after all rows are
    // added. With an empty list it is still written, as an empty element.
    Node freeCellsElement = createXmlElement(document, "FreeCells", "", "p");
    BaseMetaField freeCellsField = getMetaField("FreeCells");
    List<BoxedProductCardCell> freeCells = (List<BoxedProductCardCell>) freeCellsField.value;
    for (BoxedProductCardCell freeCell : freeCells) {
      // Cells with a null or empty productInnerId are left out, so three cells with one blank id
      // produce two rows.
      if (TextUtils.isEmpty(freeCell.productInnerId)) {
        continue;
      }

      Element freeCellElement = (Element) document.createElement("row");
      freeCellElement.appendChild(freeCell.createXmlElement(document, "CellId", freeCell.getStringValue("CellId"), "field"));
      freeCellElement.appendChild(freeCell.createXmlElement(document, "CellInnerId", freeCell.getStringValue("CellInnerId"), "field"));
      BaseMetaField freeCellNumberField = freeCell.getMetaField("CellNumber");
      if (freeCellNumberField != null) {
        freeCellNumberField.getIntegerOrDefault(0).intValue();
      }
      // The CellNumber element is written from the cell's cellNumber field through String.valueOf,
      // so it is never empty.
      freeCellElement.appendChild(freeCell.createXmlElement(document, "CellNumber", String.valueOf(freeCell.cellNumber), "field"));
      freeCellElement.appendChild(freeCell.createXmlElement(document, "ProductInnerId", freeCell.getStringValue("ProductInnerId"), "field"));
      freeCellElement.appendChild(freeCell.createXmlElement(document, "ProductName", freeCell.getStringValue("ProductName"), "field"));

      freeCellsElement.appendChild(freeCellElement);
    }

    rootElement.appendChild(freeCellsElement);
  }

  /**
   * Writes one element named after the field, holding its string value, or "" when the field has
   * no meta entry.
   */
  public final void appendField(Document document, Element rootElement, String fieldName) throws Exception {
    String fieldValue = getStringValue(fieldName);
    rootElement.appendChild(createXmlElement(document, fieldName, fieldValue,  "p"));
  }

  @Override
  public final String getTypeName() {
    throw null;
  }

  @Override
  public final String getDocumentType() {
    return "ChangePURequest";
  }

  /**
   * The base class gets the first chance to store the value. Only if it declines is the value
   * written straight into this document's meta field. The method returns false when neither knows
   * the name, so a seed for an unknown name is dropped silently.
   */
  @Override
  public final boolean setFieldValue(Object newValue, String fieldName) {
    boolean result = super.setFieldValue(newValue, fieldName);
    if (result) {
      return true;
    }

    BaseAbstractField metaField = getMetaField(fieldName);
    if (metaField == null) {
      return false;
    }

    metaField.value = newValue;
    return true;
  }

  // Always reads the "PackCost" field; the argument is not used.
  public final double getPackCost(String fieldName) {
    BaseMetaField metaField = getMetaField("PackCost");
    // Falls back to 0.0 when the metadata has no PackCost field.
    double result = metaField != null ? metaField.getDoubleOrDefault(0.0) : 0.0;
    return result;
  }

  /**
   * A meta field takes priority, and only names without one reach the base lookup.
   */
  @Override
  public final int getIntValue(String key) {
    BaseMetaField metaField = getMetaField(key);
    if (metaField != null) {
      return metaField.getIntegerOrDefault(0);
    }

    return super.getIntValue(key);
  }

  /**
   * For a meta field the value is converted by FormUtils and can come back null.
   */
  @Override
  public final Long getLongValue(String key) {
    BaseAbstractField metaField = getMetaField(key);
    if (metaField != null) {
      return FormUtils.objectToLongOrDefault(metaField.value, null);
    }

    return super.getLongValue(key);
  }

  /**
   * Unlike the int and long getters, this one never delegates to the base class. Fields held only
   * by the base therefore read as "" here.
   */
  @Override
  public final String getStringValue(String key) {
    BaseAbstractField metaField = getMetaField(key);
    if (metaField != null) {
      return FormUtils.toStringOrDefault(metaField.value, "");
    }

    return "";
  }

  /**
   * The metadata must be loaded before seeding because setFieldValue falls back on getMetaField.
   * FreeCells starts as an empty list, which appendCommonFields casts and iterates.
   */
  public BoxedProductRequest() {
    loadMetadata("BoxedProductRequest");
    setFieldValue("", "PuResponseId");
    setFieldValue("", "CurrentPackName");
    setFieldValue("", "NewPackName");
    setFieldValue("", "NewPackId");
    setFieldValue("", "NewPackSubtypeId");
    setFieldValue("", "NewPackSubtypeName");
    setFieldValue("", "PackDescription");
    setFieldValue(0.0, "PackCost");
    setFieldValue(1, "AgreeFlag");
    setFieldValue("", "ChangeDateNotif");
    setFieldValue(new ArrayList(), "FreeCells");
    setFieldValue("", "CardsHint");
    setFieldValue("", "TermsLink");
  }

  public BoxedProductRequest(int unused) {
  }
}
