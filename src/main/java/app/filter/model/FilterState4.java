package app.filter.model;

/**
 * Filter of an account statement (operations list). In settlements mode it covers several
 * accounts and their counterparties' accounts and BICs, and only the period and amounts can be
 * edited. operationType is "0", "1" or "2" (all); the flags are "1" when on. Texts are empty or
 * null when not set.
 */
public final class FilterState4 {
    public int accountId;
    public int[] accountIds;
    public boolean settlementsMode;
    public String[] contractorAccounts;
    public String[] contractorBics;

    public String periodType;
    public String operationType;
    public String startDatePeriod;
    public String endDatePeriod;
    public String minAmount;
    public String maxAmount;
    public String receivers;
    public String paymentPurpose;
    public String onlyBudget;
    public String cardOperations;
    public String nationalEquivalent;
    public String revaluation;
}
