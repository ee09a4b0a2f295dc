/*
 * A corporate-card petition for changing limits. It reports document type "CorpCardLimitChange"
 * and adds a Limits element after the base petition fields.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ChangeLimitCorpCardPetition extends CorpCardPetition {

  public ChangeLimitCorpCardPetition() {
  }

  @Override
  public final String getTypeName() {
    return "ChangeLimitCorpCardPetition";
  }

  @Override
  public final String getDocumentType() {
    return "CorpCardLimitChange";
  }

  @Override
  public final void appendCommonFields(String s, Document document, Element rootElement) throws Exception {
    super.appendCommonFields("p", document, rootElement);

    // The Limits node is attached to the root before its rows are filled, and the rows go into the
    // node returned by appendChild. The cast needs the Limits meta field to hold a List.
    Node limitsNode = createXmlElement(document, "Limits", "", "p");
    Node appendedLimitsNode = rootElement.appendChild(limitsNode);
    BaseMetaField field = getMetaField("Limits");
    List limits = (List) field.value;
    appendLimitRows(document, appendedLimitsNode, limits);
  }

  public static final Parcelable.Creator<ChangeLimitCorpCardPetition> CREATOR = new StructureParcelCreator(26);

  public ChangeLimitCorpCardPetition(Parcel in) {
    super(in);
  }
}
