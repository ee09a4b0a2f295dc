/*
 * Document made of blocks, each holding a title, a description and a list of attachments. The
 * no-argument constructor loads the CreditDocs metadata and seeds BlocksList with an empty list.
 * Block writes itself to a parcel, and its copy constructor gives the copy a fresh list with a new
 * DocumentAttachment per source item.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.model.StructureCreator;

public class CreditDocs extends BaseStructure
{
    public static class Block implements Parcelable
    {
        public static final Parcelable.Creator<Block> CREATOR = new CreditDocsBlockCreator();

        @Override public final int describeContents(){ return 0; }
        @Override public final void writeToParcel(Parcel out,int flags)
        {
            // The order title, description, attachments is the layout that reading a Block back
            // must follow.
            out.writeString(title);
            out.writeString(description);
            out.writeTypedList(attachments);
        }

        public String title;
        public String description;
        public List<DocumentAttachment> attachments;

        public Block()
        {
            attachments = new ArrayList<>();
        }
        public Block(Block src)
        {
            title = src.title;
            description = src.description;
            attachments = new ArrayList<>();
            // A null or empty source list leaves the copy with an empty list, never null.
            if (src.attachments != null && !src.attachments.isEmpty())
            {
                for(DocumentAttachment item: src.attachments)
                    attachments.add(new DocumentAttachment(item));
            }
        }
        /**
         * Leaves every field null, attachments included, unlike the no-argument constructor.
         */
        public Block(int i){}
    }
    public static final Parcelable.Creator<CreditDocs> CREATOR = new StructureCreator(17);

    @Override
    public final String getDocumentType(){ return "CreditDocs"; }
    @Override
    public final String getTypeName(){ throw null; }
    public CreditDocs()
    {
        loadMetadata("CreditDocs");
        // BlocksList holds a list rather than null from the moment of creation.
        setFieldValue(new ArrayList<Block>(),"BlocksList");
    }
    public CreditDocs(Parcel in)
    {
        super(in);
    }
}
