/*
 * Mutable amount record holding a scale, a code, a double amount and a Currency.
 */
package app.model;

import com.valritix.mbcphone.structures.Currency;

public final class CurrencyAmount {

    public int scale;
    public String code;
    public double amount;
    public Currency currency;

}
