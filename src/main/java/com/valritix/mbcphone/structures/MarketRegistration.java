/*
 * Builds a market registration request as XML. The no-argument constructor loads the
 * "MarketRegistration" metadata and seeds defaults, and setFieldValue and getStringValue read and
 * write those metadata fields. appendCommonFields emits one element per listed field with
 * namespace "p", followed by an attachments tree. Each Block in BlocksList becomes an
 * attachmentType element whose children come from appendAttachments. Blocks parcel their own
 * fields and attachment list, while the document itself parcels only what the base class writes.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.model.ParcelableFactory;
import app.util.FormUtils;
import views.ViewFinder;

public class MarketRegistration extends BaseDocument
{

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    @Override
    public final void appendCommonFields(String namespace, Document doc, Element root) throws Exception
    {
        this.appendElement(doc, root, "marketId");
        this.appendElement(doc, root, "orgId");
        this.appendElement(doc, root, "marketName");
        this.appendElement(doc, root, "marketInternationalName");
        this.appendElement(doc, root, "marketClientName");
        this.appendElement(doc, root, "activityType");
        this.appendElement(doc, root, "marketMCC");
        this.appendElement(doc, root, "marketMCCDescription");
        this.appendElement(doc, root, "regionCode");
        this.appendElement(doc, root, "region");
        this.appendElement(doc, root, "addrIndex");
        this.appendElement(doc, root, "addrDistrict");
        this.appendElement(doc, root, "addrCity");
        this.appendElement(doc, root, "addrPlace");
        this.appendElement(doc, root, "addrStreet");
        this.appendElement(doc, root, "addrHome");
        this.appendElement(doc, root, "addrHousing");
        this.appendElement(doc, root, "addrLocationRoom");
        this.appendElement(doc, root, "addrApartment");
        this.appendElement(doc, root, "senderOfficials");
        this.appendElement(doc, root, "senderName");
        this.appendElement(doc, root, "senderSecondName");
        this.appendElement(doc, root, "phoneOfficials");
        this.appendElement(doc, root, "email");

        // BlocksList holds Block objects. A null list writes no attachments element, while the
        // constructor's empty list writes an empty one.
        List<Block> blockList = (List<Block>) this.getMetaField("BlocksList").value;
        if(blockList != null)
        {
            Element attachments = doc.createElement("attachments");
            for(MarketRegistration.Block block : blockList)
            {
                Element at = doc.createElement("attachmentType");
                // The block id becomes the id attribute, and the block's attachments are appended
                // inside this element rather than directly under attachments.
                at.setAttribute("id", block.blockId);

                this.appendAttachments(doc, at, block.attachments);

                attachments.appendChild(at);
            }
            root.appendChild(attachments);
        }
    }

    @Override
    public final void appendAttachments(Document doc, Element root, List attachmentList)
    {
        // A null list, as left by Block(int), adds nothing.
        if(attachmentList == null) return;

        for(Object f : attachmentList)
        {
            DocumentAttachment da = (DocumentAttachment) f;

            Element att = doc.createElement("attachment");

            // Missing values become empty strings, so the tests below compare against "" rather
            // than null.
            String attId = FormUtils.toStringOrDefault(da.getMetaField("AttachmentID").value, "");
            String fn = FormUtils.toStringOrDefault(da.getMetaField("FileName").value, "");
            String fp = FormUtils.toStringOrDefault(da.getMetaField("FilePath").value, "");

            // Three cases: an AttachmentID of "17" with no FilePath gives id="17"; the same ID
            // with a FilePath gives tempId="17"; with no ID, the file at FilePath is read and sent
            // as fileInBase64 together with fileName.
            if(!attId.isEmpty())
            {
                if(fp.isEmpty()) att.setAttribute("id", attId);
                else att.setAttribute("tempId", attId);
            }
            else
            {
                String base64Content = ViewFinder.encodeFile(fp);

                att.setAttribute("fileInBase64", base64Content);
                att.setAttribute("fileName", fn);
            }

            root.appendChild(att);
        }
    }

    public final void appendElement(Document doc, Element root, String fieldName) throws Exception
    {
        // getStringValue yields "" for unknown or unset fields, so each listed name still produces
        // an element.
        Node el = this.createXmlElement(doc, fieldName, this.getStringValue(fieldName), "p");
        root.appendChild(el);
    }

    // если значение установлено базовым классом, возвращается false
    @Override
    public final boolean setFieldValue(Object value, String fieldName)
    {
        // Otherwise returns true only when a metadata field of this name exists and received the
        // value; unknown names are dropped with false.
        if(super.setFieldValue(value, fieldName)) return false;

        BaseAbstractField f = this.getMetaField(fieldName);
        if(f == null) return false;

        f.value = value;

        return true;
    }

    @Override
    public final String getStringValue(String fieldName)
    {
        BaseAbstractField f = this.getMetaField(fieldName);
        if(f != null) return FormUtils.toStringOrDefault(f.value, "");
        else return "";
    }

    public MarketRegistration()
    {
        // Metadata is loaded first because setFieldValue stores values only into fields that
        // getMetaField can find.
        this.loadMetadata("MarketRegistration");

        this.setFieldValue("", "marketId");
        this.setFieldValue("", "orgId");
        this.setFieldValue("", "marketName");
        this.setFieldValue("", "marketInternationalName");
        this.setFieldValue("", "marketClientName");
        this.setFieldValue("", "activityType");
        this.setFieldValue("", "marketMCC");
        this.setFieldValue("", "marketMCCDescription");
        this.setFieldValue("", "regionCode");
        this.setFieldValue("", "region");
        this.setFieldValue("", "addrIndex");
        this.setFieldValue("", "addrDistrict");
        this.setFieldValue("", "addrCity");
        this.setFieldValue("", "addrPlace");
        this.setFieldValue("", "addrStreet");
        this.setFieldValue("", "addrHome");
        this.setFieldValue("", "addrHousing");
        this.setFieldValue("", "addrLocationRoom");
        this.setFieldValue("", "addrApartment");
        this.setFieldValue("", "senderOfficials");
        this.setFieldValue("", "senderName");
        this.setFieldValue("", "senderSecondName");
        this.setFieldValue("", "phoneOfficials");
        this.setFieldValue("", "email");

        // MaxFilesSize is boxed as a Long and the other two limits as Integer, so code that casts
        // these values must match.
        this.setFieldValue(0, "MaxFileSize");
        this.setFieldValue((long) 0, "MaxFilesSize");
        this.setFieldValue(0, "MaxFilesCount");
        this.setFieldValue(new ArrayList(), "AllowedExts");
        this.setFieldValue(new ArrayList(), "BlocksList");
    }

    /**
     * Skips metadata loading and all the defaults set by the no-argument constructor.
     */
    public MarketRegistration(int i)
    {
    }

    /**
     * Restores state only through the base-class Parcel constructor, matching writeToParcel, which
     * also only delegates.
     */
    public MarketRegistration(Parcel in)
    {
        super(in);
    }

    public static final Parcelable.Creator<MarketRegistration> CREATOR = new ParcelableFactory(28);

    /**
     * One attachment group: an id, a title, a sort order, a required flag and its attachments.
     * writeToParcel writes them in that order, with required as 1 or 0.
     */
    public static class Block implements Parcelable
    {
        public String blockId;
        public String title;
        public int order;
        public boolean required;
        public List<DocumentAttachment> attachments;

        public Block()
        {
            this.attachments = new ArrayList();
        }

        /**
         * Leaves attachments null, which appendAttachments treats as no files.
         */
        public Block(int i)
        {
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.blockId);
            dest.writeString(this.title);
            dest.writeInt(this.order);
            dest.writeInt(this.required ? 1 : 0);
            // writeTypedList writes each DocumentAttachment without its class name, so the reader
            // must already know the element type.
            dest.writeTypedList(this.attachments);
        }

        public static final Parcelable.Creator<Block> CREATOR = new MarketRegistrationBlockCreator();
    }
}
