/*
 * Holds one amount together with its chart entry and currency, as plain mutable fields.
 */
package analytics;

import chartdata.ChartEntry;

import com.valritix.mbcphone.structures.Currency;

public final class AmountEntry {
    public double amount;
    public ChartEntry entry;
    public Currency currency;
}
