/*
 * Represents a file attached to a document, with its values held in metadata fields loaded under
 * the name DocumentAttachment. The copy constructor rebuilds that metadata and then copies nine
 * named field values from the source attachment.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory;

public class DocumentAttachment extends BaseStructure
{

    public static final Parcelable.Creator<DocumentAttachment> CREATOR = new ParcelableFactory(1);

    public DocumentAttachment()
    {
        loadMetadata("DocumentAttachment");
    }

    @Override
    public final String getDocumentType()
    {
        return "DocumentAttachment";
    }

    @Override
    public final String getTypeName()
    {
        throw null;
    }

    public DocumentAttachment(DocumentAttachment doc)
    {
        super(doc);
        // Metadata is loaded again after the base copy so that the setFieldValue calls below have
        // fields to write into.
        loadMetadata("DocumentAttachment");
        // Each of these nine fields must exist in the source's metadata, since value is read
        // directly from the lookup result.
        setFieldValue(doc.getMetaField("AttachmentID").value, "AttachmentID");
        setFieldValue(doc.getMetaField("AttachmentTempID").value, "AttachmentTempID");
        setFieldValue(doc.getMetaField("FileName").value, "FileName");
        setFieldValue(doc.getMetaField("FilePath").value, "FilePath");
        setFieldValue(doc.getMetaField("FileSize").value, "FileSize");
        setFieldValue(doc.getMetaField("CRC").value, "CRC");
        setFieldValue(doc.getMetaField("Comment").value, "Comment");
        setFieldValue(doc.getMetaField("CommentVisible").value, "CommentVisible");
        setFieldValue(doc.getMetaField("IsTemplate").value, "IsTemplate");
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public DocumentAttachment(Parcel in)
    {
        super(in);
    }
}
