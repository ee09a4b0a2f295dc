/*
 * Holds the remarks and document blocks of a change request, keyed by string, and moves them
 * through a Parcel. Remark is a required flag plus text. Docs.Block pairs one remark with a map of
 * named remarks. Docs holds three remarks and a map of blocks, and the outer object keeps four
 * such maps. Every map is written as its size followed by key and value pairs and read back by
 * looping that many times, so writer and reader must keep the same section order and layout.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.model.StructureCreator;

public class CreditPetitionChangeRequest implements Parcelable
{
    public static class Remark implements Parcelable
    {
        public static final Parcelable.Creator<Remark> CREATOR = new CreditPetitionChangeRequestRemarkCreator();

        public final boolean required;
        public final String text;

        /**
         * True when the remark is required, even with no text, or when it has non-empty text.
         * TextUtils.isEmpty counts null as empty, so Remark(false, null) gives false and
         * Remark(true, null) gives true.
         */
        public final boolean hasContent()
        {
            return required || !TextUtils.isEmpty(text);
        }

        @Override public final int describeContents(){ return 0; }
        @Override public final void writeToParcel(Parcel out,int flags)
        {
            out.writeByte((byte)(required ? 1 : 0));
            out.writeString(text);
        }

        public Remark(boolean required,String text)
        {
            this.required = required;
            this.text = text;
        }
        public Remark(Parcel in)
        {
            required = in.readByte() != 0;
            text = in.readString();
        }
    }
    public static class Docs implements Parcelable
    {
        public static class Block implements Parcelable
        {
            public static final Parcelable.Creator<Block> CREATOR = new CreditPetitionChangeRequestDocsBlockCreator();

            public final Remark remark;
            public final HashMap<String,Remark> remarks;

            @Override public final int describeContents(){ return 0; }
            @Override public final void writeToParcel(Parcel out,int flags)
            {
                // The main remark may be null, since writeParcelable writes a null marker that
                // readParcelable turns back into null.
                out.writeParcelable(remark, flags);
                // The count comes first because Block(Parcel) needs it to know how many key and
                // value pairs to read.
                out.writeInt(remarks.size());
                for(Map.Entry<String,Remark> entry: remarks.entrySet())
                {
                    out.writeString(entry.getKey());
                    out.writeParcelable(entry.getValue(), flags);
                }
            }

            public Block(Remark remark)
            {
                this.remark = remark;
                this.remarks = new HashMap<>();
            }
            public Block(Parcel in)
            {
                remark = in.readParcelable(Remark.class.getClassLoader());
                int n = in.readInt();
                remarks = new HashMap<>(n);
                for(int i = 0;i < n;i++)
                    remarks.put(in.readString(), in.readParcelable(Remark.class.getClassLoader()));
            }
        }
        public static final Parcelable.Creator<Docs> CREATOR = new CreditPetitionChangeRequestDocsCreator();

        public final Remark firstRemark;
        public final Remark secondRemark;
        public final Remark thirdRemark;
        public final HashMap<String,Block> blocks;

        @Override public final int describeContents(){ return 0; }
        @Override public final void writeToParcel(Parcel out,int flags)
        {
            out.writeParcelable(firstRemark, flags);
            out.writeParcelable(secondRemark, flags);
            out.writeParcelable(thirdRemark, flags);
            // Same count-then-pairs layout as Block, read back by Docs(Parcel) after the three
            // remarks.
            out.writeInt(blocks.size());
            for(Map.Entry<String,Block> entry: blocks.entrySet())
            {
                out.writeString(entry.getKey());
                out.writeParcelable(entry.getValue(), flags);
            }
        }

        public Docs(Remark firstRemark,Remark secondRemark,Remark thirdRemark)
        {
            this.firstRemark = firstRemark;
            this.secondRemark = secondRemark;
            this.thirdRemark = thirdRemark;
            blocks = new HashMap<>();
        }
        public Docs(Parcel in)
        {
            firstRemark = in.readParcelable(Remark.class.getClassLoader());
            secondRemark = in.readParcelable(Remark.class.getClassLoader());
            thirdRemark = in.readParcelable(Remark.class.getClassLoader());
            int n = in.readInt();
            blocks = new HashMap<>(n);
            for(int i = 0;i < n;i++)
            {
                String id = in.readString();
                // The id is read into a local first so the key is taken from the parcel before the
                // block that follows it.
                blocks.put(id,in.readParcelable(Block.class.getClassLoader()));
            }
        }
    }
    /**
     * Writes only the entries, never a count, so the caller must write the map size first. Keys
     * are cast to String and values to Parcelable, so a map holding other types throws
     * ClassCastException partway through the write.
     */
    public static void writeParcelableMap(Parcel dest,Map map,int flags)
    {
        Iterator itSrc = map.entrySet().iterator();
        Map.Entry entry;
        while(itSrc.hasNext())
        {
            entry = (Map.Entry)itSrc.next();
            dest.writeString((String)entry.getKey());
            dest.writeParcelable((Parcelable)entry.getValue(), flags);
        }
    }
    public static final Parcelable.Creator<CreditPetitionChangeRequest> CREATOR = new StructureCreator(19);

    public final HashMap<String,Remark> remarks;
    public final HashMap<String,Docs> docs;
    public final HashMap<String,Docs.Block> docBlocks;
    public final HashMap<String,Docs.Block> extraDocBlocks;

    @Override public final int describeContents(){ return 0; }
    @Override public final void writeToParcel(Parcel out,int flags)
    {
        // remarks and docs are written inline, while the two block maps use writeParcelableMap.
        // All four end up with the same count-then-pairs layout.
        out.writeInt(remarks.size());
        for(Map.Entry<String,Remark> entry: remarks.entrySet())
        {
            out.writeString(entry.getKey());
            out.writeParcelable(entry.getValue(), flags);
        }
        out.writeInt(docs.size());
        for(Map.Entry<String,Docs> entry: docs.entrySet())
        {
            out.writeString(entry.getKey());
            out.writeParcelable(entry.getValue(), flags);
        }
        // The size is written here because writeParcelableMap writes no count of its own.
        out.writeInt(docBlocks.size());
        writeParcelableMap(out,docBlocks, flags);
        out.writeInt(extraDocBlocks.size());
        writeParcelableMap(out,extraDocBlocks, flags);
    }

    public CreditPetitionChangeRequest()
    {
        remarks = new HashMap<>();
        docs = new HashMap<>();
        docBlocks = new HashMap<>();
        extraDocBlocks = new HashMap<>();
    }
    public CreditPetitionChangeRequest(Parcel in)
    {
        // Reads the four sections in write order: remarks, docs, docBlocks, extraDocBlocks. A
        // negative count from a malformed parcel makes the HashMap constructor throw
        // IllegalArgumentException.
        int n = in.readInt();
        remarks = new HashMap<>(n);
        for(int i = 0;i < n;i++)
            remarks.put(in.readString(), in.readParcelable(Remark.class.getClassLoader()));
        n = in.readInt();
        docs = new HashMap<>(n);
        for(int i = 0;i < n;i++)
            docs.put(in.readString(), in.readParcelable(Docs.class.getClassLoader()));
        n = in.readInt();
        docBlocks = new HashMap<>(n);
        // Values are rebuilt with the Docs.Block class loader, so both block maps hold Docs.Block
        // instances.
        for(int i = 0;i < n;i++)
            docBlocks.put(in.readString(), in.readParcelable(Docs.Block.class.getClassLoader()));
        n = in.readInt();
        extraDocBlocks = new HashMap<>(n);
        for(int i = 0;i < n;i++)
            extraDocBlocks.put(in.readString(), in.readParcelable(Docs.Block.class.getClassLoader()));
    }
}
