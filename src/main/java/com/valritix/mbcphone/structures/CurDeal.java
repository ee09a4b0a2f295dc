/*
 * Carries a currency deal, together with its operations, attachments and grounding documents,
 * across an Android Parcel. Each class writes its fields in a fixed order, and the matching
 * Creator must read them in that same order. A null Long date is written as -1 and the executed
 * flag as the string "1" or "0", so readers have to map those values back.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.model.StructureCreator;

public class CurDeal implements Parcelable {
    public static final Parcelable.Creator<CurDeal> CREATOR = new StructureCreator(23);
    public List attachments;
    public String comment;
    public String currencyFirst;
    public String currencySecond;
    public String dealId;
    public String dealType;
    public Long endDate;
    public boolean isExecuted;
    public List groundDocs;
    public List operations;
    public double rate;
    public Long startDate;

    /**
     * A file attached to a deal, written as fileName, fileType, filePath, description and size.
     */
    public static class Attachment implements Parcelable {
        public static final Creator<Attachment> CREATOR = new CurDealAttachmentCreator();
        public String description;
        public String fileName;
        public String filePath;
        public String fileType;
        public int size;

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.fileName);
            parcel.writeString(this.fileType);
            parcel.writeString(this.filePath);
            parcel.writeString(this.description);
            parcel.writeInt(this.size);
        }
    }

    /**
     * A document that grounds the deal. A null docDate is written as -1, so a real value of -1
     * cannot be told apart from a missing date.
     */
    public static class GroundDoc implements Parcelable {
        public static final Creator<GroundDoc> CREATOR = new CurDealGroundDocCreator();
        public Long docDate;
        public String docComment;
        public String docIssuer;
        public String docName;
        public String docNumber;
        public String docType;

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.docType);
            parcel.writeString(this.docName);
            parcel.writeString(this.docIssuer);
            parcel.writeString(this.docComment);
            Long l = this.docDate;
            parcel.writeLong(l == null ? -1L : l.longValue());
            parcel.writeString(this.docNumber);
        }
    }

    /**
     * One operation within the deal, written as code, name, date, account, sum and note; its date
     * is kept as text, unlike the deal's Long dates.
     */
    public static class Operation implements Parcelable {
        public static final Creator<Operation> CREATOR = new CurDealOperationCreator();
        public String account;
        public double sum;
        public String code;
        public String date;
        public String name;
        public String note;

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.code);
            parcel.writeString(this.name);
            parcel.writeString(this.date);
            parcel.writeString(this.account);
            parcel.writeDouble(this.sum);
            parcel.writeString(this.note);
        }
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.dealId);
        parcel.writeString(this.dealType);
        // startDate and endDate both use -1 for null; for example, a deal with no endDate writes
        // -1 in the second date slot.
        Long startDate = this.startDate;
        parcel.writeLong(startDate == null ? -1L : startDate.longValue());
        Long endDate = this.endDate;
        parcel.writeLong(endDate != null ? endDate.longValue() : -1L);
        parcel.writeString(this.currencyFirst);
        parcel.writeString(this.currencySecond);
        parcel.writeDouble(this.rate);
        parcel.writeString(this.comment);
        // Written as a string rather than a byte, so the reader has to compare against the text
        // "1".
        parcel.writeString(this.isExecuted ? "1" : "0");
        // The three lists follow in this order. writeTypedList writes a null list as a -1 length
        // marker, which createTypedArrayList turns back into null.
        parcel.writeTypedList(this.operations);
        parcel.writeTypedList(this.attachments);
        parcel.writeTypedList(this.groundDocs);
    }
}
