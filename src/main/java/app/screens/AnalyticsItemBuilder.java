package app.screens;

import android.content.Context;

import analytics.AmountEntry;

import app.model.CurrencyBalance;

/**
 * Builds the header row of the analytics list from a currency balance: the total amount in its
 * currency. The pie slices of the row (AmountEntry.entry) are left unset here.
 */
public final class AnalyticsItemBuilder {

    public AnalyticsItemBuilder(Context context) {
    }

    public AmountEntry build(CurrencyBalance balance) {
        AmountEntry entry = new AmountEntry();
        entry.amount = balance.amount;
        entry.currency = balance.currency;
        return entry;
    }
}
