/*
 * Mutable holder of the buy and sell rates for one currency.
 */
package app.model;

import com.valritix.mbcphone.structures.Currency;

public final class CurrencyRate {
    public double buyRate;
    public double sellRate;
    public Currency currency;
}
