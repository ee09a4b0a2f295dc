package app.filter.state;

import com.valritix.mbcphone.widget.fields.model.DatePreset;

import java.util.Objects;

/**
 * Filter of the restrictions and filings screen. type picks the list: "accountseizure" for account
 * restrictions, "WarningCard" for filings (card files); each list keeps its own set of criteria so
 * that switching between them keeps what was entered on the other. Texts are null when not set.
 */
public final class FilingsFilter {
    /** "accountseizure" or "WarningCard". */
    public String type;
    /** The filing type selector is hidden (the WARNING_CARD_DETAIL setting is absent). */
    public final boolean warningHidden;
    /** Filing types are not broken down (WARNING_CARD_DETAIL is "0"): CARD1 and CARD2 only. */
    public final boolean allTypes;
    public int accountId;

    // filings
    public String filingType;
    public String documentType;
    public String filingNumber;
    public String period;
    public String startDate;
    public String endDate;
    public String minAmount;
    public String maxAmount;
    /** "1" yes, "0" no, anything else not specified. */
    public String accept;

    // account restrictions
    public String restrictionNumber;
    public String actionSymptom;
    public String seizurePeriod;
    public String startDatePeriod;
    public String endDatePeriod;
    public String seizureAmountMin;
    public String seizureAmountMax;
    /** "1" when only restrictions on all the account's funds are wanted. */
    public String allAccountFunds;

    public FilingsFilter(boolean warningHidden, boolean allTypes) {
        this.warningHidden = warningHidden;
        this.allTypes = allTypes;
        // The restrictions list is the one shown first.
        this.type = "accountseizure";
    }

    /** Drops every criterion of both lists and sets the account. */
    public void clear(int accountId) {
        this.accountId = accountId;
        filingType = null;
        documentType = null;
        filingNumber = null;
        period = DatePreset.PERIOD.toString();
        startDate = null;
        endDate = null;
        minAmount = null;
        maxAmount = null;
        accept = null;
        restrictionNumber = null;
        actionSymptom = null;
        seizurePeriod = DatePreset.PERIOD.toString();
        startDatePeriod = null;
        endDatePeriod = null;
        seizureAmountMin = null;
        seizureAmountMax = null;
        allAccountFunds = "0";
    }

    /** Differs whenever a criterion of the current list differs; names the list's load worker. */
    public String getKey() {
        if ("accountseizure".equals(type)) {
            return String.valueOf(Objects.hash(type, accountId, restrictionNumber, actionSymptom,
                    startDatePeriod, endDatePeriod, seizureAmountMin, seizureAmountMax, allAccountFunds));
        }
        return String.valueOf(Objects.hash(type, accountId, filingType, documentType, filingNumber,
                startDate, endDate, minAmount, maxAmount, accept));
    }
}
