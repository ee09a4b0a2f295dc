package app.filter.state;

import app.model.CreditFilterOptions;
import app.model.RateScale;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Filter of the credits screen. ownProducts picks the list (own credits or the bank's offers);
 * the offers are narrowed by currency and, while enabled (the parameters are shown), by amount,
 * term, goal, legal form, proceeds, provision type, individual rate and the selected tags. options
 * holds what the bank allows, null until loaded; currencies are the currencies of its rate scales.
 */
public final class FilterState {
    public boolean ownProducts;
    public boolean loading;
    public CreditFilterOptions options;
    public List<String> currencies = new ArrayList<>();

    public String currencyCode;
    public boolean enabled;
    public String minAmount;
    public int timeTerm;
    /** Unit of timeTerm: "1" days, as the server counts it. */
    public String timeUnit = "1";
    public String creditGoal;
    public String legalForm;
    public String proceedType;
    public String provisionType;
    public boolean individualRate;
    public final HashSet<String> tags = new HashSet<>();

    /**
     * Key of the current criteria, appended to the worker tags so that a reply is matched to the
     * filter it was asked for.
     */
    public String getKey() {
        return String.valueOf(java.util.Objects.hash(ownProducts, currencyCode, enabled, minAmount, timeTerm,
                timeUnit, creditGoal, legalForm, proceedType, provisionType, individualRate, tags));
    }

    /** Drops every criterion and the loaded options; the list choice stays. */
    public void clear() {
        setOptions(null);
        currencyCode = null;
        enabled = false;
        minAmount = null;
        timeTerm = 0;
        timeUnit = "1";
        creditGoal = null;
        legalForm = null;
        proceedType = null;
        provisionType = null;
        individualRate = false;
        tags.clear();
    }

    /**
     * Takes the options the bank sent (or null when there are none) and keeps the currency when
     * it is still offered, else the first offered one.
     */
    public void setOptions(CreditFilterOptions options) {
        this.options = options;
        this.loading = false;
        LinkedHashSet<String> codes = new LinkedHashSet<>();
        if (options != null && options.rateScales != null) {
            for (RateScale scale : options.rateScales) {
                if (scale.currency != null) {
                    codes.add(scale.currency);
                }
            }
        }
        currencies = new ArrayList<>(codes);
        if (!currencies.isEmpty() && !currencies.contains(currencyCode)) {
            currencyCode = currencies.get(0);
        }
    }
}
