/*
 * Plain Parcelable record of one fast-payment operation: identifiers, amounts, status, and payer,
 * receiver, merchant, VAT, QR and response details. The no-arg constructor assigns empty strings,
 * zero amounts and null dates to the fields it lists. The int constructor leaves every field at
 * Java's defaults. writeToParcel fixes the wire order and encodes each nullable Long date as a
 * presence byte followed by its value.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;

public class SbpOperation implements Parcelable {

    public static final Creator<SbpOperation> CREATOR = new ParcelableFactory2(14);

    public String operationId;
    public String operationType;
    /**
     * Primitive double, so the value is never null and defaults to 0.0.
     */
    public double amount;
    public String status;
    public String payerName;
    public String payerAccount;
    public String payerBankBic;
    public String payerInn;
    public String receiverName;
    public String receiverAccount;
    /**
     * Kept as a Long so an absent date can be null; it is parceled with a presence byte.
     */
    public Long createdDate;
    public String receiverBankBic;
    public String receiverBankName;
    public String receiverInn;
    public String comment;
    public String ground;
    public String currency;
    public String merchantId;
    public String merchantName;
    public String merchantMcc;
    public String merchantAddress;
    public String qrCid;
    public String qrType;
    public String payload;
    public String responseCode;
    public String responseDescription;
    public String sbpOperationId;
    public String ndsPercent;
    public String ndsSum;
    /**
     * Also nullable and flagged in the Parcel. The separate operationDate string is written
     * independently of it.
     */
    public Long operationDateMillis;
    public String ndsSign;
    public String ndsCalculationType;
    public String ndsSystemName;
    public String callbackUrl;
    public String commissionText;
    public double commissionAmount;
    public String bankMessageAuthor;
    public String operationDate;
    public String operationSbpId;
    public String receiverOrgName;
    public String paymentGround;
    public String receiverUip;
    public String payerUip;
    public String payerSbpBankMemberId;
    public String payerBankName;
    public String payerOrgSbpId;
    public String merchantRegName;
    public String merchantIdAgent;
    /** For a refund, the id of the operation it reverses. */
    public String voidOperationId;
    /**
     * Parceled as a double directly after voidOperationId.
     */
    public double refundAmount;

    public String refOperationId;
    public String receiverSbpBankName;
    public String receiverSbpBankBic;
    public String receiverSbpBankMemberId;
    public String receiverAccountNumber;
    public String receiverPam;
    public String receiverMiddleName;
    public String receiverSurname;

    // Read by the operation details sheet; no parser fills it yet (see the XML handlers).
    public String documentNumber = "";

    /**
     * voidOperationId is not assigned here, and documentNumber already gets "" at its declaration.
     */
    public SbpOperation() {
        operationId = "";
        operationType = "";
        amount = 0.0d;
        status = "";
        payerName = "";
        payerAccount = "";
        payerBankBic = "";
        payerInn = "";
        receiverName = "";
        receiverAccount = "";
        createdDate = null;
        receiverBankBic = "";
        receiverBankName = "";
        receiverInn = "";
        comment = "";
        ground = "";
        currency = "";
        merchantId = "";
        merchantName = "";
        merchantMcc = "";
        merchantAddress = "";
        qrCid = "";
        qrType = "";
        payload = "";
        responseCode = "";
        responseDescription = "";
        sbpOperationId = "";
        ndsPercent = "";
        ndsSum = "";
        operationDateMillis = null;
        ndsSign = "";
        ndsCalculationType = "";
        ndsSystemName = "";
        callbackUrl = "";
        commissionText = "";
        commissionAmount = 0;
        bankMessageAuthor = "";
        operationDate = "";
        operationSbpId = "";
        receiverOrgName = "";
        paymentGround = "";
        receiverUip = "";
        payerUip = "";
        payerSbpBankMemberId = "";
        payerBankName = "";
        payerOrgSbpId = "";
        merchantRegName = "";
        merchantIdAgent = "";
        refundAmount = 0;
        refOperationId = "";
        receiverSbpBankName = "";
        receiverSbpBankBic = "";
        receiverSbpBankMemberId = "";
        receiverAccountNumber = "";
        receiverPam = "";
        receiverMiddleName = "";
        receiverSurname = "";
    }

    @Override
    public final int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. Whatever reads this Parcel must read the same types in
        // the same sequence, so a new field has to be added at the same position on both sides.
        dest.writeString(this.operationId);
        dest.writeString(this.operationType);
        dest.writeDouble(this.amount);
        dest.writeString(this.status);
        dest.writeString(this.payerName);
        dest.writeString(this.payerAccount);
        dest.writeString(this.payerBankBic);
        dest.writeString(this.payerInn);
        dest.writeString(this.receiverName);
        dest.writeString(this.receiverAccount);
        // Null is written as the single byte 0. Otherwise the byte 1 is followed by the long. For
        // example, createdDate 1000 becomes byte 1 and then long 1000.
        if (this.createdDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.createdDate);
        }
        dest.writeString(this.receiverBankBic);
        dest.writeString(this.receiverBankName);
        dest.writeString(this.receiverInn);
        dest.writeString(this.comment);
        dest.writeString(this.ground);
        dest.writeString(this.currency);
        dest.writeString(this.merchantId);
        dest.writeString(this.merchantName);
        dest.writeString(this.merchantMcc);
        dest.writeString(this.merchantAddress);
        dest.writeString(this.qrCid);
        dest.writeString(this.qrType);
        dest.writeString(this.payload);
        dest.writeString(this.responseCode);
        dest.writeString(this.responseDescription);
        dest.writeString(this.sbpOperationId);
        dest.writeString(this.ndsPercent);
        dest.writeString(this.ndsSum);
        // Same presence-byte scheme as createdDate.
        if (this.operationDateMillis == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.operationDateMillis);
        }
        dest.writeString(this.ndsSign);
        dest.writeString(this.ndsCalculationType);
        dest.writeString(this.ndsSystemName);
        dest.writeString(this.callbackUrl);
        dest.writeString(this.commissionText);
        // The numeric commission follows its text form, as a double.
        dest.writeDouble(this.commissionAmount);
        dest.writeString(this.bankMessageAuthor);
        dest.writeString(this.operationDate);
        dest.writeString(this.operationSbpId);
        dest.writeString(this.receiverOrgName);
        dest.writeString(this.paymentGround);
        dest.writeString(this.receiverUip);
        dest.writeString(this.payerUip);
        dest.writeString(this.payerSbpBankMemberId);
        dest.writeString(this.payerBankName);
        dest.writeString(this.payerOrgSbpId);
        dest.writeString(this.merchantRegName);
        dest.writeString(this.merchantIdAgent);
        // Parcel.writeString accepts null, so a null here is carried through as null.
        dest.writeString(this.voidOperationId);
        dest.writeDouble(this.refundAmount);
        dest.writeString(this.refOperationId);
        dest.writeString(this.receiverSbpBankName);
        dest.writeString(this.receiverSbpBankBic);
        dest.writeString(this.receiverSbpBankMemberId);
        dest.writeString(this.receiverAccountNumber);
        dest.writeString(this.receiverPam);
        dest.writeString(this.receiverMiddleName);
        dest.writeString(this.receiverSurname);
    }

    /**
     * Создает объект без заполнения полей значениями по умолчанию.
     */
    public SbpOperation(int i) {
    }

}
