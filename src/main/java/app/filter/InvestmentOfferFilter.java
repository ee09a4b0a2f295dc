package app.filter;

import com.valritix.mbcphone.structures.InvestmentsFilterOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the investments screen. myProducts picks the list (own deposits or the bank's
 * placement offers); offers are narrowed by currency and, while filterEnabled (the parameters are
 * shown), by amount, period, payment periodicity and the replenishment, partial withdrawal,
 * capitalization and early termination choices. cachedOptions holds what the bank allows per
 * currency, null until loaded. Texts are null when not set.
 */
public final class InvestmentOfferFilter {
    public boolean myProducts;
    public boolean loading;
    public List<InvestmentsFilterOptions> cachedOptions;
    public List<String> currencies = new ArrayList<>();

    public String currencyCode;
    public boolean filterEnabled;
    public String minAmount;
    public String startDate;
    public String endDate;
    public String paymentPeriodicityId;
    public String periodicityName;
    public String replenishment;
    public String partialWithdrawal;
    public String capitalization;
    public String earlyTermination;
    public String instrumentType;
    public String payoutType;
    public String sortOrder;

    /** Drops every criterion and the loaded options; the list choice stays. */
    public void reset() {
        setItems(null);
        currencyCode = null;
        filterEnabled = false;
        minAmount = null;
        startDate = null;
        endDate = null;
        paymentPeriodicityId = null;
        periodicityName = null;
        replenishment = null;
        partialWithdrawal = null;
        capitalization = null;
        earlyTermination = null;
    }

    /**
     * Takes the options the bank sent, one per currency (null when there are none), and keeps the
     * currency when it is still offered, else the first offered one.
     */
    public void setItems(List items) {
        cachedOptions = items;
        loading = false;
        currencies = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                String currency = ((InvestmentsFilterOptions) item).query;
                if (currency != null && !currencies.contains(currency)) {
                    currencies.add(currency);
                }
            }
        }
        if (!currencies.isEmpty() && !currencies.contains(currencyCode)) {
            currencyCode = currencies.get(0);
        }
    }
}
