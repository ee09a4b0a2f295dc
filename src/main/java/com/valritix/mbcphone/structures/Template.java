/*
 * Holds a saved payment template, with parties, accounts, bank details, amount, dates and document
 * number, and passes it through a Parcel. setField fills one field from a name and a text value:
 * numeric and date fields are converted from text by helper calls, while the others are stored as
 * given. writeToParcel writes every field in one fixed order, which any reader must match.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory2;
import app.parse.FragmentStringUtils;
import app.util.FormUtils;

public class Template implements Parcelable {
  public String templateType;
  public String bankRecordId;
  public String customerBankRecordId;
  public String branchBankRecordId;
  public double amount;
  public String currCode;
  public String templateName;
  public String receiverAccount;
  public String inn;
  public String kpp;
  public int documentNumber;
  public long documentDate;
  public String receiver;
  public String payerAccount;
  public int paymentType;
  public String bic;
  public String bankName;
  public String corrAccount;
  public String receiverName;
  public String payerName;
  public String payerJurAddress;
  public String messageForPayer;
  public long payUpToDate;
  public static final Parcelable.Creator<Template> CREATOR;

  public final void setField(String str, String value) {
    // A string switch compares with equals, so names are case-sensitive ("bic" matches nothing),
    // unlike the dictionary classes, which use equalsIgnoreCase. A null str throws
    // NullPointerException. Unrecognised names are ignored without error.
    switch (str) {
      case "BankName":
        this.bankName = value;
        break;
      case "DocumentDate":
        // DocumentDate and PayUpToDate become longs through objectToLongOrDefault, and text that
        // gives no number stores 0.
        this.documentDate = FormUtils.objectToLongOrDefault(value, 0L);
        break;
      case "ReceiverAccount":
        this.receiverAccount = value;
        break;
      case "TemplateName":
        this.templateName = value;
        break;
      case "TemplateType":
        this.templateType = value;
        break;
      case "Receiver":
        this.receiver = value;
        break;
      case "ReceiverName":
        this.receiverName = value;
        break;
      case "BIC":
        this.bic = value;
        break;
      case "INN":
        this.inn = value;
        break;
      case "KPP":
        this.kpp = value;
        break;
      case "CustomerBankRecordID":
        this.customerBankRecordId = value;
        break;
      case "PaymentType":
        // PaymentType and DocumentNumber are parsed through getIntSetting, and Amount through
        // getDoubleSetting, each called with a fixed number besides the text.
        this.paymentType = FragmentStringUtils.getIntSetting(2, value);
        break;
      case "MessageForPayer":
        this.messageForPayer = value;
        break;
      case "BranchBankRecordID":
        this.branchBankRecordId = value;
        break;
      case "DocumentNumber":
        this.documentNumber = FragmentStringUtils.getIntSetting(-1, value);
        break;
      case "CurrCode":
        this.currCode = value;
        break;
      case "PayerAccount":
        this.payerAccount = value;
        break;
      case "BankRecordID":
        this.bankRecordId = value;
        break;
      case "CorrAccount":
        this.corrAccount = value;
        break;
      case "PayUpToDate":
        this.payUpToDate = FormUtils.objectToLongOrDefault(value, 0L);
        break;
      case "PayerName":
        this.payerName = value;
        break;
      case "Amount":
        this.amount = FragmentStringUtils.getDoubleSetting(0.0d, value);
        break;
      case "PayerJurAddress":
        this.payerJurAddress = value;
        break;
      default:
        break;
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    // Strings, the double amount, ints and longs are interleaved here; any reader must use the
    // matching read call for each position, or the later fields are misread.
    parcel.writeString(this.templateType);
    parcel.writeString(this.bankRecordId);
    parcel.writeString(this.customerBankRecordId);
    parcel.writeString(this.branchBankRecordId);
    parcel.writeDouble(this.amount);
    parcel.writeString(this.currCode);
    parcel.writeString(this.templateName);
    parcel.writeString(this.receiverAccount);
    parcel.writeString(this.inn);
    parcel.writeString(this.kpp);
    parcel.writeInt(this.documentNumber);
    parcel.writeLong(this.documentDate);
    parcel.writeString(this.receiver);
    parcel.writeString(this.payerAccount);
    parcel.writeInt(this.paymentType);
    parcel.writeString(this.bic);
    parcel.writeString(this.bankName);
    parcel.writeString(this.corrAccount);
    parcel.writeString(this.receiverName);
    parcel.writeString(this.payerName);
    parcel.writeString(this.payerJurAddress);
    parcel.writeString(this.messageForPayer);
    parcel.writeLong(this.payUpToDate);
  }

  static {
    CREATOR = new ParcelableFactory2(28);
  }
}
