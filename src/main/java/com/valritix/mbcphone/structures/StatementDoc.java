package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;

/**
 * One entry of an account statement (a "D" element of the statement answer): the document that
 * moved money on the account, its counterparty and, for budget payments, the tax details.
 * direction is 0 for an outgoing entry, 1 for an incoming one and 2 when not given.
 */
public class StatementDoc implements Parcelable {

    public String operationId;
    public String memo;
    public String docNumber;
    public double amount;
    /** The amount in roubles. */
    public double natAmount;
    public String contractor;
    public String priority;
    public String bankBic;
    public String status;
    public String budgetPayment;
    public String paymentKind;
    public String bankName;
    public String extraInfo;
    public Long date;
    public String docType;
    public String taxPeriodParam2;
    public String stat1256;
    public String cbcCode;
    public String taxPeriodParam1;
    public String okatoCode;
    public String bankRecordId;
    public String kpp;
    public String payGrndParam;
    public String taxPaymentCode;
    public String taxPeriodParam3;
    public String docNumParam2;
    public String docDateParam3;
    public String docDateParam2;
    public String docDateParam1;
    /** The counterparty's account. */
    public String accountNumber;
    public String ground;
    public String innContractor;
    public int direction;
    public String bankCorrAccount;
    /** The statement's own account. */
    public String targetAccount;

    public static final Parcelable.Creator<StatementDoc> CREATOR = new ParcelableFactory2(21);

    @Override
    public int describeContents() {
        return 0;
    }

    /** The order must match ParcelableFactory2's reading of kind 21. */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(operationId);
        parcel.writeString(memo);
        parcel.writeString(docNumber);
        parcel.writeDouble(amount);
        parcel.writeDouble(natAmount);
        parcel.writeString(contractor);
        parcel.writeString(priority);
        parcel.writeString(bankBic);
        parcel.writeString(status);
        parcel.writeString(budgetPayment);
        parcel.writeString(paymentKind);
        parcel.writeString(bankName);
        parcel.writeString(extraInfo);
        parcel.writeValue(date);
        parcel.writeString(docType);
        parcel.writeString(taxPeriodParam2);
        parcel.writeString(stat1256);
        parcel.writeString(cbcCode);
        parcel.writeString(taxPeriodParam1);
        parcel.writeString(okatoCode);
        parcel.writeString(bankRecordId);
        parcel.writeString(kpp);
        parcel.writeString(payGrndParam);
        parcel.writeString(taxPaymentCode);
        parcel.writeString(taxPeriodParam3);
        parcel.writeString(docNumParam2);
        parcel.writeString(docDateParam3);
        parcel.writeString(docDateParam2);
        parcel.writeString(docDateParam1);
        parcel.writeString(accountNumber);
        parcel.writeString(ground);
        parcel.writeString(innContractor);
        parcel.writeInt(direction);
        parcel.writeString(bankCorrAccount);
        parcel.writeString(targetAccount);
    }
}
