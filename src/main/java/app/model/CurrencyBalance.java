/*
 * Mutable record that pairs a double amount and a Currency with an untyped item list.
 */
package app.model;

import com.valritix.mbcphone.structures.Currency;

import java.util.List;

public final class CurrencyBalance {

    public double amount;
    public Currency currency;
    public List items;

}
