/*
 * Three kinds of exchange rate: one from a dictionary, the bank rate, or SMART_FX.
 */
package app.model;

public enum ExchangeRateType {

    RATE_FROM_DICTIONARY,
    BANK_RATE,
    SMART_FX

}
