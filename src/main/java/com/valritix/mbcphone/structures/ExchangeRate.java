package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory;

/**
 * A currency pair rate with bid and ask values and their deltas; the remaining fields are optional
 * text.
 */
public class ExchangeRate implements Parcelable {
    // Валюта 1
    public String baseCurrency;
    // Валюта 2
    public String quoteCurrency;
    // Курс покупки базовой валюты
    public Double bidRate;
    // Курс продажи базовой валюты
    public Double askRate;
    // Изменение курса покупки базовой валюты
    public Double bidRateDelta;
    // Изменение курса продажи базовой валюты
    public Double askRateDelta;
    // Валюта счета списания
    public String fromCurrency;
    // Валюта счета зачисления
    public String toCurrency;
    // Дата курса
    public String rateDate;
    // Источник курса
    public String rateSource;
    // Тип курса
    public String rateKind;
    public String rateComment;
    // Статус
    public String rateStatus;

    /**
     * Only the two currency codes are set to empty here; the rates stay null.
     */
    public ExchangeRate() {
        baseCurrency = "";
        quoteCurrency = "";
    }

    // Поля остаются незаполненными
    public ExchangeRate(int ignored) {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baseCurrency);
        dest.writeString(this.quoteCurrency);
        // Every field but the two currency codes uses writeValue, so a null rate is parceled too.
        dest.writeValue(this.bidRate);
        dest.writeValue(this.askRate);
        dest.writeValue(this.bidRateDelta);
        dest.writeValue(this.askRateDelta);
        dest.writeValue(this.fromCurrency);
        dest.writeValue(this.toCurrency);
        dest.writeValue(this.rateDate);
        dest.writeValue(this.rateSource);
        dest.writeValue(this.rateKind);
        dest.writeValue(this.rateComment);
        dest.writeValue(this.rateStatus);
    }

    public static final Creator<ExchangeRate> CREATOR = new ParcelableFactory(8);
}
