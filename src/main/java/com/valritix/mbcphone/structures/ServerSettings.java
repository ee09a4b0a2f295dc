/*
 * Holds server-provided configuration values in public fields with defaults, filled from one
 * database cursor row by column name. Integer columns are turned into booleans, where exactly 1
 * means true.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import net.sqlcipher.Cursor;

/**
 * Класс для хранения настроечных параметров сервера
 */

public class ServerSettings extends BaseStructure {

    public String stat1256ForPayerInn = "";

    public String nonResidentPrefixes = "";

    public String paymentForwardStatuses = "";

    /** Идентификатор для отправки PUSH-сообщений */
    public String pushId = "";

    /** Отправлять PUSH-сообщения */
    public boolean pushOn = false;

    public boolean trafficLightAllowedAnyWay = false;

    /** Максимальный размер файла для распознавания */
    public int maxFileSizeForRecognize = 0;

    public boolean counterpartDataLoadingAllowed = false;

    public boolean counterpartLegalAddressRequired = false;

    public String listMasksAccountsBanksNonResidents = "";

    /** Список масок для счетов ИП */
    public String listMasksAccountsIe = "";

    public String listMasksAccountsPayerBankCorresp = "";

    public String listMasksAccountsBudgetPayments = "";

    public String listStatusIndicators = "";

    public String typeAddressJur = "";

    public String typeAddressIe = "";

    public double amountPaymentNonResidentBank = 0.0;

    public int groundMaxLength = 0;

    public String pcPushId = "";

    public String chatPushId = "";

    /**
     * Fields keep their declared defaults until readFromCursor is called.
     */
    public ServerSettings() {

    }

    /**
     * Reads the cursor's current row, so the caller must position it first. Each named column must
     * exist in the result set. A NULL text column replaces the "" default with null.
     */
    public final void readFromCursor(Cursor cursor) {
        // documentId is inherited from the base structure.
        this.documentId = cursor.getInt(cursor.getColumnIndex("ID"));
        this.stat1256ForPayerInn = cursor.getString(cursor.getColumnIndex("Stat1256ForPayerINN"));
        this.nonResidentPrefixes = cursor.getString(cursor.getColumnIndex("NonResidentPrefixes"));
        this.paymentForwardStatuses = cursor.getString(cursor.getColumnIndex("PaymentForwardStatuses"));
        this.pushId = cursor.getString(cursor.getColumnIndex("PushId"));
        // Any stored value other than 1, such as 0 or 2, gives false.
        this.pushOn = cursor.getInt(cursor.getColumnIndex("PushOn")) == 1;
        this.trafficLightAllowedAnyWay = cursor.getInt(cursor.getColumnIndex("TrafficLightAllowedAnyWay")) == 1;
        // A NULL column reads as 0 through getInt.
        this.maxFileSizeForRecognize = cursor.getInt(cursor.getColumnIndex("MaxFileSizeForRecognize"));
        this.counterpartDataLoadingAllowed = cursor.getInt(cursor.getColumnIndex("CounterpartDataLoadingAllowed")) == 1;
        this.counterpartLegalAddressRequired = cursor.getInt(cursor.getColumnIndex("CounterpartLegalAddressRequired")) == 1;
        this.listMasksAccountsBanksNonResidents = cursor.getString(cursor.getColumnIndex("ListMasksAccountsBanksNonResidents"));
        // Read as a double, so a NULL column gives 0.0.
        this.amountPaymentNonResidentBank = cursor.getDouble(cursor.getColumnIndex("AmountPaymentNonResidentBank"));
        this.listMasksAccountsIe = cursor.getString(cursor.getColumnIndex("ListMasksAccountsIE"));
        this.listMasksAccountsPayerBankCorresp = cursor.getString(cursor.getColumnIndex("ListMasksAccountsPayerBankCorresp"));
        this.listMasksAccountsBudgetPayments = cursor.getString(cursor.getColumnIndex("ListMasksAccountsBudgetPayments"));
        this.listStatusIndicators = cursor.getString(cursor.getColumnIndex("ListStatusIndicators"));
        this.typeAddressJur = cursor.getString(cursor.getColumnIndex("TypeAddressJur"));
        this.typeAddressIe = cursor.getString(cursor.getColumnIndex("TypeAddressIE"));
        this.groundMaxLength = cursor.getInt(cursor.getColumnIndex("GroundMaxLength"));
        this.pcPushId = cursor.getString(cursor.getColumnIndex("PCPushId"));
        this.chatPushId = cursor.getString(cursor.getColumnIndex("ChatPushId"));
    }

    @Override
    public final ContentValues toContentValues() {
        throw null;
    }

}
