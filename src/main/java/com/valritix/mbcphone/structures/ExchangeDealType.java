/*
 * Holds one exchange-deal-type dictionary row as plain public fields and moves it between three
 * forms: named column values passed in through setIntegerField and setStringField, a ContentValues
 * row built by toContentValues2, and a Parcel written by writeToParcel. Eight columns arrive as
 * integers, and seven of them become flags that are true only for the value 1. The rest arrive as
 * strings, and RateType is parsed into an ExchangeRateType. Each of these methods passes any
 * column it does not know on to the base class.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.text.TextUtils;

import app.model.ExchangeRateType;
import app.model.ParcelableFactory;

public class ExchangeDealType extends BaseDictionaryData {

    /**
     * Filled from the Customer_ID column, and 0 when that column is null.
     */
    public int customerId;
    /**
     * This flag and the next four, plus isCommentRequired and isExecutorRequired, come from
     * integer columns. They go into the row as Boolean values and into the parcel as single bytes
     * of 1 or 0.
     */
    public boolean areAllCurPairsAllowed;
    public boolean areTwoAmountsAllowed;
    public boolean isExternalPaymentAllowed;
    public boolean checkCurPair;
    public boolean checkCurPairCrqts;
    public String comment;
    public String name;
    public String notEnoughMoneyText;
    public String notEnoughMoneyCode;
    public String praimNotExistText;
    public String praimNotExistCode;
    public String rateNotExistText;
    public String rateNotExistCode;
    /**
     * rateTypeName and rateTypeCode are plain text kept apart from the parsed rateType field, and
     * nothing in this class keeps the three consistent.
     */
    public String rateTypeName;
    public String rateTypeCode;
    public String roundTypeName;
    public String roundTypeCode;
    public boolean isCommentRequired; // Обязательность поля "Комментарий"
    public boolean isExecutorRequired; // Обязательность поля "Исполнитель"
    public String timeNotExistText;
    public String timeNotExistCode;
    public ExchangeRateType rateType; // Тип курса

    /**
     * Returns 1 for exactly the eight columns that setIntegerField handles itself, so the two
     * switches must change together when a column is added. Any other name gets the base class
     * answer.
     */
    @Override
    public final int getFieldFlags(String fieldName) {
        switch (fieldName) {
            case "Customer_ID":
            case "AreAllCurPairsAllowed":
            case "AreTwoAmountsAllowed":
            case "IsExternalPaymentAllowed":
            case "CheckCurPair":
            case "CheckCurPairCrqts":
            case "IsCommentRequired":
            case "IsExecutorRequired":
                return 1;
        }
        return super.getFieldFlags(fieldName);
    }

    /**
     * A null value becomes 0 for Customer_ID and false for the flags. A flag is true only for
     * exactly 1, so 2 or -1 both give false.
     */
    @Override
    public final void setIntegerField(String fieldName, Integer value) {
        switch (fieldName) {
            case "Customer_ID":
                this.customerId = value != null ? value : 0;
                break;
            case "AreAllCurPairsAllowed":
                this.areAllCurPairsAllowed = value != null && value == 1;
                break;
            case "AreTwoAmountsAllowed":
                this.areTwoAmountsAllowed = value != null && value == 1;
                break;
            case "IsExternalPaymentAllowed":
                this.isExternalPaymentAllowed = value != null && value == 1;
                break;
            case "CheckCurPair":
                this.checkCurPair = value != null && value == 1;
                break;
            case "CheckCurPairCrqts":
                this.checkCurPairCrqts = value != null && value == 1;
                break;
            case "IsCommentRequired":
                this.isCommentRequired = value != null && value == 1;
                break;
            case "IsExecutorRequired":
                this.isExecutorRequired = value != null && value == 1;
                break;
            default:
                super.setIntegerField(fieldName, value);
        }
    }

    /**
     * Values are stored as given, so a null from the caller replaces the empty default set by the
     * constructor.
     */
    @Override
    public final void setStringField(String fieldName, String value) {
        switch (fieldName) {
            case "Comment":
                this.comment = value;
                break;
            case "Name":
                this.name = value;
                break;
            case "NotEnoughMoneyText":
                this.notEnoughMoneyText = value;
                break;
            case "NotEnoughMoneyCode":
                this.notEnoughMoneyCode = value;
                break;
            case "PraimNotExistText":
                this.praimNotExistText = value;
                break;
            case "PraimNotExistCode":
                this.praimNotExistCode = value;
                break;
            case "RateNotExistText":
                this.rateNotExistText = value;
                break;
            case "RateNotExistCode":
                this.rateNotExistCode = value;
                break;
            case "RateTypeName":
                this.rateTypeName = value;
                break;
            case "RateTypeCode":
                this.rateTypeCode = value;
                break;
            case "RoundTypeName":
                this.roundTypeName = value;
                break;
            case "RoundTypeCode":
                this.roundTypeCode = value;
                break;
            case "TimeNotExistText":
                this.timeNotExistText = value;
                break;
            case "TimeNotExistCode":
                this.timeNotExistCode = value;
                break;
            case "RateType":
                // An empty or null value clears rateType. Otherwise the text is upper-cased before
                // the enum lookup, so any letter case of a constant name matches. valueOf throws
                // IllegalArgumentException for text that names no constant.
                this.rateType = !TextUtils.isEmpty(value) ? ExchangeRateType.valueOf(value.toUpperCase()) : null;
                break;
            default:
                super.setStringField(fieldName, value);
                break;
        }
    }

    /**
     * The base call fills the shared contentValues field first. The four identity and timestamp
     * columns it adds are then removed, so the row holds this class's columns plus whatever else
     * the base class put there. rateType is written as its toString text, or null when unset.
     */
    @Override
    public final ContentValues toContentValues2() {
        super.toContentValues2();
        contentValues.remove("ID");
        contentValues.remove("Version");
        contentValues.remove("DateTimeCreate");
        contentValues.remove("DateTimeLastUpdate");

        contentValues.put("Customer_ID", customerId);
        contentValues.put("AreAllCurPairsAllowed", areAllCurPairsAllowed);
        contentValues.put("AreTwoAmountsAllowed", areTwoAmountsAllowed);
        contentValues.put("IsExternalPaymentAllowed", isExternalPaymentAllowed);
        contentValues.put("CheckCurPair", checkCurPair);
        contentValues.put("CheckCurPairCrqts", checkCurPairCrqts);
        contentValues.put("Comment", comment);
        contentValues.put("Name", name);
        contentValues.put("NotEnoughMoneyText", notEnoughMoneyText);
        contentValues.put("NotEnoughMoneyCode", notEnoughMoneyCode);
        contentValues.put("PraimNotExistText", praimNotExistText);
        contentValues.put("PraimNotExistCode", praimNotExistCode);
        contentValues.put("RateNotExistText", rateNotExistText);
        contentValues.put("RateNotExistCode", rateNotExistCode);
        contentValues.put("RateTypeName", rateTypeName);
        contentValues.put("RateTypeCode", rateTypeCode);
        contentValues.put("RoundTypeName", roundTypeName);
        contentValues.put("RoundTypeCode", roundTypeCode);
        contentValues.put("IsCommentRequired", isCommentRequired);
        contentValues.put("IsExecutorRequired", isExecutorRequired);
        contentValues.put("TimeNotExistText", timeNotExistText);
        contentValues.put("TimeNotExistCode", timeNotExistCode);
        contentValues.put("RateType", rateType != null ? rateType.toString() : null);
        return contentValues;
    }

    /**
     * Every string column starts as an empty string rather than null, so a freshly built object
     * writes empty text to both the row and the parcel. Only rateType starts as null, and the
     * number and flags start at 0 and false.
     */
    public ExchangeDealType() {
        comment = "";
        name = "";
        notEnoughMoneyText = "";
        notEnoughMoneyCode = "";
        praimNotExistText = "";
        praimNotExistCode = "";
        rateNotExistText = "";
        rateNotExistCode = "";
        rateTypeName = "";
        rateTypeCode = "";
        roundTypeName = "";
        roundTypeCode = "";
        timeNotExistText = "";
        timeNotExistCode = "";
    }

    /**
     * Writes the base fields first, then this class's fields in a fixed order: the customer id as
     * an int, five flags as bytes, twelve strings, the two requirement flags, two more strings,
     * and last rateType as a Serializable. Anything reading the parcel must follow the same order.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.customerId);
        dest.writeByte((byte) (this.areAllCurPairsAllowed ? 1 : 0));
        dest.writeByte((byte) (this.areTwoAmountsAllowed ? 1 : 0));
        dest.writeByte((byte) (this.isExternalPaymentAllowed ? 1 : 0));
        dest.writeByte((byte) (this.checkCurPair ? 1 : 0));
        dest.writeByte((byte) (this.checkCurPairCrqts ? 1 : 0));
        dest.writeString(this.comment);
        dest.writeString(this.name);
        dest.writeString(this.notEnoughMoneyText);
        dest.writeString(this.notEnoughMoneyCode);
        dest.writeString(this.praimNotExistText);
        dest.writeString(this.praimNotExistCode);
        dest.writeString(this.rateNotExistText);
        dest.writeString(this.rateNotExistCode);
        dest.writeString(this.rateTypeName);
        dest.writeString(this.rateTypeCode);
        dest.writeString(this.roundTypeName);
        dest.writeString(this.roundTypeCode);
        dest.writeByte((byte) (this.isCommentRequired ? 1 : 0));
        dest.writeByte((byte) (this.isExecutorRequired ? 1 : 0));
        dest.writeString(this.timeNotExistText);
        dest.writeString(this.timeNotExistCode);
        dest.writeSerializable(this.rateType);
    }

    public ExchangeDealType(Parcel in) {
        super(in);
    }

    public static final Creator<ExchangeDealType> CREATOR = new ParcelableFactory(7);
}
