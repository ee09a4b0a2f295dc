/*
 * Extends the corporate card petition with the reason and period of a card block, writes them to
 * XML after the parent's fields, and reports "CorpCardBlock" as its document type.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BlockCorpCardPetition extends CorpCardPetition {

    @Override
    public final void appendCommonFields(String nsPre, Document doc, Element obj) throws Exception {
        super.appendCommonFields("p", doc, obj);
        // createXmlElement throws on a null value, so each string getter used here must return
        // non-null; only the two dates are mapped to "" when absent.
        obj.appendChild(createXmlElement(doc, "ReasonId", getStringValue("ReasonId"), "p"));
        obj.appendChild(createXmlElement(doc, "ReasonText", getStringValue("ReasonText"), "p"));
        obj.appendChild(createXmlElement(doc, "ReasonFullText", getStringValue("ReasonFullText"), "p"));
        // The int flag is written as text, e.g. 0 becomes v="0".
        obj.appendChild(createXmlElement(doc, "AnotherReason", String.valueOf(getIntValue("AnotherReason")), "p"));
        Long startBlockDate = getLongValue("StartBlockDate");
        Long endBlockDate = getLongValue("EndBlockDate");
        obj.appendChild(createXmlElement(doc, "StartBlockDate", startBlockDate != null ? String.valueOf(startBlockDate) : "", "p"));
        obj.appendChild(createXmlElement(doc, "EndBlockDate", endBlockDate != null ? String.valueOf(endBlockDate) : "", "p"));
        obj.appendChild(createXmlElement(doc, "BlockTypeSystemName", getStringValue("BlockTypeSystemName"), "p"));
    }

    @Override
    public final String getDocumentType() {
        return "CorpCardBlock";
    }

    @Override
    public final String getTypeName() {
        return "BlockCorpCardPetition";
    }

    /**
     * A new petition defaults to a permanent block with no dates; IsTemporaryBlocking is set to 0
     * but is not written by appendCommonFields here.
     */
    public BlockCorpCardPetition() {
        setFieldValue("", "ReasonId");
        setFieldValue("", "ReasonText");
        setFieldValue("", "ReasonFullText");
        setFieldValue(0, "AnotherReason");
        setFieldValue(0, "IsTemporaryBlocking");
        setFieldValue("PERMANENT", "BlockTypeSystemName");
        setFieldValue(null, "StartBlockDate");
        setFieldValue(null, "EndBlockDate");
    }

    public BlockCorpCardPetition(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BlockCorpCardPetition> CREATOR = new StructureParcelCreator(23);
}
